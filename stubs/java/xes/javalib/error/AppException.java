// Stand-in for the xes.javalib library, which is not available: an application error.
package xes.javalib.error;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * An application error holding a list of messages, the first given to the constructor.
 */
public class AppException extends Exception
{
    private Vector msgVector = new Vector();

    public AppException(String msg)
    {
        this(msg, 0);
    }

    /**
     * @param    code    the error code, which nothing here reads
     */
    public AppException(String msg, int code)
    {
        super(msg);
        msgVector.addElement(msg);
    }

    public void appendMsg(String msg)
    {
        msgVector.addElement(msg);
    }

    public Vector getMsgVector()
    {
        return msgVector;
    }

    /**
     * Logs the messages, the source code version and the stack trace.
     *
     * @param    sourceVersion    version of the source that logs
     */
    public void logStackTrace(String sourceVersion)
    {
        StringWriter trace = new StringWriter();
        printStackTrace(new PrintWriter(trace));

        Vector log = new Vector(msgVector);
        log.addElement(sourceVersion);
        log.addElement(trace.toString());
        UtilLog.log(log);
    }
}
