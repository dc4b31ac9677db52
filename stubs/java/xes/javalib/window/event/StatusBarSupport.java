// Stand-in for the xes.javalib library, which is not available: hands status bar events on.
package xes.javalib.window.event;

import java.util.Vector;

/**
 * Hands status bar events to each listener added.
 */
public class StatusBarSupport
{
    private Vector listeners = new Vector();

    public void addStatusBarListener(StatusBarListener listener)
    {
        listeners.addElement(listener);
    }

    public void fireReportStatus(StatusBarEvent event)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            ((StatusBarListener) listeners.elementAt(i)).reportStatus(event);
        }
    }

    public void fireEnable(StatusBarEvent event)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            ((StatusBarListener) listeners.elementAt(i)).enable(event);
        }
    }
}
