package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class HttpSocket
		implements Connection {

	private icq.Log log;
	private SocketConnection socket;
	private Hashtable requestHeaders;
	private Hashtable responseHeaders;
	private String method;
	private String host;
	private String path;
	private byte[] body;
	private InputStream input;
	private OutputStream output;
	/**
	 * One buffer of 20480 bytes holds the header block and the body while readResponse runs, so
	 * both must fit in it.
	 */
	private static byte[] BUFFER = new byte[20480];

	private HttpSocket(String url) {
		log = icq.Log.getInstance();
		socket = null;
		requestHeaders = new Hashtable();
		responseHeaders = new Hashtable();
		input = null;
		output = null;
		method = null;
		host = null;
		path = null;
		body = null;
		int slashIdx = url.indexOf('/', 7);
		host = url.substring(0, slashIdx);
		path = url.substring(slashIdx);

		if (host.toLowerCase().startsWith("http://")) {
			host = host.substring(4);
			host = new StringBuffer("socket").append(host).append(":5190").toString();
		}

		try {
			socket = (SocketConnection) Connector.open(host, Connector.READ_WRITE, true);
		} catch (Throwable thr) {
			log.logError(Level.ERROR, "HttpOverSocketConnection() - Connector.open() throws exception: ", thr);
		}

		try {
			// DELAY 0 turns off delaying of small packets, and KEEPALIVE 1 turns on keep-alive
			// probes.
			socket.setSocketOption(SocketConnection.DELAY, 0);
			socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
		} catch (Throwable thr) {
			log.logError(Level.ERROR, "HttpOverSocketConnection() - setSocketOption() throws exception: ", thr);
		}
	}

	public static HttpSocket open(String url) {
		return new HttpSocket(url);
	}

	public final void close() {
		try {
			// Each resource is nulled after closing, so a second close skips it. A failure
			// rethrows and skips the remaining steps.
			if (input != null) {
				input.close();
				input = null;
			}

			if (output != null) {
				output.close();
				output = null;
			}

			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Throwable thr) {
			throw rethrow(thr);
		}
	}

	public final void setMethod(String method) {
		this.method = method;
	}

	public final void sendRequest() {
		try {
			// The stream is opened on first use and reused for later requests on the same socket.
			if (output == null) {
				output = socket.openOutputStream();
			}

			// The request line is built twice, once to write and once for the log. buildHeaders
			// ends with the blank line that closes the header block.
			output.write(buildRequestLine().getBytes());
			Log.logDebug(
					new StringBuffer().append("HttpOverSocketConnection.makeRequest() getConnectionFirstLine(): (")
							.append(buildRequestLine()).append(")").toString());
			output.write(buildHeaders().getBytes());
			Log.logDebug(new StringBuffer().append("HttpOverSocketConnection.makeRequest() headers: (")
					.append(buildHeaders()).append(")").toString());
			output.flush();
		} catch (Throwable thr) {
			throw rethrow(thr);
		}
	}

	public final int readResponse() {
		try {
			if (input == null) {
				input = socket.openInputStream();
			}

			int cnt;
			String response;
			int hdrEnd;
			String hdrs;
			int statusCode;
			int available;
			// Earlier response state is cleared first, so a failed read leaves no stale body or
			// headers.
			body = null;
			responseHeaders.clear();
			available = input.available();
			// The first read asks for what is already available, or 100 bytes if nothing is. It
			// starts at offset 0, so the buffer holds only this response.
			cnt = input.read(BUFFER, 0, Math.min(BUFFER.length, available > 0 ? available : 100));
			if (cnt < 0) {
				throw new IOException("Connection closed before response headers");
			}
			response = new String(BUFFER, 0, cnt);
			hdrEnd = 0;

			// Reads on in steps of what is available, or 20 bytes, until the blank line ending the
			// headers appears. Each pass re-decodes the whole buffer read so far.
			while ((hdrEnd = response.indexOf("\r\n\r\n")) == -1) {
				int avail = input.available();
				int len = BUFFER.length - cnt;
				if (len <= 0) {
					throw new IOException("Response headers exceed buffer size");
				}
				int read = input.read(BUFFER, cnt, Math.min(len, avail > 0 ? avail : 20));
				if (read < 0) {
					throw new IOException("Connection closed before end of response headers");
				}

				cnt += read;

				response = new String(BUFFER, 0, cnt);
			}

			hdrs = response.substring(0, hdrEnd + 4);
			// Bytes read past the closing CRLFCRLF already belong to the body.
			int bodyLen = cnt - (hdrEnd + 4);
			int index = 0;
			String line;
			String statusLine;
			String value;
			statusCode = 0;

			index = hdrs.indexOf("\r\n");
			statusLine = hdrs.substring(0, index);

			// Characters 9 to 11 of the status line hold the code: "HTTP/1.1 200 OK" gives "200".
			statusLine = statusLine.substring(9, 12);

			statusCode = Integer.parseInt(statusLine);
			// Each pass takes the text from index to the next CRLF and then jumps past it. The
			// loop stops at the empty line, where the next CRLF is at index itself.
			for (index = index + 2; index > 0; index += 2) {
				int nxtIndex = hdrs.indexOf("\r\n", index);
				if (nxtIndex == index || nxtIndex < 0)
					break;
				line = hdrs.substring(index, nxtIndex);
				int colonIdx = line.indexOf(':');
				String name = line.substring(0, colonIdx);

				// Spaces around the value are dropped. Names are lowercased, and a repeated name
				// keeps its last value.
				value = line.substring(colonIdx + 1).trim();

				responseHeaders.put(name.toLowerCase(), value);
				index = nxtIndex;
			}

			int contentLength = getContentLength();
			if (contentLength > BUFFER.length) {
				throw new IOException("Content-Length exceeds buffer size");
			}
			if (contentLength > 0) {
				if (bodyLen > 0) {
					// The body bytes already read are moved to the start of the buffer, so the
					// rest of the body follows them from offset bodyLen.
					System.arraycopy(BUFFER, hdrs.length(), BUFFER, 0, bodyLen);
				}

				int bytesRead = 0;
				do {
					if (bodyLen < contentLength) {
						// A read may return fewer bytes than asked, so the loop repeats until
						// Content-Length bytes are held.
						bytesRead = input.read(BUFFER, bodyLen, contentLength - bodyLen);
						if (bytesRead < 0) {
							throw new IOException("Connection closed before end of response body");
						}
						bodyLen += bytesRead;
					} else
						break;
				} while (true);

				// The body is copied out so it survives later use of the shared buffer. It stays
				// null when Content-Length is 0 or missing.
				body = new byte[bodyLen];

				System.arraycopy(BUFFER, 0, body, 0, bodyLen);
			}

			return statusCode;
		} catch (Throwable thr) {
			throw rethrow(thr);
		}
	}

	public final byte[] getBody() {
		return body;
	}

	private String buildRequestLine() {
		StringBuffer result = new StringBuffer();
		result.append(method).append(' ').append(path).append(' ').append("HTTP/1.1").append("\r\n");
		return result.toString();
	}

	private String buildHeaders() {
		StringBuffer result = new StringBuffer();
		Enumeration keys = requestHeaders.keys();

		while (keys.hasMoreElements()) {
			String header = (String) keys.nextElement();
			String value = (String) requestHeaders.get(header);
			result.append(header).append(':').append(' ').append(value).append("\r\n");
		}

		result.append("\r\n");

		return result.toString();
	}

	/**
	 * Names are lowercased, so the same header given in another case replaces the earlier one.
	 * Headers go out in Hashtable order, not the order they were set.
	 */
	public final void setHeader(String name, String value) {
		requestHeaders.put(name.toLowerCase(), value);
	}

	/**
	 * Lowercasing matches the keys stored by readResponse, so the lookup ignores case.
	 */
	public final String getHeader(String name) {
		return (String) responseHeaders.get(name.toLowerCase());
	}

	/**
	 * Returns -1 for a response without Content-Length.
	 */
	public final int getContentLength() {
		String header = (String) responseHeaders.get("content-length");
		if (header == null) {
			return -1;
		}

		// A value that is not a number after trimming makes parseInt throw NumberFormatException.
		header = header.trim();

		return Integer.parseInt(header);
	}

	// Rethrows checked I/O exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Callers write "throw rethrow(thr)" so the compiler sees the path end; this line itself
		// always throws the original throwable.
		throw (T) thrown;
	}
}
