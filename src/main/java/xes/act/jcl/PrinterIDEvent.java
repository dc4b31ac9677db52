package xes.act.jcl;

import java.util.EventObject;
import java.util.Vector;

/**
 * The printer's ID: model name, firmware version and supported media types.
 */
public class PrinterIDEvent extends EventObject
{
    private String modelName;
    private String firmwareVersion;
    private Vector mediaTypes;
    private int status;

    /**
     * @param    mediaTypes    the Media supported, or null below firmware 8.0
     */
    public PrinterIDEvent(Object source, String modelName, String firmwareVersion, Vector mediaTypes, int status)
    {
        super(source);
        this.modelName = modelName;
        this.firmwareVersion = firmwareVersion;
        this.mediaTypes = mediaTypes;
        this.status = status;
    }

    public String getModelName()
    {
        return modelName;
    }

    public String getFirmwareVersion()
    {
        return firmwareVersion;
    }

    public Vector getMediaTypes()
    {
        return mediaTypes;
    }

    public int getStatus()
    {
        return status;
    }
}
