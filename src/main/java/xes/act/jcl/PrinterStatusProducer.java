package xes.act.jcl;

/**
 * A source of printer status events.
 */
public interface PrinterStatusProducer
{
    public void addPrinterStatusListener(PrinterStatusListener listener);

    public void removePrinterStatusListener();
}
