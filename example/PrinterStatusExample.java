/*
 * Runs a status pass against a printer on a background thread and prints what it reports:
 * status-bar messages and, on success, the queue, the roll media and the general status. After the
 * thread ends it prints FinessConfigInteractor's static roll and mail-box queries. It then opens a
 * second connection of its own to read the printer's ID and prints the model, the firmware, the
 * two version rules and each supported media type. That connection is closed whether the ID read
 * succeeds or fails.
 */
import java.util.Vector;

import xes.act.device.Media;
import xes.act.jcl.FinessConfigInteractor;
import xes.act.jcl.FinessPrinterStatusThread;
import xes.act.jcl.PrinterIDEvent;
import xes.act.jcl.PrinterQueueEntry;
import xes.act.jcl.PrinterStatusEntry;
import xes.javalib.connection.Connection;
import xes.javalib.error.AppException;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

/**
 * Reads a printer's status, then its ID.
 *
 * Usage: java -cp target/classes example/PrinterStatusExample.java [host] [port]
 */
public class PrinterStatusExample
{
    public static void main(String[] args)
        throws InterruptedException
    {
        // Host and port come from the first two arguments and default to localhost and 9100; a
        // port that is not a number makes parseInt throw before anything connects.
        String host = (args.length > 0) ? args[0] : "localhost";
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : 9100;

        //
        // the status pass
        //
        FinessPrinterStatusThread statusThread = new FinessPrinterStatusThread(new Connection(host, port));

        statusThread.addStatusBarListener(new StatusBarListener()
        {
            public void reportStatus(StatusBarEvent event)
            {
                System.out.println("Status bar: " + event.getText());
            }

            public void enable(StatusBarEvent event)
            {
                System.out.println("Status bar enabled: " + event.isEnabled());
            }
        });

        statusThread.addPrinterStatusListener(event ->
        {
            System.out.println("Printer status: " + event.getStatus());

            // Only status 0 carries data, because a failure event is built with the status alone
            // and its vectors and status entry stay null; returning here keeps the code below away
            // from those nulls.
            if (event.getStatus() != 0)
            {
                return;
            }
            // The vectors are raw, so each element is cast: queue entries to PrinterQueueEntry and
            // media entries to Media.
            for (Object job : event.getQueueEntries())
            {
                PrinterQueueEntry entry = (PrinterQueueEntry) job;
                System.out.println("Job: " + entry.getJobName() + ", " + entry.getOwner() + ", " + entry.getState());
            }
            for (Object media : event.getMediaEntries())
            {
                System.out.println("Roll media: " + ((Media) media).getKey());
            }
            PrinterStatusEntry status = event.getPrinterStatusEntry();
            System.out.println("Status code: " + status.getCode() + ", display: " + status.getDisplay()
                               + ", online: " + status.isOnline());
        });

        statusThread.start();
        // join makes the static roll and mail-box queries below run only after the status pass has
        // ended.
        statusThread.join();

        for (int roll = 1; roll <= 4; roll++)
        {
            System.out.println("Has roll " + roll + ": " + FinessConfigInteractor.hasRoll(roll));
        }
        System.out.println("Has mail boxes: " + FinessConfigInteractor.hasMailBoxes());

        //
        // the printer's ID
        //
        Connection connection = new Connection(host, port);

        try
        {
            // The ID read is given an already open connection; a failure to open is a
            // ConnectionException, which is an AppException, so it reaches the catch below.
            connection.open();

            PrinterIDEvent id = new FinessConfigInteractor().updatePrinterID(connection);
            String firmware = id.getFirmwareVersion();

            System.out.println("Model: " + id.getModelName() + ", firmware: " + firmware);
            System.out.println("Ten plus: " + FinessConfigInteractor.isTenPlus(firmware)
                               + ", dynamic media: " + FinessConfigInteractor.isDynamicMediaSupported(firmware));

            Vector mediaTypes = id.getMediaTypes();

            // The null check covers firmware below 8.0, where the ID event carries no media types.
            for (int i = 0; mediaTypes != null && i < mediaTypes.size(); i++)
            {
                Media media = (Media) mediaTypes.elementAt(i);
                System.out.println("Media type: " + media.getKey() + " | " + media.getFr() + " | " + media.getIt()
                                   + " | " + media.getDe() + " | " + media.getEs() + " | " + media.getPt_BR()
                                   + " | sides " + media.getSupported());
            }
        }
        catch (AppException ae)
        {
            System.out.println("Error: " + ae.getMsgVector());
        }
        finally
        {
            // Runs after success and after an AppException, so this second connection is closed
            // either way.
            connection.close();
        }
    }
}
