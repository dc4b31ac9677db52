package xes.act.device;

/**
 * Printer ID values and the rules drawn from them.
 */
public class PrinterIDParameters
{
    public static final String UNKNOWN = "Unknown";

    /**
     * @param    model    the printer's model name
     * @return   2 for a colour model (its name holds COLOR), else 1
     */
    public static int getColorAvailable(String model)
    {
        return (model.toUpperCase().indexOf("COLOR") != -1) ? 2 : 1;
    }
}
