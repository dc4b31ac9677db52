package xes.act.jcl;

import java.util.Vector;

import xes.javalib.connection.Connection;
import xes.javalib.connection.ConnectionException;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.StatusBarListener;
import xes.javalib.window.event.StatusBarSupport;

/**
 * Base of the threads that talk to a printer over a connection.
 */
public abstract class PrinterThread extends Thread
{
    protected static final String CONNECTION_ERROR_MSG = "Error communicating with the printer";

    protected Connection connection;

    protected StatusBarSupport statusSupport = new StatusBarSupport();

    //
    // Interactors that a cancel reaches
    //
    private Vector cancelListeners = new Vector();

    private volatile boolean cancelled = false;


    /**
     * @param       connection    the protocol connection
     */
    public PrinterThread(Connection connection)
    {
        this.connection = connection;
    }

    public void addStatusBarListener(StatusBarListener listener)
    {
        statusSupport.addStatusBarListener(listener);
    }

    protected void openConnection(Connection connection)
        throws ConnectionException
    {
        connection.open();
    }

    protected void closeConnection(Connection connection)
    {
        connection.close();
    }

    /**
     * Adds an interactor for the cancel to reach; it is cancelled at once if the thread is.
     */
    protected synchronized void addCancelListener(CancellableInteractor interactor)
    {
        cancelListeners.addElement(interactor);

        if (cancelled)
        {
            interactor.cancel(new CancelEvent(this));
        }
    }

    protected synchronized void removeCancelListener(CancellableInteractor interactor)
    {
        cancelListeners.removeElement(interactor);
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Cancels the thread and hands the event to each cancel listener.
     *
     * @param event the current CancelEvent
     */
    public synchronized void cancel(CancelEvent event)
    {
        cancelled = true;

        for (int i = 0; i < cancelListeners.size(); i++)
        {
            ((CancellableInteractor) cancelListeners.elementAt(i)).cancel(event);
        }
    }
}
