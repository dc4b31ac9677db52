// Stand-in for the xes.javalib library, which is not available: a connection failure.
package xes.javalib.connection;

import xes.javalib.error.AppException;

/**
 * A connection that cannot be opened, written or read, or that the printer closed.
 */
public class ConnectionException extends AppException
{
    public ConnectionException(String msg)
    {
        super(msg);
    }
}
