/*
 * Form-encodes a string for URLs. Digits, ASCII letters and " -_.*" are kept, with space becoming
 * '+'. Every other character is encoded in the given charset, and each byte is written as %XX in
 * uppercase hex. For example, "a b" gives "a+b" and "é" in UTF-8 gives "%C3%A9". When nothing
 * changed, the input string itself is returned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlCodec {

	private static String SAFE_CHARS;

	public static String encode(String s, String charset) {
		boolean changed = false;
		boolean needNewWriter = false;
		// This is only the starting capacity of the per-character byte buffer, which grows if
		// needed.
		int maxBytesPerChar = 10;

		StringBuffer result = new StringBuffer(s.length());
		ByteArrayOutputStream charBytes = new ByteArrayOutputStream(maxBytesPerChar);
		OutputStreamWriter writer = null;

		try {
			writer = new OutputStreamWriter(charBytes, charset);
		} catch (UnsupportedEncodingException ex) {
			Log.logError("URLEncoder.encode() - UnsupportedEncodingException: ", ex);
		}

		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i);

			if (isSafeChar(c)) {
				if (c == ' ') {
					c = '+';
					changed = true;
				}

				result.append((char) c);
				// After a run of safe characters, a new writer over the same byte stream encodes
				// the next unsafe character.
				needNewWriter = true;
			} else {
				try {
					if (needNewWriter) {
						writer = new OutputStreamWriter(charBytes, charset);

						needNewWriter = false;
					}

					writer.write(c);

					// A high surrogate followed by a low surrogate is written as a pair, so the
					// charset encodes the whole code point.
					if (c >= 0xD800 && c <= 0xDBFF) {
						if ((i + 1) < s.length()) {
							int d = s.charAt(i + 1);

							if (d >= 0xDC00 && d <= 0xDFFF) {
								writer.write(d);
								i++;
							}
						}
					}

					// Flushing pushes the encoded bytes into charBytes before they are read out.
					writer.flush();
				} catch (IOException e) {
					// A character that fails to encode is dropped, and the buffer is cleared for
					// the next one.
					charBytes.reset();
					continue;
				}

				byte[] bytes = charBytes.toByteArray();

				for (int j = 0; j < bytes.length; j++) {
					result.append('%');

					// The mask after shifting removes sign extension, so byte 0xC3 gives the
					// digits C and 3.
					char ch = HexDigits.toHexChar((bytes[j] >> 4) & 0xF);
					if (Character.isDigit(ch)) {

					}
					result.append(Character.toUpperCase(ch));

					ch = HexDigits.toHexChar(bytes[j] & 0xF);
					if (Character.isDigit(ch)) {

					}
					result.append(Character.toUpperCase(ch));
				}

				// Clearing the buffer keeps each character's bytes separate from the next.
				charBytes.reset();
				changed = true;
			}
		}

		if (changed) {
			return result.toString();
		}

		return s;
	}

	private static boolean isSafeChar(int c) {
		int length = SAFE_CHARS.length();

		boolean safe = false;
		for (int i = 0; i < length; i++) {
			if (SAFE_CHARS.charAt(i) == c) {
				safe = true;
				break;
			}
		}
		return safe;
	}

	static {
		// The characters that pass through unencoded; space is among them so it can be turned into
		// '+'.
		SAFE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -_.*";
	}
}
