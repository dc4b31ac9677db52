/*
 * Holds the printer's general status. FinessStatusInteractor fills it through the setters, and
 * until then the fields are 0, null and false.
 */
package xes.act.jcl;

/**
 * The printer's general status: its code, display text and online flag.
 */
public class PrinterStatusEntry
{
    private int code;
    private String display;
    private boolean online;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getDisplay()
    {
        return display;
    }

    public void setDisplay(String display)
    {
        this.display = display;
    }

    public boolean isOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }
}
