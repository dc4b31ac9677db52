package xes.act.jcl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import xes.javalib.connection.Connection;
import xes.javalib.connection.ConnectionException;
import xes.javalib.error.AppException;
import xes.javalib.window.event.CancelEvent;

/**
 * FinessCmdInteractor is the base of the Finess interactors: it sends PJL
 * job control commands to the printer and reads its replies.
 */
public abstract class FinessCmdInteractor
{
    //
    // Job control commands to send
    //
    protected StringBuffer jobCtrlBuffer = new StringBuffer();

    private volatile boolean cancelled = false;


    protected void resetJobCtrlBuffer()
    {
        jobCtrlBuffer.setLength(0);
    }

    /**
     * Writes the job control buffer to the connection and flushes it.
     *
     * @param        connection       the open protocol connection
     * @exception    AppException     on failure
     */
    protected void sendJobCtrlCmds(Connection connection)
        throws AppException
    {
        try
        {
            OutputStream os = connection.getOutputStream();
            os.write(jobCtrlBuffer.toString().getBytes("ISO-8859-1"));
            os.flush();
        }
        catch (IOException ioe)
        {
            throw new ConnectionException("Error writing to the printer: " + ioe.getMessage());
        }
    }

    /**
     * Reads a reply until count form feeds have come, leaving them out.
     * Returns without error when the interactor is cancelled.
     *
     * @param        connection       the open protocol connection
     * @param        count            the number of form feeds to wait for
     * @param        sb               receives the reply
     * @exception    AppException     on failure or timeout
     */
    protected void recvJobCtrlResponse(Connection connection, int count, StringBuffer sb)
        throws AppException
    {
        long deadline = System.currentTimeMillis() + connection.getTimeout();

        try
        {
            InputStream is = connection.getInputStream();

            while (count > 0 && !isCancelled())
            {
                if (System.currentTimeMillis() >= deadline)
                {
                    throw new AppException("Timed out waiting for the printer's reply");
                }

                int c;

                try
                {
                    c = is.read();
                }
                catch (SocketTimeoutException ste)
                {
                    continue;
                }

                if (c == -1)
                {
                    throw new ConnectionException("The printer closed the connection");
                }
                else if (c == '\f')
                {
                    count--;
                }
                else
                {
                    sb.append((char) c);
                }
            }
        }
        catch (IOException ioe)
        {
            throw new ConnectionException("Error reading from the printer: " + ioe.getMessage());
        }
    }

    /**
     * Sends the PJL INFO request of a category and reads its reply, checking the echo.
     *
     * @param        connection       the open protocol connection
     * @param        category         the INFO category
     * @return       the reply's lines, the echo first, or null when cancelled
     * @exception    AppException     on failure
     */
    protected String[] getInfoReply(Connection connection, String category)
        throws AppException
    {
        String command = getInfoCommand("INFO " + category);

        resetJobCtrlBuffer();
        jobCtrlBuffer.append("\u001b%-12345X ").append(command).append("\n@PJL\n\u001b%-12345X");
        sendJobCtrlCmds(connection);

        StringBuffer sb = new StringBuffer();
        recvJobCtrlResponse(connection, 1, sb);

        if (isCancelled())
        {
            return null;
        }

        String[] lines = sb.toString().split("\r?\n");
        validateEcho(lines[0], command);
        return lines;
    }

    /**
     * Gives the values of a reply line's tab-separated KEY=VALUE fields.
     *
     * @param        line             the reply line
     * @param        keys             the keys that the fields must have, in order
     * @exception    AppException     when the line does not hold just those fields
     */
    protected String[] getFields(String line, String[] keys)
        throws AppException
    {
        String[] fields = line.split("\t");

        for (int i = 0; i < keys.length; i++)
        {
            if (fields.length != keys.length || !fields[i].startsWith(keys[i] + "="))
            {
                throw new AppException("Error parsing reply line: " + line, 4);
            }
            fields[i] = fields[i].substring(keys[i].length() + 1);
        }
        return fields;
    }

    protected String getInfoCommand(String command)
    {
        return "@PJL " + command;
    }

    /**
     * @exception    AppException     when the received text is not the expected one
     */
    protected void validateEcho(String got, String expected)
        throws AppException
    {
        if (got == null || !got.equals(expected))
        {
            throw new AppException("Unexpected printer response: " + got + ", expected " + expected, 4);
        }
    }

    /**
     * Discards input that is waiting on the connection.
     *
     * @param        connection       the protocol connection
     * @exception    AppException     on failure
     */
    public void flushIS(Connection connection)
        throws AppException
    {
        try
        {
            InputStream is = connection.getInputStream();

            while (is.available() > 0)
            {
                is.skip(is.available());
            }
        }
        catch (IOException ioe)
        {
            throw new ConnectionException("Error flushing the printer's input: " + ioe.getMessage());
        }
    }

    /**
     * Cancels the interactor; the event itself is not used.
     *
     * @param event the current CancelEvent
     */
    public void cancel(CancelEvent event)
    {
        cancel();
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
