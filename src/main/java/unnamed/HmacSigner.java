/*
 * Computes an HMAC-SHA256 of a string under a string key and returns the tag as Base64 text. The
 * text's bytes are streamed into the Hmac in chunks of up to 64 bytes. doFinal then fills a buffer
 * sized by getMacSize, which Base64Encoder encodes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class HmacSigner {

	public static String hmacSha256Base64(String inputKey, String plainText) {
		Hmac mac = new Hmac(new Sha256Digest());
		byte[] inBuf = new byte[64];
		byte[] outBuf = new byte[mac.getMacSize()];
		byte[] key = new byte[inputKey.length()];
		System.arraycopy(inputKey.getBytes(), 0, key, 0, inputKey.length());
		mac.init(key);
		int n;

		InputStream in = new ByteArrayInputStream(plainText.getBytes());

		try {
			// A read failure is only logged, and the MAC is still finalized over the bytes fed so
			// far.
			while ((n = in.read(inBuf)) != -1) {
				mac.update(inBuf, n);
			}
		} catch (Exception e) {
			Log.logError("HMAC_SHA256.mac() - Exception: ", e);
		}

		mac.doFinal(outBuf);

		// return base64 encoded
		return Base64Encoder.encode(outBuf);
	}
}
