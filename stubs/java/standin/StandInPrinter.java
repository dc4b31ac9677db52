// Stand-in for the printer, which these machines lack: a small TCP server on loopback that
// answers the PJL INFO requests of shared/PROTOCOL.md from a state held in properties.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;

/**
 * The stand-in printer. Its state: model, firmware, roll.1 to roll.4 (a media or NONE),
 * mailboxes (TRUE or FALSE), media.N (key and the French, Italian, German, Spanish and
 * Portuguese names), queue.N (job, owner, state), status.code, status.display, status.online.
 */
public class StandInPrinter extends Thread
{
    private static final String[] LANGUAGES = { "FRENCH", "ITALIAN", "GERMAN", "SPANISH", "PORTUGUESE" };

    private Properties state;
    private ServerSocket server;

    /**
     * @param    state    the printer's state, read at each request
     * @param    port     the port to listen on, 0 for a free one
     */
    public StandInPrinter(Properties state, int port)
        throws IOException
    {
        this.state = state;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public void run()
    {
        try
        {
            while (true)
            {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Answers each INFO request of a client until it closes the connection.
     */
    private void serve(Socket client)
    {
        try (Socket socket = client)
        {
            BufferedReader in = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = socket.getOutputStream();
            String line;

            while ((line = in.readLine()) != null)
            {
                int at = line.indexOf("@PJL INFO ");
                String category = (at == -1) ? "" : line.substring(at + 10).trim();
                String data = reply(category);

                if (data != null)
                {
                    out.write(("@PJL INFO " + category + "\r\n" + data + "\f").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
        }
        catch (IOException ioe)
        {
            // the client went away
        }
    }

    /**
     * @return   the data lines of a category, or null for one it doesn't know
     */
    private String reply(String category)
    {
        StringBuilder b = new StringBuilder();

        switch (category)
        {
            case "VARIABLES":
                for (int n = 1; n <= 4; n++)
                {
                    b.append("INROLL" + n + "STAT = " + roll(n) + "\r\n");
                }
                b.append("FTPPASSWORD = " + state.getProperty("mailboxes", "FALSE") + "\r\n");
                break;
            case "ID":
                b.append("\"" + state.getProperty("model") + " " + state.getProperty("firmware") + "\"\r\n");
                break;
            case "XESMEDIA":
                for (String[] media : list("media"))
                {
                    b.append("NAME=" + media[0]);
                    for (int f = 1; f <= 9; f++)
                    {
                        b.append("\tFIELD" + f + "=0");
                    }
                    for (int l = 0; l < LANGUAGES.length; l++)
                    {
                        b.append("\t" + LANGUAGES[l] + "NAME=" + media[l + 1]);
                    }
                    b.append("\r\n");
                }
                break;
            case "XESQUEUE":
                for (String[] job : list("queue"))
                {
                    b.append("NAME=" + job[0] + "\tOWNER=" + job[1] + "\tSTATUS=" + job[2] + "\r\n");
                }
                break;
            case "XESROLLS":
                for (int n = 1; n <= 4; n++)
                {
                    if (!roll(n).equals("NONE"))
                    {
                        b.append("ROLL=" + n + "\tNAME=" + roll(n) + "\r\n");
                    }
                }
                break;
            case "STATUS":
                b.append("CODE=" + state.getProperty("status.code") + "\r\n");
                b.append("DISPLAY=\"" + state.getProperty("status.display") + "\"\r\n");
                b.append("ONLINE=" + state.getProperty("status.online") + "\r\n");
                break;
            default:
                return null;
        }
        return b.toString();
    }

    private String roll(int n)
    {
        return state.getProperty("roll." + n, "NONE");
    }

    /**
     * @return   the comma-separated values of prefix.1, prefix.2, ... up to the first missing
     */
    private Vector<String[]> list(String prefix)
    {
        Vector<String[]> items = new Vector<String[]>();

        for (int i = 1; state.getProperty(prefix + "." + i) != null; i++)
        {
            items.addElement(state.getProperty(prefix + "." + i).split("\\s*,\\s*"));
        }
        return items;
    }

    /**
     * Arguments: [state properties file, stubs/printer.properties by default] [port, 9100 by default]
     */
    public static void main(String[] args)
        throws IOException
    {
        Properties state = new Properties();

        try (Reader reader = new InputStreamReader(
                 new FileInputStream(args.length > 0 ? args[0] : "stubs/printer.properties"), StandardCharsets.UTF_8))
        {
            state.load(reader);
        }

        StandInPrinter printer = new StandInPrinter(state, args.length > 1 ? Integer.parseInt(args[1]) : 9100);
        System.out.println("Stand-in printer listening on port " + printer.getPort());
        printer.run();
    }
}
