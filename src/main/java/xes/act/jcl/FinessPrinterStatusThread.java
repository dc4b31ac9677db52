/*
 * Runs one status pass for a printer on its own thread: it opens the connection, refreshes the
 * configuration, then reads the queue, the media for each counted roll and the general status,
 * each through a separate interactor. Before each step an interactor is attached as a cancel
 * listener, and a cancelled step closes the connection and returns without reporting. The
 * configuration step has to come first, since the roll count is read from the configuration that
 * FinessConfigInteractor caches in a static buffer. Results or failure codes go to the one
 * registered listener.
 */
package xes.act.jcl;

import java.util.Vector;

import xes.javalib.connection.Connection;
import xes.javalib.connection.ConnectionException;
import xes.javalib.error.AppException;
import xes.javalib.error.UtilLog;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.event.StatusBarEvent;

/**
 * Printer status thread for Finess printers.
 */
public class FinessPrinterStatusThread extends PrinterThread
    implements PrinterStatusProducer
{
    private static final String SOURCE_CODE_VERSION = "$Revision: 1.3 $";

    /**
     * Rolls counted on this thread's status pass.
     */
    private int nRolls = 0;

    private Vector queueEntries = null;
    private Vector mediaEntries = null;

    //
    // listener reference
    //
    private PrinterStatusListener listener = null;


    /**
     * Create a Printer Status thread
     *
     * @param       connection    the protocol connection
     */
    public FinessPrinterStatusThread(Connection connection) 
    {
        super(connection);
    }

    /**
     * @param       listener    the listener to notify of printer status
     */
    public void addPrinterStatusListener(PrinterStatusListener listener) 
    {
        // Only one listener is held, so a second call replaces the first.
        this.listener = listener;
    }

    public void removePrinterStatusListener() 
    { 
        listener = null;
    }

    /**
     * Fresh interactors are built for every run, so no cancel flag or parse state carries over
     * from an earlier pass.
     */
    public void run() 
    {
        //
        // Interactor objects
        //
        FinessConfigInteractor   configInteractor   = new FinessConfigInteractor();
        FinessStatusInteractor   statusInteractor   = new FinessStatusInteractor();
        FinessQueueInteractor    queueInteractor    = new FinessQueueInteractor();
        FinessMediaInteractor    mediaInteractor    = new FinessMediaInteractor();

        printerStatus(configInteractor, statusInteractor, queueInteractor, mediaInteractor);
    }

    private void printerStatus(FinessConfigInteractor configInteractor,
                               FinessStatusInteractor statusInteractor, 
                               FinessQueueInteractor queueInteractor, 
                               FinessMediaInteractor mediaInteractor)
    {
        try 
        {
            //
            // open the connection
            //
            statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.ConnectingToPrinter")));

            statusSupport.fireEnable(new StatusBarEvent(this, true));

            // The connection has to be open before any interactor is used, because each one sends
            // and reads on it directly.
            openConnection(connection);

            //
            // attach a cancel listener
            //
            addCancelListener(configInteractor);

            statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.QueueRequestSent")));

            //
            // update the configuration information.
            //
            configInteractor.updateConfig(connection);

            if (configInteractor.isCancelled()) 
            {
                removeCancelListener(configInteractor);

                closeConnection(connection);

                return;
            }

            //
            // Update the printer queue.
            // attach a cancel listener...
            //
            addCancelListener(queueInteractor);

            Vector queueEntries = new Vector();

            queueInteractor.updateQueue(connection, queueEntries);

            if (queueInteractor.isCancelled()) 
            {
                removeCancelListener(queueInteractor);

                closeConnection(connection);

                return;    
            }

            //
            // Query the media status.
            // attach a cancel listener...
            //
            addCancelListener(mediaInteractor);

            statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.MediaStatusSent")));

            // Reset on each pass before counting. hasRoll answers true when no configuration is
            // cached, which gives 4. If the cached data holds INROLL1STAT with a value,
            // INROLL2STAT = NONE, and no key for rolls 3 and 4, the count is 1.
            nRolls = 0;

            if (FinessConfigInteractor.hasRoll(1))
            {
                nRolls++;
            }

            if (FinessConfigInteractor.hasRoll(2))
            {
                nRolls++;
            }

            if (FinessConfigInteractor.hasRoll(3))
            {
                nRolls++;
            }

            if (FinessConfigInteractor.hasRoll(4))
            {
                nRolls++;
            }

            Vector mediaEntries = new Vector(nRolls);

            // The media interactor is told how many rolls to query. It gets that count from the
            // configuration, not from the printer's media reply.
            mediaInteractor.updateMedia(connection, nRolls, mediaEntries);

            if (mediaInteractor.isCancelled()) 
            {
                removeCancelListener(mediaInteractor);

                closeConnection(connection);

                return;
            }

            //
            // Update printers general status
            // attach a cancel listener
            //
            addCancelListener(statusInteractor);
       
            statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.PrinterStatusSent")));

            PrinterStatusEntry printerStatusEntry = new PrinterStatusEntry();

            statusInteractor.updateStatus(connection, printerStatusEntry);
         
            //
            // Detach the cancel listener quickly
            //
            removeCancelListener(statusInteractor);

            if (statusInteractor.isCancelled()) 
            {
                closeConnection(connection);

                return;
            }
 
            // Code 0 marks success. The event carries the local queue and media vectors, together
            // with the status entry filled in above.
            fireReportPrinterStatus(new PrinterStatusEvent(this, queueEntries, mediaEntries, printerStatusEntry,
                                                           0));

            statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.PrinterStatusDone...Ready")));

            closeConnection(connection);
        }
        catch(ConnectionException ce) 
        {
            //
            // connection errors,
            // could be in any piece of code
            //
            closeConnection(connection);

            // A connection error after a cancel is expected, so it is neither logged nor reported.
            // Otherwise the listener receives code -1.
            if (!isCancelled()) 
            {
                AppException ae = new AppException(CONNECTION_ERROR_MSG);
                ae.logStackTrace(SOURCE_CODE_VERSION);

                fireReportPrinterStatus(new PrinterStatusEvent(this, -1));
       
                statusSupport.fireReportStatus(new StatusBarEvent(this, 
                                                                  UtilI18N.getText("Msg.PrinterStatusFailed...Ready")));
            }
        }
        catch(AppException ae) 
        {
            //
            // application error trapping...
            // bad response from the printer,
            // timeouts.
            //
            statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.PrinterStatusFailed...")));

            // Any bytes still pending from a bad response are flushed before the connection
            // closes. A flush failure is only logged, so the original error is still reported
            // below.
            try 
            {
                //
                // Try to flush the input stream in case there is some
                // strange response waiting.
                //
                configInteractor.flushIS(connection);
            }
            catch(AppException flushException ) 
            {
                UtilLog.log(flushException.getMsgVector());
            }
 
            closeConnection(connection);
   
            if (!isCancelled()) 
            {
                ae.logStackTrace(SOURCE_CODE_VERSION);

                // Code -2 tells the listener the failure came from a bad response or a timeout,
                // not from a connection error.
                fireReportPrinterStatus(new PrinterStatusEvent(this, 
                                                               -2));

                statusSupport.fireReportStatus(new StatusBarEvent(this, 
                                                                  UtilI18N.getText("Msg.PrinterStatusFailed...Ready")));
            }
        }
        finally 
        {
            // Runs on every exit, including the early cancel returns, so the status bar enabled at
            // the start is always disabled again.
            statusSupport.fireEnable(new StatusBarEvent(this, false));
        }
    }

    private void fireReportPrinterStatus(PrinterStatusEvent event) 
    {
        // With no listener registered, the event is dropped.
        if (listener != null) 
        { 
            listener.reportPrinterStatus(event);
        }
    }
}
