package unnamed;

import static org.junit.Assert.*;

import icq.MessageRecord;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class FoundationTest {

    private static String jdkHmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes()));
    }

    @Test
    public void signsRequestsAsWimCommandDoes() throws Exception {
        // RFC 4231 test case 2
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=",
                HmacSigner.hmacSha256Base64("Jefe", "what do ya want for nothing?"));
        // the signing key is itself an HMAC, then keys the signature over the request
        String signingKey = HmacSigner.hmacSha256Base64("secret pass", "session-secret-123");
        assertEquals(jdkHmac("secret pass", "session-secret-123"), signingKey);
        String url = "https://api.icq.net/aim/startSession";
        String params = "a=" + UrlCodec.encode("tok+en/=", "UTF-8") + "&f=json&k=dev&ts=1700000000"
                + "&events=" + UrlCodec.encode("presence,im", "UTF-8") + "&pad=" + "x".repeat(150);
        String text = "GET&" + UrlCodec.encode(url, "UTF-8") + "&" + UrlCodec.encode(params, "UTF-8");
        assertTrue(text.startsWith("GET&https%3A%2F%2Fapi.icq.net%2Faim%2FstartSession&a%3Dtok%252Ben%252F%253D%26f"));
        assertEquals(jdkHmac(signingKey, text), HmacSigner.hmacSha256Base64(signingKey, text));
    }

    @Test
    public void encodesUrlsAsFormEncoding() throws Exception {
        String[] samples = {"Grüße aus Köln", "1+1=2 & a/b?c", "日本語 テキスト", "emoji \uD83D\uDE00!", "safe-_.*"};
        for (int i = 0; i < samples.length; i++) {
            assertEquals(URLEncoder.encode(samples[i], "UTF-8"), UrlCodec.encode(samples[i], "UTF-8"));
        }
    }

    @Test
    public void parsesWimReplies() {
        JsonObject reply = new JsonObject("{ \"response\" : {\"statusCode\":200, \"statusText\":\"OK\","
                + "\"data\":{\"events\":[{\"type\":\"im\",\"seqNum\":7,\"eventData\":{\"message\":\"a \\\"b\\\"\\n\\u00e9\","
                + "\"timestamp\":1700000000123,\"source\":{\"aimId\":\"100002\"}}}],\"empty\":{},\"list\":[]}}}");
        JsonObject data = reply.getObject("response").getObject("data");
        assertEquals("200", reply.getObject("response").getString("statusCode"));
        JsonObject ev = data.getArray("events").getObject(0);
        assertEquals(7, ev.getInt("seqNum"));
        assertEquals("a \"b\"\n\u00e9", ev.getObject("eventData").getString("message"));
        assertEquals(1700000000123L, ev.getObject("eventData").getLong("timestamp"));
        assertEquals("100002", ev.getObject("eventData").getObject("source").getString("aimId"));
        assertEquals(0, data.getArray("list").size());
        assertFalse(data.getObject("empty").has("x"));
        try {
            data.getString("missing");
            fail();
        } catch (RuntimeException expected) {
        }

        MessageRecord member = new ResponseParser().parseMember("{\"response\":{\"statusCode\":200,\"data\":{\"infoArray\":[{\"profile\":"
                + "{\"aimId\":\"100002\",\"friendlyName\":\"Bob\",\"firstName\":\"Robert\",\"lastName\":\"Smith\",\"gender\":\"male\","
                + "\"birthDate\":86400,\"phone\":\"+15550100\",\"country\":\"US\"}}]}}}");
        assertEquals("Bob|Robert|Smith|100002|+15550100|US|male|86400", member.id + "|" + member.nickname + "|" + member.group
                + "|" + member.from + "|" + member.status + "|" + member.message + "|" + member.subject + "|" + member.timestamp);
        assertNull(new ResponseParser().parseMember("{\"response\":{\"statusCode\":200,\"data\":{\"infoArray\":[]}}}"));

        String[] blocks = ResponseParser.parseList("{\"response\":{\"statusCode\":200,\"data\":{\"pdMode\":\"permitAll\",\"blocks\":[\"100003\",\"100004\"]}}}");
        assertArrayEquals(new String[] {"100003", "100004", null}, blocks);
        assertArrayEquals(new String[] {null}, ResponseParser.parseList(null));
        assertTrue(ResponseParser.isOk("{\"response\":{\"statusCode\":200}}"));
        assertFalse(ResponseParser.isOk("{\"response\":{\"statusCode\":401,\"statusText\":\"Unauthorized\"}}"));
        assertFalse(ResponseParser.isOk("<html>"));
        assertEquals("facebook,twitter", ResponseParser.parseText("{\"response\":{\"statusCode\":200,\"data\":{\"services\":[\"facebook\",\"twitter\"]}}}"));
    }

    private static byte[] gzip(byte[] data, final int level) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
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
        for (int i = 0; i < 3000; i++) {
            text.append("{\"aimId\":\"").append(100000 + random.nextInt(500)).append("\",\"state\":\"online\"},");
        }
        byte[] big = text.toString().getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(big, GzipDecoder.decompress(gzip(big, Deflater.BEST_COMPRESSION)));
        assertArrayEquals(big, GzipDecoder.decompress(gzip(big, Deflater.NO_COMPRESSION)));
        byte[] small = "hi".getBytes();
        assertArrayEquals(small, GzipDecoder.decompress(gzip(small, Deflater.DEFAULT_COMPRESSION)));
        try {
            GzipDecoder.decompress(small);
            fail();
        } catch (java.io.IOException expected) {
        }
    }
}
