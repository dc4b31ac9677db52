/*
 * Tests FinessConfigInteractor against two kinds of server. A StandInPrinter driven by a
 * Properties state serves the configuration and ID reads, and a one-shot socket peer with fixed
 * text serves the malformed replies. printerState, printer and peer are also used by
 * FinessPrinterStatusThreadTest. Each test opens its own connections before calling the interactor
 * and closes them at the end. The static version checks need no connection.
 */
package xes.act.jcl;

import static org.junit.Assert.*;
import static xes.act.jcl.FinessConfigInteractor.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

import standin.StandInPrinter;
import xes.act.device.Media;
import xes.act.device.PrinterIDParameters;
import xes.javalib.connection.Connection;
import xes.javalib.connection.ConnectionException;
import xes.javalib.error.AppException;

public class FinessConfigInteractorTest
{
    /**
     * The state that a user writes for the stand-in printer.
     */
    static Properties printerState()
    {
        Properties state = new Properties();
        // The model name holds COLOR, which PrinterIDParameters.getColorAvailable counts as
        // colour; monoModelAndOldFirmware replaces it with a name without COLOR.
        state.setProperty("model", "Plot COLOR 9");
        // Firmware 8.1 is at or above 8.0, so the ID read is expected to return media types.
        state.setProperty("firmware", "8.1");
        // Only rolls 1 and 3 are set, so hasRoll can be checked for both present and absent rolls,
        // and a status pass yields two roll media, PLAIN then FILM.
        state.setProperty("roll.1", "PLAIN");
        state.setProperty("roll.3", "FILM");
        state.setProperty("mailboxes", "TRUE");
        // A key followed by five comma-separated names, which the ID read is expected to give back
        // as key, fr, it, de, es and pt_BR in that order.
        state.setProperty("media.1", "PLAIN, Papier, Carta, Normal, Papel, Comum");
        // Name, owner and state per job; the status thread test expects the second job to read
        // back as b.plt, bo, WAITING.
        state.setProperty("queue.1", "a.plt, ann, PRINTING");
        state.setProperty("queue.2", "b.plt, bo, WAITING");
        // Text that the status read parses to the int 10001; the online value TRUE becomes true.
        state.setProperty("status.code", "10001");
        state.setProperty("status.display", "READY");
        state.setProperty("status.online", "TRUE");
        return state;
    }

    static Connection printer(Properties state) throws Exception
    {
        // Starts the printer from the given state and returns an unopened Connection to the port
        // the printer reports.
        StandInPrinter printer = new StandInPrinter(state, 0);
        printer.start();
        return new Connection("localhost", printer.getPort());
    }

    /**
     * A peer that accepts one connection and answers its first request with reply.
     */
    static Connection peer(String reply) throws Exception
    {
        // Port 0 takes any free port, and binding to the loopback address keeps the peer local to
        // this machine.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() ->
        {
            try (Socket socket = server.accept())
            {
                // Waits for the client's first byte, so the reply is written only after a request
                // has started.
                socket.getInputStream().read();
                // The whole reply goes out in one write, so a test that expects several exchanges
                // puts every reply into this one string.
                socket.getOutputStream().write(reply.getBytes("ISO-8859-1"));
                // Drains whatever else the client sends until it closes, keeping the socket open
                // so the client's later writes still go through.
                socket.getInputStream().transferTo(OutputStream.nullOutputStream());
            }
            catch (Exception e)
            {
                // the client went away
            }
        }).start();
        return new Connection("localhost", server.getLocalPort());
    }

    @Test
    public void readsConfigurationAndID() throws Exception
    {
        Connection connection = printer(printerState());
        connection.open();
        FinessConfigInteractor interactor = new FinessConfigInteractor();

        interactor.updateConfig(connection);
        // roll.1 and roll.3 in the state give true for rolls 1 and 3 and false for 2 and 4.
        assertTrue(hasRoll(1) && !hasRoll(2) && hasRoll(3) && !hasRoll(4));
        assertTrue(hasMailBoxes());

        PrinterIDEvent id = interactor.updatePrinterID(connection);
        assertEquals("Plot COLOR 9", id.getModelName());
        assertEquals("8.1", id.getFirmwareVersion());
        assertEquals(1, id.getMediaTypes().size());
        Media media = (Media) id.getMediaTypes().elementAt(0);
        // The six names joined by spaces, then the Vector's toString, which prints the single
        // Integer 8 as [8].
        assertEquals("PLAIN Papier Carta Normal Papel Comum [8]", media.getKey() + " " + media.getFr() + " "
                     + media.getIt() + " " + media.getDe() + " " + media.getEs() + " " + media.getPt_BR() + " "
                     + media.getSupported());
        connection.close();
    }

    @Test
    public void monoModelAndOldFirmware() throws Exception
    {
        Properties state = printerState();
        state.setProperty("model", "Plot 5");
        state.setProperty("mailboxes", "FALSE");
        Connection connection = printer(state);
        connection.open();
        FinessConfigInteractor interactor = new FinessConfigInteractor();

        interactor.updateConfig(connection);
        assertFalse(hasMailBoxes());
        // A model name without COLOR is expected to give [4] in place of [8].
        assertEquals("[4]", ((Media) interactor.updatePrinterID(connection).getMediaTypes().elementAt(0))
                                .getSupported().toString());

        // This changes the same Properties object the running printer was given, and the next ID
        // read is expected to see firmware 7.9 and return null media types.
        state.setProperty("firmware", "7.9");
        assertNull(interactor.updatePrinterID(connection).getMediaTypes());
        connection.close();
    }

    @Test
    public void versionRules()
    {
        // 10.4 and 12.0 have a two-digit major; 1.0 shares its first digit with 10 and must still
        // be false, as must 9.9, null and UNKNOWN.
        assertTrue(isTenPlus("10.4") && isTenPlus("12.0"));
        assertFalse(isTenPlus("1.0") || isTenPlus("9.9") || isTenPlus(null) || isTenPlus(PrinterIDParameters.UNKNOWN));
        // 8.0 is the lowest version that passes, 7.9 the highest that fails; 10.0 checks that a
        // two-digit major still passes.
        assertTrue(isDynamicMediaSupported("8.0") && isDynamicMediaSupported("9.1") && isDynamicMediaSupported("10.0"));
        assertFalse(isDynamicMediaSupported("7.9") || isDynamicMediaSupported(null)
                    || isDynamicMediaSupported(PrinterIDParameters.UNKNOWN));
    }

    @Test
    public void badRepliesAreAppExceptions() throws Exception
    {
        // An ID line without the quotes that the shortMedia reply has.
        Connection unquoted = peer("@PJL INFO ID\r\nPlot 8.0\r\n\f");
        // A STATUS echo where updateConfig expects the echo of its own command.
        Connection wrongEcho = peer("@PJL INFO STATUS\r\nINROLL1STAT = PLAIN\r\n\f");
        // A valid quoted ID at firmware 8.0, followed by an XESMEDIA reply whose line holds only
        // NAME, too few fields for a media type.
        Connection shortMedia = peer("@PJL INFO ID\r\n\"Plot 8.0\"\r\n\f@PJL INFO XESMEDIA\r\nNAME=PLAIN\r\n\f");
        unquoted.open();
        wrongEcho.open();
        shortMedia.open();

        try
        {
            new FinessConfigInteractor().updatePrinterID(unquoted);
            fail("unquoted ID line accepted");
        }
        catch (AppException ae)
        {
            // A malformed reply must be a plain AppException, not the ConnectionException used for
            // read, write and closed-connection errors.
            assertFalse(ae instanceof ConnectionException);
        }

        try
        {
            new FinessConfigInteractor().updateConfig(wrongEcho);
            fail("wrong echo accepted");
        }
        catch (AppException ae)
        {
            assertFalse(ae instanceof ConnectionException);
        }

        try
        {
            new FinessConfigInteractor().updatePrinterID(shortMedia);
            fail("short media line accepted");
        }
        catch (AppException ae)
        {
            assertFalse(ae instanceof ConnectionException);
        }
        unquoted.close();
        wrongEcho.close();
        shortMedia.close();
    }
}
