// Stand-in for the xes.javalib library, which is not available: a status bar.
package xes.javalib.window.event;

import java.util.EventListener;

public interface StatusBarListener extends EventListener
{
    public void reportStatus(StatusBarEvent event);

    public void enable(StatusBarEvent event);
}
