/*
 * Fetches text over HTTP for a J2ME client by three routes: a plain GET, a gzip-aware GET through
 * the platform HttpConnection, and a gzip-aware GET through an HttpSocket held in a static field,
 * plus a form POST. The connection-based methods read the body through readBytes, which returns
 * null on any read error, and the gzip-aware GETs decode it with decodeUtf8 after optional
 * GzipDecoder inflation. Every public fetch logs its outcome and returns null instead of throwing;
 * on an exception it hands whatever is open to close. killSocketConnection exists so the socket
 * route's connection can be shut and forgotten from outside a fetch.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import icq.Log;

/*
 * J2ME helper for fetching content over HTTP (GET and POST)
 */
public final class HttpFetcher {
    /**
     * Static, so one socket reference is shared by every HttpFetcher instance; each getUsingSocket
     * call overwrites it, and killSocketConnection closes whichever socket it holds at that
     * moment.
     */
    private static HttpSocket currentSocket = null;
    private Log log = Log.getInstance();

    /**
     * Returns the body decoded with the platform default charset, or null on a non-200 status, a
     * read failure or an exception; it sends no Accept-Encoding header and does not inflate gzip.
     */
    public final String simpleGet(String url) {
        String responseString = null;
        HttpConnection connection = null;
        try {
            int response;
            // The third argument asks the platform to raise timeout exceptions; any such exception
            // lands in the catch below and yields null.
            connection = (HttpConnection) Connector.open(url, Connector.READ, true);
            if ((response = connection.getResponseCode()) == HttpConnection.HTTP_OK) {
                log.logMessage(Level.DEBUG, "CHTTP.SimpleGet() - success url=" + url
                        + " cl=" + connection.getLength());
                byte[] b = readBytes(connection);
                if (b != null) {
                    responseString = new String(b);
                }

                log.logMessage(Level.DEBUG, "CHTTP.SimpleGet() - response=" + responseString);
                connection.close();

            } else {
                log.logMessage(Level.ERROR, "CHTTP.SimpleGet() - Error res=" + response
                        + " url=" + url);
                connection.close();
            }

        } catch (Exception e) {
            log.logError(Level.ERROR, "CHTTP.SimpleGet() - Exception url=" + url, e);
            close(connection, null, null);
        }

        return responseString;
    }

    /**
     * Asks for gzip, inflates the body only when the server's Content-Encoding is exactly "gzip",
     * and decodes the result as UTF-8; the return is null on a non-200 status or any exception,
     * and also null when readBytes fails.
     */
    public final String get(String url) {
        String responseString = null;
        HttpConnection connection = null;
        try {
            int response;
            // Unlike simpleGet, timeout exceptions are not requested here.
            connection = (HttpConnection) Connector.open(url, Connector.READ, false);
            connection.setRequestProperty("Accept-Encoding", "gzip");

            if ((response = connection.getResponseCode()) == HttpConnection.HTTP_OK) {
                boolean isCompressed = false;
                String contentEncoding = connection.getHeaderField("Content-Encoding");
                // The match is exact and case-sensitive, so a value such as "GZIP" leaves the body
                // undecompressed.
                if (contentEncoding != null && contentEncoding.equals("gzip")) {
                    isCompressed = true;
                }

                log.logMessage(Level.DEBUG, "CHTTP.Get() - success url=" + url 
                        + " cl=" + connection.getLength() + " gzip=" + isCompressed);
                byte[] b = readBytes(connection);
                if (b != null) {
                    if (isCompressed) {
                        byte[] inflated = GzipDecoder.decompress(b);
                        responseString = decodeUtf8(inflated, inflated.length);

                    } else {
                        responseString = decodeUtf8(b, b.length);
                    }

                    log.logMessage(Level.DEBUG, "CHTTP.Get() - response=" + responseString);
                }
                connection.close();
                return responseString;

            } else {
                log.logMessage(Level.ERROR, "CHTTP.Get() - Error res=" + response
                        + " url=" + url);
                connection.close();
                return null;
            }

        } catch (Exception e) {
            log.logError(Level.ERROR, "CHTTP.Get() - Exception (" + e.getClass().getName()
                    + ") url=" + url, e);
            close(connection, null, null);

            return null;
        }
    }

    /**
     * Same gzip and UTF-8 handling as get, but over HttpSocket: the method and headers must be set
     * before sendRequest, and readResponse returns the status code compared below.
     */
    public final String getUsingSocket(String url) {
        String responseString = null;
        int response;
        try {
            // Open HttpSocket connection (assigned to the static field)
            currentSocket = HttpSocket.open(url);
            currentSocket.setMethod("GET");
            currentSocket.setHeader("Accept-Encoding", "gzip");
            currentSocket.sendRequest();
            // check the response code before reading the response
            if ((response = currentSocket.readResponse()) == HttpConnection.HTTP_OK) {
                boolean isCompressed = false;
                String contentEncoding = currentSocket.getHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.equals("gzip")) {
                    isCompressed = true;
                }

                log.logMessage(Level.DEBUG, "CHTTP.GetUsingSocket() - success url=" + url 
                        + " cl=" + currentSocket.getContentLength() + " gzip=" + isCompressed);
                byte[] b = currentSocket.getBody();
                if (b != null) {
                    if (isCompressed) {
                        byte[] inflated = GzipDecoder.decompress(b);
                        responseString = decodeUtf8(inflated, inflated.length);

                    } else {
                        responseString = decodeUtf8(b, b.length);
                    }

                    log.logMessage(Level.DEBUG, "CHTTP.GetUsingSocket() - response=" + responseString);
                }

                currentSocket.close();
                return responseString;

            } else {
                log.logMessage(Level.ERROR, "CHTTP.GetUsingSocket() - Error res=" + response
                        + " url=" + url);
                // Both this and the exception path clear the static reference as well as closing
                // the socket.
                killSocketConnection();

                return null;
            }

        } catch (Exception e) {
            log.logError(Level.ERROR, "CHTTP.GetUsingSocket() - Exception ("
                    + e.getClass().getName() + ") url=" + url, e);
            killSocketConnection();
            return null;
        }
    }

    /**
     * Safe to call when nothing is open; a close failure is only logged, and the field is nulled
     * either way.
     */
    public final void killSocketConnection() {
        // Close and drop the socket connection opened by getUsingSocket, if any
        if (currentSocket != null) {
            try {
                currentSocket.close();

            } catch (Exception e) {
                log.logError(Level.ERROR, "Chttp.killSocketConnection() "
                        + "- failed to close socket connection, throws: ", e);
            }

            currentSocket = null;
        }
    }

    /**
     * Sends data as an urlencoded form body and returns the response decoded with the platform
     * default charset, or null on a non-200 status or exception.
     */
    public final String post(String url, String data) {
        String responseString = null;
        HttpConnection connection = null;
        OutputStream os = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(data.length()));

            os = connection.openOutputStream();
            // getBytes uses the platform default charset.
            os.write(data.getBytes());

            // Reading the status is what makes the platform finish the request written above and
            // switch the connection to its connected state.
            int response = connection.getResponseCode();
            os.close();

            if (response == HttpConnection.HTTP_OK) {
                log.logMessage(Level.DEBUG, "CHTTP.Post() - success url=" + url);
                byte[] b = readBytes(connection);
                if (b != null) {
                    responseString = new String(b);
                }
                os.close();
                connection.close();

            } else {
                log.logMessage(Level.ERROR, "CHTTP.Post() - Error res=" + response
                        + " url=" + url);
                connection.close();
            }

        } catch (Exception e) {
            log.logMessage(Level.ERROR, "CHTTP.Post() - Exception: "
                    + e.getClass().getName() + " msg: " + e.getMessage()
                    + "url=" + url);
            close(connection, null, os);
        }

        return responseString;
    }

    /**
     * Returns the whole body, or null after logging if reading fails or ends short; it closes only
     * its own stream, leaving the connection to the caller.
     */
    private byte[] readBytes(HttpConnection connection) {
        byte[] result = null;
        InputStream is = null;
        try {
            int totalread, readcount;
            is = connection.openDataInputStream();
            int length = (int) connection.getLength();
            // A known Content-Length lets the buffer be allocated once; -1 means the server gave
            // no length.
            if (length != -1) {
                result = new byte[length];
                totalread = 0;
                while (totalread < length) {
                    if (-1 == (readcount = is.read(result, totalread, length - totalread))) {
                        break;
                    }
                    totalread += readcount;
                }
                // An early end of stream leaves the buffer partly filled, so it is reported as an
                // error and the method returns null.
                if (totalread != length) {
                    throw new Exception("Actual bytes read (" + totalread
                            + ") less than expected (" + length + ")");
                }
            } else {
                // Without a length, bytes are read one at a time; each value 0–255 survives the
                // trip through char and back to byte unchanged.
                StringBuffer b = new StringBuffer();
                int ch;
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                int len = b.length();
                result = new byte[len];
                for (int i = 0; i < len; i++) {
                    result[i] = (byte) b.charAt(i);
                }
            }
            is.close();
            return result;

        } catch (Exception e) {
            log.logError(Level.ERROR, "CHTTP.ReadBytes() - Exception ", e);
            close(null, is, null);
            return null;
        }
    }

    /**
     * Closes what an error left open; each may be null, and a failure to close is ignored.
     */
    private static void close(Connection connection, InputStream is, OutputStream os) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
        }
        try {
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Decodes UTF-8 by hand, one to four bytes per character (four bytes give a surrogate pair). A
     * truncated multi-byte sequence at the end reads past len. Bytes that fit no lead pattern
     * become '?'.
     */
    private static String decodeUtf8(byte[] in, int len) {
        StringBuffer outStr = new StringBuffer();
        int idx = 0;
        while (idx < len) {
            char ch;

            // One-byte form: 0x41 gives 'A'.
            if ((in[idx] & 0x80) == 0) {
                ch = (char) in[idx];
            } else if ((in[idx] & 0xe0) == 0xc0) {
                // Two-byte form: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                ch = (char) (((in[idx] & 0x1f) << 6) | (in[++idx] & 0x3f));
            } else if ((in[idx] & 0xf0) == 0xe0) {
                // Three-byte form: E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                ch = (char) (((in[idx] & 0x0f) << 12) | ((in[++idx] & 0x3f) << 6) | (in[++idx] & 0x3f));
            } else if ((in[idx] & 0xf8) == 0xf0) {
                // A four-byte sequence yields a code point above 0xFFFF: its high surrogate is
                // appended here, and the low one below.
                int cp = (((in[idx] & 0x07) << 18) | ((in[++idx] & 0x3f) << 12) | ((in[++idx] & 0x3f) << 6) | (in[++idx] & 0x3f)) - 0x10000;
                // For F0 9F 98 80 the code point is 0x1F600, so cp is 0xF600; the high surrogate
                // is 0xD800 + 0x3D = 0xD83D.
                outStr.append((char) (0xd800 + (cp >> 10)));
                // The low surrogate from that example is 0xDC00 + 0x200 = 0xDE00, appended at the
                // end of the loop.
                ch = (char) (0xdc00 + (cp & 0x3ff));
            } else {
                // Lone continuation bytes (0x80–0xBF) and lead bytes of 0xF8 and above land here.
                ch = '?';
            }

            outStr.append(ch);
            // The branches above leave idx on the last byte they consumed, so this step moves to
            // the next character.
            idx++;
        }

        return outStr.toString();
    }
}
