package xes.act.jcl;

import java.util.Arrays;

import xes.javalib.connection.Connection;
import xes.javalib.error.AppException;

/**
 * FinessStatusInteractor reads the printer's general status
 * with a PJL INFO STATUS command.
 */
public class FinessStatusInteractor extends FinessCmdInteractor
    implements CancellableInteractor
{
    private static final String[] KEYS = { "CODE", "DISPLAY", "ONLINE" };

    /**
     * Updates the printer's general status.
     *
     * The provided connection must be open when passed to this interactor.
     *
     * @param        connection       the protocol connection
     * @param        entry            receives the status
     * @exception    AppException     on failure
     */
    public void updateStatus(Connection connection, PrinterStatusEntry entry)
        throws AppException
    {
        String[] lines = getInfoReply(connection, "STATUS");

        if (lines == null)
        {
            return;
        }

        // the three fields stand a line each
        String[] status = getFields(String.join("\t", Arrays.copyOfRange(lines, 1, lines.length)), KEYS);

        try
        {
            entry.setCode(Integer.parseInt(status[0]));
        }
        catch (NumberFormatException nfe)
        {
            throw new AppException("Error parsing STATUS code: " + status[0], 4);
        }
        entry.setDisplay(status[1].replace("\"", ""));
        entry.setOnline(status[2].equals("TRUE"));
    }
}
