// Stand-in for the IM service's web API, written for this project's tests and manual runs (not the real service).
// ImStub: starts the stand-in: the HTTPS web API (api.icq.net / api.login.icq.net, port 443), the plain HTTP/1.1
// event fetch that the MIDlet's HttpSocket reads (port 5190), and plain HTTP stand-ins for the upgrade check
// (/upgrade?ver=..) and the install report (/report?..) on a port of their own (8090). See Service for the replies.
//
// Options: --data stubs/accounts.txt  --https-port 443  --fetch-port 5190  --http-port 8090
//          --certs target/imstub (where Certs makes keystore, trust store and hosts file)
//          --keystore FILE --storepass PW (use this PKCS12 keystore instead)  --latest-version V
//          --token-max-age SECONDS  --clock-offset SECONDS
// In-process: ImStub s = new ImStub("--https-port", "8443"); s.start(); ... s.stop();
package imstub;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ImStub {
    private final Map<String, String> opt = new HashMap<>(Map.of("data", "stubs/accounts.txt", "https-port", "443",
            "fetch-port", "5190", "http-port", "8090", "certs", "target/imstub", "storepass", "changeit"));
    private final Service service;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private volatile String latestVersion;
    private HttpsServer https;
    private HttpServer http;
    private ServerSocket fetch;
    private ExecutorService pool;

    public ImStub(String... args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        service = new Service(Path.of(opt.get("data")));
        latestVersion = opt.get("latest-version");
        if (opt.containsKey("token-max-age")) service.setTokenMaxAge(Long.parseLong(opt.get("token-max-age")));
        if (opt.containsKey("clock-offset")) service.setClockOffset(Long.parseLong(opt.get("clock-offset")));
    }

    public Service service() { return service; }
    /** The raw queries of the install reports received so far. */
    public List<String> reports() { synchronized (reports) { return new ArrayList<>(reports); } }
    /** The version the upgrade check offers (null: never offers one). */
    public void setLatestVersion(String v) { latestVersion = v; }
    /** false: every request (API and event fetch, waiting ones too) gets HTTP 503, so the MIDlet's poll fails. */
    public void setAnswering(boolean on) { service.setAnswering(on); }
    /** Where the certificates and the hosts file are (unless --keystore was given). */
    public File certDir() { return new File(opt.get("certs")); }
    public int httpsPort() { return https.getAddress().getPort(); }
    public int fetchPort() { return fetch.getLocalPort(); }
    public int httpPort() { return http.getAddress().getPort(); }

    public void start() throws Exception {
        String pw = opt.get("storepass"), ks = opt.get("keystore");
        if (ks == null) {
            Certs.prepare(certDir(), pw);
            ks = new File(certDir(), Certs.KEYSTORE).getPath();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { store.load(in, pw.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "imstub"); t.setDaemon(true); return t; });
        https = HttpsServer.create(new InetSocketAddress(Integer.parseInt(opt.get("https-port"))), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> {
            String raw = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod()))
                raw = (raw == null ? "" : raw + "&") + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            boolean up = service.answering();
            String body = up ? service.call(ex.getRequestURI().getPath(), raw) : null;
            send(ex, !up ? 503 : body == null ? 404 : 200, body == null ? "" : body, "application/json; charset=utf-8");
        });
        fetch = new ServerSocket(Integer.parseInt(opt.get("fetch-port")));
        pool.execute(() -> {
            while (!fetch.isClosed()) try { Socket c = fetch.accept(); pool.execute(() -> fetchConnection(c)); } catch (Exception e) { }
        });
        http = HttpServer.create(new InetSocketAddress(Integer.parseInt(opt.get("http-port"))), 50);
        http.createContext("/upgrade", ex -> {
            String ver = param(ex, "ver"), latest = latestVersion;
            boolean newer = latest != null && compareVersions(latest, ver == null ? "0" : ver) > 0;
            send(ex, 200, newer ? "http://localhost:" + httpPort() + "/download/" + latest : "", "text/plain");
        });
        http.createContext("/report", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            reports.add(q == null ? "" : q);
            System.out.println("[imstub] install report: " + q);
            send(ex, 200, "OK", "text/plain");
        });
        http.createContext("/download/", ex -> send(ex, 200, "IM stand-in: no real download here.\n", "text/plain"));
        for (HttpServer s : List.of(https, http)) { s.setExecutor(pool); s.start(); }
        System.out.println("[imstub] stand-in for the IM service's web API (not the real service)\n"
                + "[imstub] HTTPS API   https://api.icq.net:" + httpsPort() + " and https://api.login.icq.net:" + httpsPort() + "\n"
                + "[imstub] event fetch http://api.icq.net:" + fetchPort() + "/aim/fetchEvents\n"
                + "[imstub] upgrade     http://localhost:" + httpPort() + "/upgrade  (latest version: " + latestVersion + ")\n"
                + "[imstub] report      http://localhost:" + httpPort() + "/report?\n"
                + (opt.containsKey("keystore") ? "" : "[imstub] client JVM options: " + Certs.clientJvmOptions(certDir(), pw)));
    }

    public void stop() {
        service.setAnswering(false);
        for (HttpServer s : new HttpServer[] {https, http}) if (s != null) s.stop(0);
        try { if (fetch != null) fetch.close(); } catch (IOException e) { }
        if (pool != null) pool.shutdownNow();
        service.setAnswering(true);
    }

    /**
     * The event fetch, served by hand: the MIDlet's HttpSocket sends "GET /path?query HTTP/1.1" with no Host header
     * (which JDK's HttpServer refuses) and needs "Name: value" headers with a Content-Length.
     */
    private void fetchConnection(Socket c) {
        try (c; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            while (true) {
                StringBuilder head = new StringBuilder();
                for (int b; head.indexOf("\r\n\r\n") < 0 && head.indexOf("\n\n") < 0; head.append((char) b)) if ((b = in.read()) < 0) return;
                String target = head.toString().split(" ")[1];
                String body = service.fetch(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
                byte[] b = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                out.write(((body == null ? "HTTP/1.1 503 Service Unavailable" : "HTTP/1.1 200 OK") + "\r\nContent-Type: application/json; charset=utf-8"
                        + "\r\nContent-Length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(b);
                out.flush();
            }
        } catch (Exception e) { }
    }

    private static String param(HttpExchange ex, String k) {
        List<String> v = Wire.query(ex.getRequestURI().getRawQuery()).get(k);
        return v == null ? null : v.get(0);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(num(i < x.length ? x[i] : "0"), num(i < y.length ? y[i] : "0"));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /** Sends a whole reply with its Content-Length, as the MIDlet's HttpSocket requires. */
    private static void send(HttpExchange ex, int code, String body, String type) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        new ImStub(args).start();
    }
}
