package xes.act.jcl;

import java.util.Vector;

import xes.javalib.connection.Connection;
import xes.javalib.error.AppException;

/**
 * FinessQueueInteractor reads the jobs in the printer's queue
 * with a PJL INFO XESQUEUE command.
 */
public class FinessQueueInteractor extends FinessCmdInteractor
    implements CancellableInteractor
{
    private static final String[] KEYS = { "NAME", "OWNER", "STATUS" };

    /**
     * Updates the print queue.
     *
     * The provided connection must be open when passed to this interactor.
     *
     * @param        connection       the protocol connection
     * @param        queueEntries     receives a PrinterQueueEntry for each job
     * @exception    AppException     on failure
     */
    public void updateQueue(Connection connection, Vector queueEntries)
        throws AppException
    {
        String[] lines = getInfoReply(connection, "XESQUEUE");

        for (int i = 1; lines != null && i < lines.length; i++)
        {
            String[] job = getFields(lines[i], KEYS);
            queueEntries.addElement(new PrinterQueueEntry(job[0], job[1], job[2]));
        }
    }
}
