package xes.act.jcl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import xes.act.device.Media;
import xes.act.device.PrinterIDParameters;
import xes.javalib.connection.Connection;
import xes.javalib.error.AppException;
import xes.javalib.window.event.CancelEvent;

/**
 * FinessConfigInteractor provides functionality for retrieving the
 * Finesse printer's configuration data and ID parameters.
 *
 * The XES printer configuration data query uses a PJL INFO command.
 * The request and response data is PJL (ASCII) protocol.
 *
 * The ID parameters query also uses a PJL INFO command.
 * The request data is ASCII.  The response data is PJL (ASCII) protocol.
 */
public class FinessConfigInteractor extends FinessCmdInteractor
    implements CancellableInteractor
{
    /**
     * Serialization id for this class.
     */
    private static final long serialVersionUID = 7526472295622777712L;
    private static final String SOURCE_CODE_VERSION = "$Revision: 1.7 $";

    //
    // Class maintained configuration buffer
    //
    private static StringBuffer configBuffer = null;


    /**
     * Class method which indicates if the printer has a particular roll.
     *
     * @param      rollNumber    which roll to check
     */
    public static boolean hasRoll(int rollNumber)
    {
        // The key looks like INROLL2STAT for roll 2.
        String key = new StringBuffer("INROLL").append(rollNumber).append("STAT").toString();
        String s = null;

        // Before any configuration has been read, every roll counts as present, so a caller
        // checking rolls 1 to 4 counts four.
        if (configBuffer == null)
        {
            // no configuration known yet; assume the roll is present
            return true;
        }

        // The roll is present only if its key appears and is not reported as "INROLLnSTAT = NONE".
        // The check is a plain substring search over the whole cached response.
        if (((s = configBuffer.toString()).indexOf(key) != -1) &&
            (s.indexOf(new StringBuffer(key).append(" = NONE").toString()) == -1))
        {
            return true;
        }

        return false;
    }

    /**
     * Class method which indicates if the printer has mail boxes.
     * These are implemented using the FTP password variable.
     */
    public static boolean hasMailBoxes()
    {
        // With no cached configuration, or no FTPPASSWORD key in it, there are no mail boxes.
        if ((configBuffer == null) ||
            (configBuffer.indexOf("FTPPASSWORD") == -1))
        {
            return false;
        }

        //
        // If the variable is there, make sure the value indicates TRUE
        //
        BufferedReader reader = new BufferedReader(new StringReader(configBuffer.toString()));
        String val;

        try
        {
            // skip the response echo
            val = reader.readLine();

            // Scans line by line until the FTPPASSWORD line is found. A blank line ends the
            // variable list, so reaching one first means no mail boxes.
            do
            {
                if ((val = reader.readLine().trim()) == null || val.length() <= 0)
                {
                    return false;
                }
            } while (val.indexOf("FTPPASSWORD") == -1);

            // Any occurrence of TRUE on the FTPPASSWORD line counts as enabled.
            if (val.indexOf("TRUE") != -1)
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            // Any failure while reading the cached text is treated as no mail boxes.
            return false;
        }
    }

    /**
     * Indicates if the firmware version supports dynamic media types.
     *
     * @param          currentVersion    the corresponding version
     */
    public static boolean isDynamicMediaSupported(String currentVersion)
    {
        // A null or unknown version is treated as not supporting dynamic media.
        if (currentVersion == null)
        {
            return false;
        }

        if (currentVersion.equals(PrinterIDParameters.UNKNOWN))
        {
            return false;
        }

        // All 10.x printers will support dynamic media types
        if (isTenPlus(currentVersion) )
        {
            return true;
        }

        // Versions from 8.0 on support dynamic media types
        if (currentVersion.compareTo("8.0") < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Indicates if the printer is version 10 or newer.
     *
     * @param          currentVersion    the corresponding version
     */
    public static boolean isTenPlus(String currentVersion)
    {
        if (currentVersion == null )
        {
            return false;
        }
        if (currentVersion.equals(PrinterIDParameters.UNKNOWN) )
        {
            return false;
        }

        // Any major version of two or more digits counts. For example, "10.4" and "13.0" match
        // and "1.0" does not.
        if (currentVersion.matches("[1-9][0-9]+\\..*"))
        {
            return true;
        }
        return false;
    }

    //
    // Instance variables
    //
    private String modelName       = PrinterIDParameters.UNKNOWN;
    private String firmwareVersion = PrinterIDParameters.UNKNOWN;
    /**
     * Diagnostic output is enabled by defining the app.spew system property with any value.
     */
    private boolean spew           = (System.getProperty("app.spew") != null);


    /**
     * Updates the printer configuration data.
     *
     * The invoker should query to see if the interactor was
     * cancelled to report appropriately.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param        connection       the protocol connection
     * @exception    AppException     on failure
     */
    public void updateConfig(Connection connection)
        throws AppException
    {
        // The request is sent and the response read on the same open connection. A cancel between
        // the two steps leaves the response unread.
        sendConfigCmd(connection);

        if (isCancelled())
        {
            //Could data be leftover in IS at this point???
            return;
        }

        getConfigResponse(connection);

        if (isCancelled())
        {
            //Could data be leftover in IS at this point???
            return;
        }
    }

    /**
     * Request the printer configuration data.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param    connection       protocol connection
     */
    private void sendConfigCmd(Connection connection)
        throws AppException
    {
        resetJobCtrlBuffer();

        // << fill the job control buffer with the data >>

        // the UEL at the start - redundant but safe
        jobCtrlBuffer.append("\u001b%-12345X @PJL ");
        // The printer's reply starts by echoing this command, which getConfigResponse checks with
        // validateEcho.
        jobCtrlBuffer.append("INFO VARIABLES\n");

        // get the next command to execute; in this case an Exit PJL
        jobCtrlBuffer.append("@PJL\n");

        // the UEL at the end - redundant but safe
        jobCtrlBuffer.append("\u001b%-12345X");

        // << send and flush >>
        try
        {
            sendJobCtrlCmds(connection);
        }
        catch(AppException ae)
        {
            ae.appendMsg("Error sending config data");
            throw ae;
        }
    }

    /**
     * Retrieve the printer configuration data.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param    connection       protocol connection
     */
    private void getConfigResponse(Connection connection)
        throws AppException
    {
        // get the data
        StringBuffer sb = new StringBuffer(65535);

        try
        {
            // The response is cached in the static buffer before it is validated. A reply that
            // fails the echo check still stays cached for hasRoll and hasMailBoxes.
            recvJobCtrlResponse(connection, 1, sb);

            // A cancelled read keeps the cached configuration.
            if (isCancelled())
            {
                return;
            }

            // cache for other uses
            configBuffer = sb;
        }
        catch (AppException ae)
        {
            ae.appendMsg("Error getting config data");
            throw ae;
        }

        // now validate a little
        try
        {
            BufferedReader reader = new BufferedReader(
                                        new StringReader(configBuffer.toString())
                                    );

            String val = reader.readLine();
            // The first line of the reply must be the echo of the request. It is compared with
            // validateEcho.
            String echo = getInfoCommand("INFO VARIABLES");

            validateEcho(val, echo);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw new AppException("IO Error validating printer config response", 4);
        }
    }

    /**
     * Updates the printer's ID parameters.
     *
     * Returns null if the interactor is cancelled.  The invoker should
     * query to see if the interactor was cancelled to report appropriately.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param        connection       the protocol connection
     * @exception    AppException     on failure
     */
    public PrinterIDEvent updatePrinterID(Connection connection)
        throws AppException
    {
        // Returns null on cancel, before any event is built.
        sendInfoIDCmd(connection);

        if (isCancelled())
        {
            //Could data be leftover in IS at this point???
            return null;
        }

        getInfoIDResponse(connection);

        if (isCancelled())
        {
            //Could data be leftover in IS at this point???
            return null;
        }

        //
        // For newer releases we also collect the list of supported
        // media types
        //
        Vector mediaTypes = null;
  
        // Depends on firmwareVersion set by getInfoIDResponse just above. Firmware below 8.0
        // yields a null media list in the event rather than an empty one.
        if (isDynamicMediaSupported(firmwareVersion))
        {
            if (spew)
                System.err.println("Retrieving list of supported media types");

            mediaTypes = new Vector();
            sendMediaCmd(connection);
            getMediaResponse(connection, mediaTypes);
        }

        return new PrinterIDEvent(this, modelName, firmwareVersion, mediaTypes, 0);
    }

    /**
     * Request the printer's ID parameters.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param    connection       protocol connection
     */
    private void sendInfoIDCmd(Connection connection)
        throws AppException
    {
        resetJobCtrlBuffer();

        // << fill the job control buffer with the data >>
        // the UEL at the start - redundant but safe
        jobCtrlBuffer.append("\u001b%-12345X @PJL ");
        jobCtrlBuffer.append("INFO ID\n");

        // get the next command to execute; in this case an Exit PJL
        jobCtrlBuffer.append("@PJL\n");

        // the UEL at the end - redundant but safe
        jobCtrlBuffer.append("\u001b%-12345X");

        // << send and flush >>
        try
        {
            sendJobCtrlCmds(connection);
        }
        catch(AppException ae)
        {
            ae.appendMsg("Error sending info ID data");
            throw ae;
        }
    }

    /**
     * Retrieve the printer's ID parameters.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param    connection       protocol connection
     */
    private void getInfoIDResponse(Connection connection)
        throws AppException
    {
        // get the data
        StringBuffer sb = new StringBuffer(500);

        try
        {
            recvJobCtrlResponse(connection, 1, sb);
        }
        catch (AppException ae)
        {
            ae.appendMsg("Error getting info ID data");
            throw ae;
        }

        // On cancel the model name and firmware version keep their previous values.
        if (isCancelled())
        {
            return;
        }

        // now parse the data ...
        BufferedReader reader = new BufferedReader(new StringReader(sb.toString()));
        String val;

        try
        {
            // skip the response echo
            val = reader.readLine();
    
            // get the real data ...
            if( (val = reader.readLine()) == null)
            {
                throw new AppException("Error parsing info ID data", 4);
            }
    
            // there are two tokens ...
            // the "printer_model" is returned within quotation marks followed by
            // the "master_revision_number" which is space-delimited
            int idx;
            // The line must be wrapped in quotes with a space before the version. For example, a
            // line reading "Model X 8.2" in quotes gives model Model X and version 8.2. The last
            // space splits the two, so the model may contain spaces.
            if ( val.length() > 0 &&
                 val.startsWith("\"") &&
                 val.endsWith("\"") &&
                 (idx = val.lastIndexOf(" ")) > 0 )
            {
                modelName       = val.substring(1, idx);
                firmwareVersion = val.substring(idx + 1, val.length() - 1);
            }
            else
            {
                throw new AppException("Error parsing info ID data", 4);
            }
        }
        catch (IOException ioe)
        {
            AppException ae = new AppException("Error parsing info ID data", 4);
            ae.logStackTrace(SOURCE_CODE_VERSION);
            throw ae;
        }
    }

    /**
     * Request the printer's list of supported media types.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param    connection       protocol connection
     */
    private void sendMediaCmd(Connection connection)
        throws AppException
    {
        resetJobCtrlBuffer();

        // << fill the job control buffer with the data >>
        jobCtrlBuffer.append("\u001b%-12345X").append(" ").append(getInfoCommand("INFO XESMEDIA"));
        jobCtrlBuffer.append("\n");

        // the UEL at the end - redundant but safe
        jobCtrlBuffer.append("@PJL").append("\n");
        jobCtrlBuffer.append("\u001b%-12345X");

        // << send and flush >>
        try
        {
            sendJobCtrlCmds(connection);
        }
        catch(AppException ae)
        {
            ae.appendMsg("Error sending INFO XESMEDIA PJL");
            throw ae;
        }
    }

    /**
     * Retrieve the list of supported media types from the printer.
     *
     * The provided connection must be open when passes to
     * this interactor.
     *
     * @param    connection       protocol connection
     */
    private void getMediaResponse(Connection connection, Vector mediaList /*RO*/)
        throws AppException
    {
        // get the data - this is probably bigger than 5000 ??
        StringBuffer sb = new StringBuffer(5000);
        try
        {
            recvJobCtrlResponse(connection, 1, sb);
        }
        catch (AppException ae)
        {
            ae.appendMsg("Error retrieving list of supported media types from printer");
            throw ae;
        }

        // now parse the data ...
        try
        {
            // The echo check on the first line must pass before any media line is parsed.
            BufferedReader reader = new BufferedReader(new StringReader(sb.toString()));

            String val = reader.readLine();
            String echo = getInfoCommand("INFO XESMEDIA");

            validateEcho(val, echo);

            //
            // There will be at least one media type.  Keep parsing lines until
            // an empty line or the end of the response is seen
            //
            while ((val = reader.readLine()) != null && (val = val.trim()).length() > 0)
            {
                Media media = new Media();
                // StringTokenizer drops empty tokens, so an empty value shifts every later field.
                // A short line throws NoSuchElementException, reported below as a bad response.
                StringTokenizer tokens = new StringTokenizer(val, "\t=");

                // name
                String tok = tokens.nextToken().trim();
                validateEcho(tok, "NAME");
                media.setKey(tokens.nextToken().trim());

                // skip the fields that are not used
                tokens.nextToken(); tokens.nextToken(); tokens.nextToken(); tokens.nextToken();
                tokens.nextToken(); tokens.nextToken(); tokens.nextToken(); tokens.nextToken();
                tokens.nextToken(); tokens.nextToken();
                tokens.nextToken(); tokens.nextToken(); tokens.nextToken(); tokens.nextToken();
                tokens.nextToken(); tokens.nextToken(); tokens.nextToken(); tokens.nextToken();

                // localization
                tok = tokens.nextToken().trim();
                validateEcho(tok, "FRENCHNAME");
                media.setFr(tokens.nextToken().trim());

                tok = tokens.nextToken().trim();
                validateEcho(tok, "ITALIANNAME");
                media.setIt(tokens.nextToken().trim());

                tok = tokens.nextToken().trim();
                validateEcho(tok, "GERMANNAME");
                media.setDe(tokens.nextToken().trim());

                tok = tokens.nextToken().trim();
                validateEcho(tok, "SPANISHNAME");
                media.setEs(tokens.nextToken().trim());

                tok = tokens.nextToken().trim();
                validateEcho(tok, "PORTUGUESENAME");
                media.setPt_BR(tokens.nextToken().trim());

                //
                // We don't really know whether the media supports duplex printing,
                // but we can guess a supported sides value by looking at the model
                // of the printer
                //
                if (PrinterIDParameters.getColorAvailable(modelName) == 2)
                {
                    media.addSupported(8);
                }
                else
                {
                    media.addSupported(4);
                }

                // Entries are appended to the caller's vector in response order.
                mediaList.addElement(media);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw new AppException("IO Error validating printer XESMEDIA response", 4);
        }
        catch (NoSuchElementException nse)
        {
            throw new AppException("Error parsing printer XESMEDIA response", 4);
        }
    }

    //-------------------------------------------------------------------------------------
    //                         CancellableInteractor API Implementation
    //-------------------------------------------------------------------------------------
    /**
     * Cancels the interactor.
     *
     * @param event the current CancelEvent
     */
    public void cancel(CancelEvent event)
    {
        // Delegates to the inherited cancel(); the event itself is not used.
        cancel();
    }

}
