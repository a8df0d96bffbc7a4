package icq;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import unnamed.Localizer;
import unnamed.ResourceFile;

public final class ResourceLoader {

    /**
     * Retrieves localized value for given key from a string resource. Uses '\n'
     * string to force line breaks.
     */
    public static String getLocalizedText(String key, String defaultText) {
		String s = Localizer.getInstance().localize(key, defaultText);

        // The two-character sequence backslash plus n is replaced by a real newline. The next
        // search starts at i+1, which is just past the inserted newline.
        int i = s.indexOf("\\n");
        while (i != -1) {
            try {
                s = s.substring(0, i).concat("\n").concat(
                        s.substring(i + 2, s.length()));
            } catch (Exception ex) {
            }
            i = s.indexOf("\\n", i + 1);
        }
        return s;
    }

	/**
	 * Loads a tabular resource.
	 *
	 * @param resourceName the name of the tabular resource file (*.res)
	 * @return the loaded resource file, or null on an I/O error
	 */
	public final ResourceFile loadResource(String resourceName)
    {
        ResourceFile res = null;

        // A missing resource gives a null stream, and that null is passed to ResourceFile.read as
        // it is.
        InputStream inputStream = this.getClass().getResourceAsStream(resourceName);
        try
        {
            res = ResourceFile.read(inputStream);
        } catch (IOException e) {
            unnamed.Log.logError("ICQResources.getResource() - IOException: ", e);
        }
        return res;
    }

    /**
     * Opens the settings resource file 'ICQSettings.res' which stores
     * different settings.
     * @return a hashtable storing the resource file contents
     */
    public final Hashtable loadSettings() {
        // we always want the ENGLISH CONST section!
        InputStream inputStream = this.getClass().getResourceAsStream(
                "/ICQSettings.res");
        ResourceFile res = null;
        try {
            res = ResourceFile.read(inputStream);

        } catch (IOException e) {
            unnamed.Log.logError("ICQResources.getConstResource() - IOException: ", e);
        }

        // If reading fails, res stays null and this line throws a NullPointerException.
        return res.getTable("SnoogSettings", "en");
    }
}
