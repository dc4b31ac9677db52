/*
 * Holds one queued job's name, owner and state. They are set once in the constructor and have no
 * setters; the queue interactor builds one from each reply line's NAME, OWNER and STATUS fields.
 */
package xes.act.jcl;

/**
 * A job in the printer's queue.
 */
public class PrinterQueueEntry
{
    private String jobName;
    private String owner;
    private String state;

    public PrinterQueueEntry(String jobName, String owner, String state)
    {
        this.jobName = jobName;
        this.owner = owner;
        this.state = state;
    }

    public String getJobName()
    {
        return jobName;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getState()
    {
        return state;
    }
}
