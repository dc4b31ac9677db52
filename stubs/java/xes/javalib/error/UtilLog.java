// Stand-in for the xes.javalib library, which is not available: the error log.
package xes.javalib.error;

import java.util.Vector;

/**
 * Writes log messages to System.err.
 */
public class UtilLog
{
    public static void log(Vector messages)
    {
        for (int i = 0; i < messages.size(); i++)
        {
            System.err.println(messages.elementAt(i));
        }
    }
}
