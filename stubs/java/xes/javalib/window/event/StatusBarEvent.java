// Stand-in for the xes.javalib library, which is not available: a status bar change.
package xes.javalib.window.event;

import java.util.EventObject;

/**
 * A status bar text, or the status bar's enabled state.
 */
public class StatusBarEvent extends EventObject
{
    private String text = null;
    private boolean enabled = false;

    public StatusBarEvent(Object source, String text)
    {
        super(source);
        this.text = text;
    }

    public StatusBarEvent(Object source, boolean enabled)
    {
        super(source);
        this.enabled = enabled;
    }

    public String getText()
    {
        return text;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
