package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import icq.HistoryEntry;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import testkit.Emu;

public class NetStorageTest {

    private static final String TEXT = "{\"response\":{\"statusCode\":200,\"data\":\"Grüße €\"}}";

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    @Test
    public void fetchesOverHttpAndRawSocket() throws Exception {
        Emu.boot();
        byte[] body = TEXT.getBytes(StandardCharsets.UTF_8);
        StringBuilder posted = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] out = body;
            if (path.equals("/missing")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            if (path.equals("/post")) {
                posted.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            if (path.equals("/gzip")) {
                try {
                    out = gzip(body);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            HttpFetcher fetcher = new HttpFetcher();
            assertEquals(TEXT, fetcher.get(base + "/plain"));
            assertEquals(TEXT, fetcher.get(base + "/gzip"));
            assertNull(fetcher.get(base + "/missing"));
            assertEquals(TEXT, fetcher.post(base + "/post", "f=json&s=100001"));
            assertEquals("f=json&s=100001", posted.toString());
            assertNull(fetcher.post(base + "/missing", "x=1"));
        } finally {
            server.stop(0);
        }

        // the event fetch: a raw socket to port 5190 of the URL's host
        try (ServerSocket raw = new ServerSocket(5190)) {
            Thread answer = new Thread(() -> {
                try {
                    for (int i = 0; i < 3; i++) {
                        try (Socket s = raw.accept()) {
                            InputStream in = s.getInputStream();
                            StringBuilder request = new StringBuilder();
                            while (!request.toString().endsWith("\r\n\r\n")) {
                                request.append((char) in.read());
                            }
                            byte[] out = i == 1 ? gzip(body) : body;
                            String status = i == 2 ? "503 Service Unavailable" : "200 OK";
                            OutputStream os = s.getOutputStream();
                            os.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + out.length
                                    + (i == 1 ? "\r\nContent-Encoding: gzip" : "") + "\r\n\r\n").getBytes());
                            os.write(out);
                            os.flush();
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            HttpFetcher fetcher = new HttpFetcher();
            assertEquals(TEXT, fetcher.getUsingSocket("http://localhost/aim/fetchEvents?aimsid=x&seqNum=1"));
            assertEquals(TEXT, fetcher.getUsingSocket("http://localhost/aim/fetchEvents?aimsid=x&seqNum=2"));
            assertNull(fetcher.getUsingSocket("http://localhost/aim/fetchEvents?aimsid=x&seqNum=3"));
            answer.join(5000);
        }
    }

    @Test
    public void storesStringsAndHistoryEntries() throws Exception {
        Emu.boot();
        Emu.rmsDir(Files.createTempDirectory("rms").toFile());
        RecordStorage storage = new RecordStorage();
        assertNull(storage.load("user"));
        storage.save("user", "100001");
        storage.save("user", "100002");
        assertEquals("100002", storage.load("user"));

        HistoryEntry entry = new HistoryEntry();
        entry.contactId = "100002";
        entry.text = "Привет, Bob";
        entry.timestamp = 1700000000L;
        entry.incoming = false;
        storage.saveHistory("History0", entry);
        HistoryEntry back = new RecordStorage().loadHistory("History0");
        assertEquals("100002|Привет, Bob|1700000000|false",
                back.contactId + "|" + back.text + "|" + back.timestamp + "|" + back.incoming);
    }
}
