// Stand-in for the IM service's web API, written for this project's tests and manual runs (not the real service).
// Peer: a second user for the stand-in, talking to it through the same web API the MIDlet uses (HTTPS to
// api.login.icq.net / api.icq.net, signed like WimCommand, and the event fetch), so a person or a test can chat
// with the MIDlet.
//
// Command line (the client JVM options printed by ImStub/Certs make the host names and the certificate work):
//   java <client JVM options> -cp DIR imstub.Peer [--host H] [--https-port 443] [--fetch-port 5190]
//        [--truststore FILE --storepass PW] UIN PASSWORD [COMMAND]
// With a COMMAND it runs it and signs off; without, it reads commands from stdin and prints events as they come:
//   im UIN TEXT | state online|away|dnd|invisible|offline | status TEXT | auth UIN [TEXT] | wait SECONDS | quit
package imstub;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public final class Peer {
    private final String host;
    private final int httpsPort, fetchPort;
    private final SSLSocketFactory ssl;
    private String uin, token, key, fetchBaseURL, ts;
    private volatile String aimsid;
    private int seq = 1;
    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> ims = new ArrayList<>();

    /** Talks to the real host names on ports 443/5190, with the JVM's hosts file and trust store. */
    public Peer() throws Exception { this(null, 443, 5190, null, null); }

    /** host: connect there instead of the service's host names (null: use them); trustStore: PKCS12 file (null: the JVM's). */
    public Peer(String host, int httpsPort, int fetchPort, String trustStore, String storepass) throws Exception {
        this.host = host; this.httpsPort = httpsPort; this.fetchPort = fetchPort;
        if (trustStore == null) { ssl = null; return; }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) { ks.load(in, storepass.toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        ssl = c.getSocketFactory();
    }

    public String uin() { return uin; }
    public String aimsid() { return aimsid; }
    /** Every event received so far, as parsed JSON ({type, seqNum, eventData}). */
    public List<Map<String, Object>> events() { synchronized (events) { return new ArrayList<>(events); } }

    /** clientLogin, then startSession; true when signed on. */
    public boolean login(String uin, String password) throws IOException {
        this.uin = uin;
        Object r = request("POST", "api.login.icq.net", "/auth/clientLogin",
                "f=json&devId=imstub-peer&s=" + Wire.enc(uin) + "&pwd=" + Wire.enc(password) + "&tokenType=longterm&idType=ICQ");
        if (code(r) != 200) return false;
        token = (String) Wire.at(r, "response", "data", "token", "a");
        ts = String.valueOf(Wire.at(r, "response", "data", "hostTime"));
        key = Wire.hmac(password, (String) Wire.at(r, "response", "data", "sessionSecret"));
        return startSession();
    }

    /** startSession with the token held (as the MIDlet does with a stored token), following a ts correction or a token renewal. */
    public boolean startSession() throws IOException {
        Object r;
        for (int tries = 0; tries < 4; tries++) {
            r = get("api.icq.net", "/aim/startSession", "a=" + Wire.enc(token) + "&events="
                    + Wire.enc("presence,buddylist,im,offlineIM,userAddedToBuddyList") + "&f=json&k=imstub-peer&sessionTimeout=300&ts=" + ts
                    + "&view=online", true);
            Object data = Wire.at(r, "response", "data");
            if (code(r) == 400 && Wire.at(data, "ts") != null) ts = String.valueOf(Wire.at(data, "ts"));
            else if (code(r) == 200 && Wire.at(data, "renewToken") != null) {
                Object n = get("api.login.icq.net", "/auth/getInfo", "a=" + Wire.enc(token) + "&f=json&k=imstub-peer&renewToken=true&ts=" + ts, true);
                if (code(n) != 200) return false;
                token = (String) Wire.at(n, "response", "data", "token", "a");
            } else if (code(r) == 200) {
                aimsid = (String) Wire.at(data, "aimsid");
                fetchBaseURL = (String) Wire.at(data, "fetchBaseURL");
                seq = 1;
                return true;
            } else return false;
        }
        return false;
    }

    public boolean sendIM(String to, String text) throws IOException {
        return ok(get("api.icq.net", "/im/sendIM", "aimsid=" + aimsid + "&autoResponse=false&f=json&k=imstub-peer&message=" + Wire.enc(text)
                + "&offlineIM=true&t=" + Wire.enc(to), false));
    }

    /** online, away, dnd, invisible, offline (or any state word the service knows). */
    public boolean setState(String state) throws IOException {
        return ok(get("api.icq.net", "/presence/setState", "aimsid=" + aimsid + "&f=json&k=imstub-peer&view=" + Wire.enc(state), false));
    }

    public boolean setStatus(String statusMsg) throws IOException {
        return ok(get("api.icq.net", "/presence/setStatus", "aimsid=" + aimsid + "&f=json&k=imstub-peer&statusMsg=" + Wire.enc(statusMsg), false));
    }

    /** Asks target to add this user; the target gets userAddedToBuddyList with msg. */
    public boolean requestAuthorization(String target, String msg) throws IOException {
        return ok(get("api.icq.net", "/buddylist/requestAuthorization", "f=json&aimsid=" + aimsid + "&t=" + Wire.enc(target)
                + "&msg=" + Wire.enc(msg == null ? "" : msg), false));
    }

    public boolean logout() throws IOException {
        if (aimsid == null) return false;
        boolean r = ok(get("api.icq.net", "/aim/endSession", "a=" + Wire.enc(token) + "&aimsid=" + aimsid + "&f=json&k=imstub-peer", true));
        aimsid = null;
        return r;
    }

    /** One long poll (at most timeoutMs); returns the new events (also kept in events()); IMs are kept for pollIMs. */
    public List<Map<String, Object>> fetch(long timeoutMs) throws IOException {
        URI u = URI.create(fetchBaseURL);
        URL url = new URL("http://" + (host != null ? host : u.getHost()) + ":" + fetchPort + u.getRawPath() + "?" + u.getRawQuery()
                + "&f=json&seqNum=" + seq + "&timeout=" + timeoutMs);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setReadTimeout((int) timeoutMs + 10000);
        Object r = Wire.parse(read(c));
        List<Map<String, Object>> got = new ArrayList<>();
        if (code(r) != 200) throw new IOException("fetch: " + Wire.json(r));
        for (Object o : (List<?>) Wire.at(r, "response", "data", "events")) {
            @SuppressWarnings("unchecked") Map<String, Object> e = (Map<String, Object>) o;
            seq = ((Number) e.get("seqNum")).intValue() + 1;
            got.add(e);
            Object d = e.get("eventData");
            synchronized (ims) {
                if ("im".equals(e.get("type"))) ims.add(new String[] {(String) Wire.at(d, "source", "aimId"), (String) Wire.at(d, "message")});
                if ("offlineIM".equals(e.get("type"))) ims.add(new String[] {(String) Wire.at(d, "aimId"), (String) Wire.at(d, "message")});
            }
        }
        events.addAll(got);
        return got;
    }

    /** Fetches until at least one IM has come (or timeoutMs passed); returns and forgets the IMs as {from, text}. */
    public List<String[]> pollIMs(long timeoutMs) throws IOException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            synchronized (ims) { if (!ims.isEmpty()) break; }
            fetch(Math.min(left, 30000));
        }
        synchronized (ims) { List<String[]> r = new ArrayList<>(ims); ims.clear(); return r; }
    }

    // ---- HTTP ----

    private Object get(String h, String path, String params, boolean sign) throws IOException {
        if (sign) params += "&sig_sha256=" + Wire.enc(Wire.sign(key, "https://" + h + path, params));
        return request("GET", h, path, params);
    }

    private Object request(String method, String h, String path, String params) throws IOException {
        boolean post = method.equals("POST");
        URL url = new URL("https://" + (host != null ? host : h) + ":" + httpsPort + path + (post ? "" : "?" + params));
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        if (ssl != null) c.setSSLSocketFactory(ssl);
        if (post) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
        }
        return Wire.parse(read(c));
    }

    private static String read(HttpURLConnection c) throws IOException {
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " from " + c.getURL());
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    private static int code(Object r) {
        Object c = Wire.at(r, "response", "statusCode");
        return c instanceof Number ? ((Number) c).intValue() : -1;
    }

    private static boolean ok(Object r) { return code(r) == 200; }

    // ---- command line ----

    static String describe(Map<String, Object> e) {
        Object d = e.get("eventData");
        switch (String.valueOf(e.get("type"))) {
            case "im": return "IM from " + Wire.at(d, "source", "aimId") + ": " + Wire.at(d, "message");
            case "offlineIM": return "offline IM from " + Wire.at(d, "aimId") + ": " + Wire.at(d, "message");
            case "presence": return "presence " + Wire.at(d, "aimId") + " " + Wire.at(d, "state") + " \"" + Wire.at(d, "statusMsg") + "\"";
            case "userAddedToBuddyList": return "added by " + Wire.at(d, "requester") + ": " + Wire.at(d, "msg");
            case "buddylist": {
                StringBuilder b = new StringBuilder("buddy list:");
                for (Object g : (List<?>) Wire.at(d, "groups")) {
                    b.append(" [").append(Wire.at(g, "name")).append("]");
                    for (Object x : (List<?>) Wire.at(g, "buddies")) b.append(' ').append(Wire.at(x, "aimId")).append('(').append(Wire.at(x, "state")).append(')');
                }
                return b.toString();
            }
            default: return Wire.json(e);
        }
    }

    /** Runs one command line; false for quit. */
    boolean run(String line, boolean polling) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        String cmd = w[0], a1 = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "";
        boolean r;
        switch (cmd) {
            case "": return true;
            case "quit": case "exit": return false;
            case "im": r = sendIM(a1, rest); break;
            case "state": r = setState(a1); break;
            case "status": r = setStatus(line.trim().substring(6).trim()); break;
            case "auth": r = requestAuthorization(a1, rest); break;
            case "wait": {
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(a1) * 1000);
                for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                    if (polling) Thread.sleep(left);
                    else for (Map<String, Object> e : fetch(Math.min(left, 30000))) System.out.println("< " + describe(e));
                }
                return true;
            }
            default: System.out.println("commands: im UIN TEXT | state online|away|dnd|invisible|offline | status TEXT | auth UIN [TEXT] | wait SECONDS | quit"); return true;
        }
        System.out.println(r ? "ok" : "failed");
        return true;
    }

    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>();
        int i = 0;
        for (; i + 1 < a.length && a[i].startsWith("--"); i += 2) o.put(a[i].substring(2), a[i + 1]);
        if (a.length - i < 2) {
            System.err.println("usage: Peer [--host H] [--https-port 443] [--fetch-port 5190] [--truststore FILE --storepass PW] UIN PASSWORD [COMMAND]");
            System.exit(2);
        }
        Peer p = new Peer(o.get("host"), Integer.parseInt(o.getOrDefault("https-port", "443")), Integer.parseInt(o.getOrDefault("fetch-port", "5190")),
                o.get("truststore"), o.getOrDefault("storepass", "changeit"));
        if (!p.login(a[i], a[i + 1])) { System.err.println("login failed"); System.exit(1); }
        System.out.println("signed on as " + a[i] + " (session " + p.aimsid() + ")");
        if (a.length > i + 2) {
            p.run(String.join(" ", Arrays.asList(a).subList(i + 2, a.length)), false);
            p.logout();
            return;
        }
        Thread poller = new Thread(() -> {
            try { while (p.aimsid != null) for (Map<String, Object> e : p.fetch(30000)) System.out.println("< " + describe(e)); }
            catch (Exception e) { if (p.aimsid != null) System.out.println("event fetch stopped: " + e.getMessage()); }
        });
        poller.setDaemon(true);
        poller.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && p.run(line, true); ) { }
        p.logout();
    }
}
