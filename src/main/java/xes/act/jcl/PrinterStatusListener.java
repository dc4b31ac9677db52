/*
 * Receives each PrinterStatusEvent that a status pass produces.
 */
package xes.act.jcl;

import java.util.EventListener;

public interface PrinterStatusListener extends EventListener
{
    public void reportPrinterStatus(PrinterStatusEvent event);
}
