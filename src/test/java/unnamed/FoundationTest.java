/*
 * Checks the low-level helpers against the JDK or fixed vectors: HMAC-SHA256 signing in Base64,
 * URL form encoding compared with URLEncoder, JSON reading of WIM replies with escapes and a
 * missing key, and inflation of data the JDK compressed with gzip at several levels.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

public class FoundationTest {

    @Test
    public void signsWithHmacSha256() throws Exception {
        // RFC 4231 test case 2
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=",
                HmacSigner.hmacSha256Base64("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void encodesUrlsAsFormEncoding() throws Exception {
        // Covers Latin accents, reserved characters, CJK text, a surrogate pair, and the
        // characters that form encoding leaves as they are.
        String[] samples = {"Grüße aus Köln", "1+1=2 & a/b?c", "日本語 テキスト", "emoji \uD83D\uDE00!", "safe-_.*"};
        for (int i = 0; i < samples.length; i++) {
            assertEquals(URLEncoder.encode(samples[i], "UTF-8"), UrlCodec.encode(samples[i], "UTF-8"));
        }
    }

    @Test
    public void parsesWimReplies() {
        JsonObject data = new JsonObject("{ \"response\" : {\"statusCode\":200,"
                + "\"data\":{\"message\":\"a \\\"b\\\"\\n\\u00e9\"}}}").getObject("response").getObject("data");
        assertEquals("a \"b\"\n\u00e9", data.getString("message"));
        try {
            data.getString("missing");
            fail();
        } catch (RuntimeException expected) {
        }
        // A body that is not JSON does not count as an OK reply.
        assertFalse(ResponseParser.isOk("<html>"));
    }

    private static byte[] gzip(byte[] data, final int level) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The instance initializer runs after GZIPOutputStream's constructor, so it sets the level
        // on the protected Deflater def before any data is written.
        GZIPOutputStream gz = new GZIPOutputStream(out) {
            {
                def.setLevel(level);
            }
        };
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    @Test
    public void inflatesGzip() throws Exception {
        StringBuilder text = new StringBuilder();
        Random random = new Random(1);
        // Seed 1 makes the 3000 records the same on every run, and they are long enough to span
        // many deflate blocks.
        for (int i = 0; i < 3000; i++) {
            text.append("{\"aimId\":\"").append(100000 + random.nextInt(500)).append("\",\"state\":\"online\"},");
        }
        byte[] big = text.toString().getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(big, GzipDecoder.decompress(gzip(big, Deflater.BEST_COMPRESSION)));
        // NO_COMPRESSION produces stored blocks, which the decoder reads by a different path than
        // compressed ones.
        assertArrayEquals(big, GzipDecoder.decompress(gzip(big, Deflater.NO_COMPRESSION)));
        byte[] small = "hi".getBytes();
        assertArrayEquals(small, GzipDecoder.decompress(gzip(small, Deflater.DEFAULT_COMPRESSION)));
        try {
            // Plain bytes lack the gzip header, so the decoder must throw IOException.
            GzipDecoder.decompress(small);
            fail();
        } catch (java.io.IOException expected) {
        }
    }
}
