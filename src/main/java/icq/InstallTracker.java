/*
 * Builds an install id and sends a CStag report over HTTP. The constructor sets the shared static
 * installId, and the static sendReport puts that id, the time and the given uin into a query
 * string on the configured base URL. Until a constructor runs, sendReport uses the initial id.
 */
package icq;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

import unnamed.Level;

/**
 *
 * Sends a CStag report over HTTP.
 *
 */
public final class InstallTracker {

    /**
     * Install id, taken from the JAD property ICQ-SRP-Install-UUID
     * or built from the current time.
     */
    private static String installId = "E5C21603-F67E-42E1-AF71-2F2851233EC9";
    private static String zeroPad = "000000000000";

    InstallTracker() {
        // The JAD property wins; only when it is absent is an id built from the clock.
        if ((installId = ((MIDlet) ICQMidlet.instance).getAppProperty(
                "ICQ-SRP-Install-UUID")) == null) {
            try {
                String hex = Long.toString(System.currentTimeMillis(), 16);
                if (hex.length() > 12) {
                    hex = hex.substring(0, 11);
                } else if (hex.length() < 12) {
                    // A short hex time is padded with zeros to 12 characters; for example, an
                    // 11-character value gets one "0".
                    hex = hex + zeroPad.substring(hex.length());
                }

                installId = "E5C21603-F67E-42E1-AF71-" + hex;
            } catch (Exception e) {
            }
        }
    }

    public static void sendReport(String uin) {
        HttpConnection conn = null;
        try {
            // The report carries the time in whole seconds.
            long sysTime = System.currentTimeMillis() / 1000;

            String cStagUrl = null;
            if (Settings.getInstance().testMode) {
                cStagUrl = Settings.getInstance().srpTestBaseUrl;
            } else {
                cStagUrl = Settings.getInstance().srpBaseUrl;
            }

            cStagUrl += "&TP=CStag&VN=25401&BD=0";
            cStagUrl += "&DS=1563&LSP=0&GD=";

            cStagUrl += installId;
            cStagUrl += "&TM=";
            cStagUrl += sysTime;
            cStagUrl += "&IE=0&EP=";
            cStagUrl += "0";
            cStagUrl += "&NP=1&OS=MJ2.0.1.1&";
            cStagUrl += "STAGE=";
            cStagUrl += 4;
            cStagUrl += "&UN=";
            cStagUrl += uin;

            conn = (HttpConnection) Connector.open(cStagUrl,
                    Connector.READ, false);
            // Reading the response code sends the request; the body is never read.
            conn.getResponseCode();
            conn.close();

        } catch (Exception ex) {

            Log.getInstance().logError(Level.ERROR, "Exception in sendCStagReport ", ex);
            ex.printStackTrace();
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception closeEx) {
            }
        }

    }



}
