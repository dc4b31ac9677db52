// Stand-in for the xes.javalib library, which is not available: a TCP connection to a printer.
package xes.javalib.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP connection to the printer's raw port.
 *
 * A read waits at most WAIT milliseconds, so that a reader can notice a cancel;
 * the timeout bounds the whole wait for a reply.
 */
public class Connection
{
    public static final int WAIT = 250;

    private String host;
    private int port;
    private int timeout = 30000;
    private Socket socket = null;

    public Connection(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public int getTimeout()
    {
        return timeout;
    }

    /**
     * @param    timeout    the read timeout in milliseconds
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public void open()
        throws ConnectionException
    {
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(WAIT);
        }
        catch (IOException ioe)
        {
            close();
            throw new ConnectionException("Cannot connect to " + host + ":" + port + ": " + ioe.getMessage());
        }
    }

    public void close()
    {
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException ioe)
        {
            // nothing more to do
        }
    }

    public InputStream getInputStream()
        throws IOException
    {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream()
        throws IOException
    {
        return socket.getOutputStream();
    }
}
