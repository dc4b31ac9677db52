/*
 * Tests FinessPrinterStatusThread with the test itself registered as both status listener and
 * status-bar listener. Every event, status text and enable flag therefore lands in one Vector in
 * arrival order and can be compared as one list. Passes run against the servers from
 * FinessConfigInteractorTest, a refused port and a silent listener. The tests check the data of a
 * good pass, the failure status codes, and that a cancel ends a pass with no status event.
 */
package xes.act.jcl;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import xes.act.device.Media;
import xes.javalib.connection.Connection;
import xes.javalib.error.AppException;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class FinessPrinterStatusThreadTest
    implements PrinterStatusListener, StatusBarListener
{
    //
    // what the listener and the status bar get, in order
    //
    private Vector reports = new Vector();

    public void reportPrinterStatus(PrinterStatusEvent event)
    {
        reports.addElement(event);
    }

    public void reportStatus(StatusBarEvent event)
    {
        reports.addElement(event.getText());
    }

    public void enable(StatusBarEvent event)
    {
        // The boolean is boxed, so the list holds true where the bar was enabled and false where
        // it was disabled.
        reports.addElement(event.isEnabled());
    }

    private FinessPrinterStatusThread start(Connection connection)
    {
        // Cleared on each start, because failuresReportTheirStatus runs several passes on one test
        // instance.
        reports.clear();
        FinessPrinterStatusThread thread = new FinessPrinterStatusThread(connection);
        // Both listeners are added before start, so nothing the thread reports is missed.
        thread.addPrinterStatusListener(this);
        thread.addStatusBarListener(this);
        thread.start();
        return thread;
    }

    private int pass(Connection connection) throws Exception
    {
        start(connection).join();
        // Every pass, good or failed, is expected to end by disabling the bar. The event sits two
        // places earlier, before the final status text: index 5 of the 8-item list in
        // passReportsPrinterStatus.
        assertEquals(false, reports.lastElement());
        return ((PrinterStatusEvent) reports.elementAt(reports.size() - 3)).getStatus();
    }

    @Test
    public void passReportsPrinterStatus() throws Exception
    {
        start(FinessConfigInteractorTest.printer(FinessConfigInteractorTest.printerState())).join();

        PrinterStatusEvent event = (PrinterStatusEvent) reports.elementAt(5);
        // The expected order: connecting, the bar enabled, three reading steps, the event, the
        // done text, then the bar disabled.
        assertEquals(Arrays.asList("Connecting to the printer...", true,
                                   "Reading the printer configuration and queue...",
                                   "Reading the media on the rolls...", "Reading the printer status...", event,
                                   "Printer status done. Ready", false), reports);
        assertEquals(0, event.getStatus());

        assertEquals(2, event.getQueueEntries().size());
        PrinterQueueEntry job = (PrinterQueueEntry) event.getQueueEntries().elementAt(1);
        assertEquals("b.plt bo WAITING", job.getJobName() + " " + job.getOwner() + " " + job.getState());

        // Two media entries, in roll order, because the state sets only roll.1 and roll.3.
        assertEquals(2, event.getMediaEntries().size());
        assertEquals("PLAIN", ((Media) event.getMediaEntries().elementAt(0)).getKey());
        assertEquals("FILM", ((Media) event.getMediaEntries().elementAt(1)).getKey());

        PrinterStatusEntry status = event.getPrinterStatusEntry();
        assertEquals(10001, status.getCode());
        assertEquals("READY", status.getDisplay());
        assertTrue(status.isOnline());
    }

    @Test
    public void failuresReportTheirStatus() throws Exception
    {
        // Closing the socket frees the port, so the connect is refused, and that failure is
        // expected to report -1.
        ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        closed.close();
        assertEquals(-1, pass(new Connection("localhost", closed.getLocalPort())));

        // This listener never accepts and never replies; the connect succeeds and the 1000 ms
        // timeout ends the read, which is expected to report -2.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Connection connection = new Connection("localhost", silent.getLocalPort());
        connection.setTimeout(1000);
        assertEquals(-2, pass(connection));

        // An ID echo with no data is expected to fail the pass with -2, the same status as a
        // timeout.
        assertEquals(-2, pass(FinessConfigInteractorTest.peer("@PJL INFO ID\r\n\f")));

        // a reply with fewer rolls than the configuration counts
        Connection rolls = FinessConfigInteractorTest.peer("@PJL INFO XESROLLS\r\nROLL=1\tNAME=PLAIN\r\n\f");
        rolls.open();
        try
        {
            // The reply splits into two lines, the echo and one roll; 2 lines is not more than the
            // 2 rolls asked for, so updateMedia throws.
            new FinessMediaInteractor().updateMedia(rolls, 2, new Vector());
            fail("missing roll accepted");
        }
        catch (AppException ae)
        {
            rolls.close();
        }
        silent.close();
    }

    @Test
    public void cancelEndsPassWithoutReport() throws Exception
    {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        FinessPrinterStatusThread thread = start(new Connection("localhost", silent.getLocalPort()));
        // Accepting gives the pass a live connection that never answers, so the pass stays in its
        // first read.
        Socket printer = silent.accept();

        // The pause lets the pass reach its configuration read, so that step's text is in the
        // expected list.
        Thread.sleep(500);
        thread.cancel(new CancelEvent(this));
        thread.join(1000);

        // The thread must be dead within the 1000 ms join, which shows that the cancel ended the
        // waiting read.
        assertFalse(thread.isAlive());
        // Only the first step's text and the disabled bar: after a cancel there is no
        // PrinterStatusEvent and no done text.
        assertEquals(Arrays.asList("Connecting to the printer...", true,
                                   "Reading the printer configuration and queue...", false), reports);
        // the pass closed its connection: the printer reads to the end
        printer.setSoTimeout(1000);
        // readAllBytes returns only at end of stream; if the socket were left open, the 1000 ms
        // timeout would throw and fail the test.
        printer.getInputStream().readAllBytes();
        silent.close();
    }
}
