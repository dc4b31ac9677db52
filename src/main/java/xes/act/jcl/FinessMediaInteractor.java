package xes.act.jcl;

import java.util.Vector;

import xes.act.device.Media;
import xes.javalib.connection.Connection;
import xes.javalib.error.AppException;

/**
 * FinessMediaInteractor reads the media on the printer's loaded rolls
 * with a PJL INFO XESROLLS command.
 */
public class FinessMediaInteractor extends FinessCmdInteractor
    implements CancellableInteractor
{
    private static final String[] KEYS = { "ROLL", "NAME" };

    /**
     * Updates the media status.
     *
     * The provided connection must be open when passed to this interactor.
     *
     * @param        connection       the protocol connection
     * @param        nRolls           the number of loaded rolls
     * @param        mediaEntries     receives a Media for each loaded roll
     * @exception    AppException     on failure, or a reply with fewer than nRolls rolls
     */
    public void updateMedia(Connection connection, int nRolls, Vector mediaEntries)
        throws AppException
    {
        String[] lines = getInfoReply(connection, "XESROLLS");

        if (lines == null)
        {
            return;
        }

        if (lines.length <= nRolls)
        {
            throw new AppException("Error parsing XESROLLS data: " + nRolls + " rolls expected", 4);
        }

        for (int i = 1; i <= nRolls; i++)
        {
            Media media = new Media();
            media.setKey(getFields(lines[i], KEYS)[1]);
            mediaEntries.addElement(media);
        }
    }
}
