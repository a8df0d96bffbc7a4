/*
 * Encodes a byte array as standard Base64 text with '=' padding. A 64-character lookup table is
 * built once in the static initializer, in the order A–Z, a–z, 0–9, '+', '/'. Each group of three
 * input bytes becomes four table characters.
 */
package unnamed;

public final class Base64Encoder {

	private static char[] BASE64_CHARS;

	static {
		BASE64_CHARS = new char[64];
		int i = 0;

		for (char c = 'A'; c <= 'Z'; c++) {
			BASE64_CHARS[i++] = c;
		}

		for (char c = 'a'; c <= 'z'; c++) {
			BASE64_CHARS[i++] = c;
		}

		for (char c = '0'; c <= '9'; c++) {
			BASE64_CHARS[i++] = c;
		}

		BASE64_CHARS[i++] = '+';
		BASE64_CHARS[i] = '/';
	}

	public final static String encode(byte[] src) {
		int srcLen = src.length;
		// This counts the characters that carry data: (4n+2)/3. For 1 byte that is 2, so the last
		// two of the four characters become '='. For 2 bytes it is 3.
		int dstLen = (((srcLen << 2) + 2) / 3);
		// The output is always a whole number of four-character groups, and an empty input gives
		// an empty string.
		char[] dst = new char[((srcLen + 2) / 3) << 2];
		int srcPos = 0;
		int dstPos = 0;

		while (srcPos < srcLen) {
			int b0 = src[srcPos++] & 0xFF;
			// Missing trailing bytes are read as 0, and positions at or past dstLen are replaced
			// by '=' below.
			int b1 = (srcPos < srcLen) ? (src[srcPos++] & 0xFF) : 0;
			int b2 = (srcPos < srcLen) ? (src[srcPos++] & 0xFF) : 0;
			int char0 = b0 >>> 2;
			int char1 = ((b0 & 0x03) << 4) | (b1 >>> 4);
			int char2 = ((b1 & 0x0F) << 2) | (b2 >>> 6);
			int char3 = b2 & 0x3F;
			dst[dstPos++] = BASE64_CHARS[char0];
			dst[dstPos++] = BASE64_CHARS[char1];
			dst[dstPos] = (dstPos < dstLen) ? BASE64_CHARS[char2] : '=';
			dstPos++;
			dst[dstPos] = (dstPos < dstLen) ? BASE64_CHARS[char3] : '=';
			dstPos++;
		}

		return new String(dst);
	}
}
