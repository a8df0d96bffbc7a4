package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Form-style URL encoding. Listed characters pass through, with space becoming '+'. Every other
 * character is encoded in the named charset as uppercase %XX pairs.
 */
public final class UrlCodec {

	private static String SAFE_CHARS;

	public static String encode(String dcsId, String category) {
		boolean replaced;
		boolean unsafe;
		StringBuffer outBuf;
		ByteArrayOutputStream bufOut;
		replaced = false;
		unsafe = false;
		int maxBytesPerChar;

		maxBytesPerChar = 10;
		outBuf = new StringBuffer(dcsId.length());
		bufOut = new ByteArrayOutputStream(maxBytesPerChar);
		OutputStreamWriter writer = null;

		try {
			writer = new OutputStreamWriter(bufOut, category);
		} catch (UnsupportedEncodingException ex) {
			Log.logError("URLEncoder.encode() - UnsupportedEncodingException: ", ex);
		}

		for (int i = 0; i < dcsId.length(); i++) {
			int c = dcsId.charAt(i);

			if (isSafeChar(c)) {
				if (c == ' ') {
					c = '+';
					replaced = true;
				}

				outBuf.append((char) c);
				// After a pass-through character, the next encoded character gets a fresh writer.
				unsafe = true;
			} else {
				try {
					if (unsafe) {
						writer = new OutputStreamWriter(bufOut, category);

						unsafe = false;
					}

					writer.write(c);

					// A high surrogate followed by a low surrogate is written as one pair so the
					// charset encodes the whole code point.
					if (c >= 0xD800 && c <= 0xDBFF) {
						if ((i + 1) < dcsId.length()) {
							int d = dcsId.charAt(i + 1);

							if (d >= 0xDC00 && d <= 0xDFFF) {
								writer.write(d);
								i++;
							}
						}
					}

					writer.flush();
				} catch (IOException e) {
					// On a write failure, the partial bytes are dropped and the character is left
					// out of the output.
					bufOut.reset();
					continue;
				}

				byte[] ba = bufOut.toByteArray();

				for (int j = 0; j < ba.length; j++) {
					outBuf.append('%');

					char ch;
					ch = HexDigits.toHexChar((ba[j] >> 4) & 0xF);
					if (Character.isDigit(ch)) {

					}
					outBuf.append(Character.toUpperCase(ch));

					ch = HexDigits.toHexChar(ba[j] & 0xF);
					if (Character.isDigit(ch)) {

					}
					outBuf.append(Character.toUpperCase(ch));
				}

				bufOut.reset();
				replaced = true;
			}
		}

		// When nothing was replaced or encoded, the original string instance is returned.
		if (replaced) {
			return outBuf.toString();
		}

		return dcsId;
	}

	private static boolean isSafeChar(int c) {
		int length = SAFE_CHARS.length();

		boolean b = false;
		for (int i = 0; i < length; i++) {
			if (SAFE_CHARS.charAt(i) == c) {
				b = true;
				break;
			}
		}
		return b;
	}

	static {
		SAFE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -_.*";
	}
}
