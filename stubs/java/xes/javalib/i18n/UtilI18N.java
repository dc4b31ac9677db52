// Stand-in for the xes.javalib library, which is not available: message texts.
package xes.javalib.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of the product's message bundle, Messages.properties.
 */
public class UtilI18N
{
    /**
     * @param    key    the message key
     * @return   the key's text, or the key itself where the bundle lacks it
     */
    public static String getText(String key)
    {
        try
        {
            return ResourceBundle.getBundle("Messages").getString(key);
        }
        catch (MissingResourceException mre)
        {
            return key;
        }
    }
}
