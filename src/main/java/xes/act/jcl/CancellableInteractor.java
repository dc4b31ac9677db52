package xes.act.jcl;

import xes.javalib.window.event.CancelEvent;

/**
 * An interactor that a PrinterThread's cancel reaches.
 */
public interface CancellableInteractor
{
    public void cancel(CancelEvent event);
}
