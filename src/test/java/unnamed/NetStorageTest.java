/*
 * Tests networking and record storage against real endpoints: a JDK HttpServer that serves gzip
 * replies and a 404, a raw ServerSocket that answers the event socket, and record stores in a
 * temporary directory. Each test calls Emu.boot first, so the emulated platform is up before
 * HttpFetcher, HttpSocket or RecordStorage is used.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import icq.HistoryEntry;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.microedition.rms.RecordStore;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import testkit.Emu;

public class NetStorageTest {

    /**
     * The umlauts and the euro sign check that the inflated body is decoded as UTF-8.
     */
    private static final String TEXT = "{\"response\":{\"statusCode\":200,\"data\":\"Grüße €\"}}";

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    @Test
    public void inflatesGzipRepliesAndGivesNullOnAnErrorStatus() throws Exception {
        Emu.boot();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/missing")) {
                // A length of -1 sends the 404 without a body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] out;
            try {
                out = gzip(TEXT.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            HttpFetcher fetcher = new HttpFetcher();
            assertEquals(TEXT, fetcher.get(base + "/gzip"));
            assertNull(fetcher.get(base + "/missing"));
            // post to the missing path gives null, just as get does.
            assertNull(fetcher.post(base + "/missing", "x=1"));
        } finally {
            server.stop(0);
        }
    }

    /** The event fetch's raw socket: a reply without Content-Length. */
    @Test
    public void readsAStatusWithoutContentLengthOverTheEventSocket() throws Exception {
        Emu.boot();
        // The request URL names no port; the test expects the event socket to connect to the
        // listener on 5190.
        try (ServerSocket raw = new ServerSocket(5190)) {
            HttpSocket socket = HttpSocket.open("http://localhost/aim/fetchEvents?seqNum=1");
            socket.setMethod("GET");
            // Sending before accept works because the connection waits in the listen backlog.
            socket.sendRequest();
            try (Socket s = raw.accept()) {
                // The reply has Connection: close and no Content-Length, so the status must be
                // read without a known body length.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes());
                assertEquals(200, socket.readResponse());
            }
            socket.close();
        }
    }

    @Test
    public void storesStringsAndHistoryEntries() throws Exception {
        Emu.boot();
        // A fresh temporary directory gives each run empty record stores.
        Emu.rmsDir(Files.createTempDirectory("rms").toFile());
        RecordStorage storage = new RecordStorage();
        storage.deleteAll(); // none yet
        // Loading history that was never saved gives an entry with an empty contactId rather than
        // null.
        assertEquals("", storage.loadHistory("History0").contactId);
        // A null from listRecordStores means neither deleteAll nor the load created a store.
        assertNull(RecordStore.listRecordStores()); // and none made by the look
        assertNull(storage.load("user"));
        storage.save("user", "100001");
        // A second save under the same key replaces the first.
        storage.save("user", "100002");
        assertEquals("100002", storage.load("user"));

        HistoryEntry entry = new HistoryEntry();
        entry.contactId = "100002";
        entry.text = "Привет, Bob";
        entry.timestamp = 1700000000L;
        entry.incoming = false;
        storage.saveHistory("History0", entry);
        // A new RecordStorage reads the entry back, so the Cyrillic text and the long timestamp
        // come from the store and not from memory.
        HistoryEntry back = new RecordStorage().loadHistory("History0");
        assertEquals("100002|Привет, Bob|1700000000|false",
                back.contactId + "|" + back.text + "|" + back.timestamp + "|" + back.incoming);
    }
}
