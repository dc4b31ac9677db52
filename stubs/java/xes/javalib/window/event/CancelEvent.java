// Stand-in for the xes.javalib library, which is not available: a user's cancel.
package xes.javalib.window.event;

import java.util.EventObject;

public class CancelEvent extends EventObject
{
    public CancelEvent(Object source)
    {
        super(source);
    }
}
