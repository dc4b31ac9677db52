package xes.act.jcl;

import java.util.EventObject;
import java.util.Vector;

/**
 * The result of a status pass: 0 with the printer's data, or a failure status alone.
 */
public class PrinterStatusEvent extends EventObject
{
    private Vector queueEntries = null;
    private Vector mediaEntries = null;
    private PrinterStatusEntry printerStatusEntry = null;
    private int status;

    /**
     * @param    queueEntries          the PrinterQueueEntry of each job
     * @param    mediaEntries          the Media of each loaded roll
     * @param    printerStatusEntry    the general status
     */
    public PrinterStatusEvent(Object source, Vector queueEntries, Vector mediaEntries,
                              PrinterStatusEntry printerStatusEntry, int status)
    {
        super(source);
        this.queueEntries = queueEntries;
        this.mediaEntries = mediaEntries;
        this.printerStatusEntry = printerStatusEntry;
        this.status = status;
    }

    public PrinterStatusEvent(Object source, int status)
    {
        super(source);
        this.status = status;
    }

    public Vector getQueueEntries()
    {
        return queueEntries;
    }

    public Vector getMediaEntries()
    {
        return mediaEntries;
    }

    public PrinterStatusEntry getPrinterStatusEntry()
    {
        return printerStatusEntry;
    }

    public int getStatus()
    {
        return status;
    }
}
