// Stand-in for the IM service's web API, written for this project's tests and manual runs (not the real service).
// Service: the IM work behind every request the MIDlet sends: accounts, tokens, sessions, buddy lists, presence,
// message delivery, blocks, profiles. Accounts come from a plain data file (accounts.txt); changes live in memory.
//
// Every reply is {"response":{"statusCode":N,"statusText":"..","data":{..}}} (HTTP 200; numbers are JSON numbers).
// data by endpoint (query parameters as WimCommand sends them; * = must carry a valid sig_sha256):
//   auth/clientLogin (POST s,pwd)   {token:{a,expiresIn},sessionSecret,hostTime,loginId}; 330 on a wrong uin/password
//   aim/startSession* (a,ts,events,view)  {aimsid,fetchBaseURL,ts,myInfo:{aimId,displayId,friendly,state,statusMsg,userType}}
//                                   401 unknown token; 403 bad signature; 400 + statusDetailCode 1015 + data {ts} when ts
//                                   is more than 300 s off; {renewToken:true} when the token is older than its max age
//   auth/getInfo* (a,renewToken=true)  {token:{a,expiresIn}} (a new token, same session secret)
//   aim/endSession*                 {}
//   fetch: fetchBaseURL&seqNum&timeout  {fetchBaseURL,timeToNextFetch,events:[{type,seqNum,eventData}]}; events:
//     buddylist {groups:[{name,buddies:[BUDDY]}]}   presence BUDDY   im {source:BUDDY,message,timestamp,autoresponse}
//     offlineIM {aimId,message,timestamp}           userAddedToBuddyList {requester,msg}
//     BUDDY = {aimId,friendly,state,statusMsg,userType:"icq"} or, for a phone contact,
//             {aimId:"+number",friendly,state:"offline",userType:"sms",nonBuddy:1,smsNumber}
//   presence/setState (view), presence/setStatus (statusMsg)   {myInfo}; the buddies' sessions get a presence event
//   im/sendIM (t,message,offlineIM) {msgId,state:"delivered"|"offline"|"sms"}; 602 unknown target or an SMS
//                                   number not "+" and digits; 607 no SMS left;
//                                   603 target offline with offlineIM=false;
//                                   a message to someone who blocks or ignores the sender is dropped (still 200)
//   buddylist/addBuddy (buddy,group,nonBuddy,preAuthorized,authorizationMsg)  {}; 602 unknown uin; the owner's
//                                   sessions get a new buddylist, the added user a userAddedToBuddyList
//   buddylist/removeBuddy* (buddy,group)  {}; 404 not in the list
//   buddylist/setBuddyAttribute* (t,friendly,smsNumber)  {}; 404 not in the list
//   buddylist/getBuddyAttribute* (buddy)  {aimId,friendly,smsNumber}; 404 not in the list
//   buddylist/requestAuthorization (t,msg)  {}; the target gets userAddedToBuddyList; 602 unknown uin
//   preference/getPermitDeny*       {pdMode:"permitAll"|"denySome",allows:[],blocks:[uin..],ignores:[uin..]}
//   preference/setPermitDeny* (pdBlock,pdIgnore,pdBlockRemove,pdIgnoreRemove,pdMode)  {}
//   memberDir/get (t)               {infoArray:[{profile:PROFILE}]} (empty array for an unknown uin)
//   memberDir/search (keyword,nToSkip,nToGet)  {infoArray:[{profile:PROFILE}..] (that page),nTotal}: matches on
//                                   the uin, the phone, or part of a friendly/first/last name
//     PROFILE = {aimId,displayId,friendlyName,firstName,lastName,gender,birthDate(seconds),phone,
//                country,statusMsg,state}
//   memberDir/update (set=NAME=VALUE repeated; NAME one of the PROFILE text fields or birthDate)  {}
//   aim/getSMSInfo* (phone)         {phone,smsStatus (SMS left to send, an int),smsMax}
//   lifestream/getUserDetails       {services:["facebook","twitter"]} (the linked services that are on)
//   lifestream/setUserPreference (service,pushStatus)  {service,pushStatus:"on"|"off"}
// Other requests than clientLogin/startSession/getInfo need a known aimsid (else 401).
package imstub;

import static imstub.Wire.obj;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;

public final class Service {
    static final int SMS_MAX = 20, TS_WINDOW = 300, MAX_POLL_MS = 60000, MAX_REPLY = 15000;
    static final Set<String> SIGNED = Set.of("/aim/startSession", "/auth/getInfo", "/aim/endSession", "/buddylist/removeBuddy",
            "/buddylist/setBuddyAttribute", "/buddylist/getBuddyAttribute", "/aim/getSMSInfo", "/preference/getPermitDeny",
            "/preference/setPermitDeny");
    static final List<String> PROFILE = List.of("friendlyName", "firstName", "lastName", "gender", "birthDate", "phone", "country");

    static final class Account {
        String uin, password, statusMsg = "", state = "offline", shown = "";
        final Map<String, String> prof = new HashMap<>();
        final LinkedHashMap<String, List<Buddy>> groups = new LinkedHashMap<>();
        final Set<String> blocks = new LinkedHashSet<>(), ignores = new LinkedHashSet<>(), services = new TreeSet<>();
        final List<Object[]> pending = new ArrayList<>(); // {type, eventData} kept for the next session
        String pdMode = null;
        int smsSent;
        String friendly() { return prof.getOrDefault("friendlyName", ""); }
    }

    static final class Buddy {
        String aimId, nick, sms;
        boolean phone;
    }

    static final class Token {
        String a, uin, secret;
        long issued;
    }

    static final class Session {
        String id, uin, secret;
        Set<String> events;
        long lastSeen, timeoutMs;
        int polling, nextSeq = 1;
        final List<Object[]> queue = new ArrayList<>(); // {seq, json map}
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<String> sms = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long clockOffset, tokenMaxAge = 7 * 86400;
    private boolean answering = true;
    private int msgIds;

    public Service(Path data) throws Exception {
        Account a = null;
        for (String line : Files.readAllLines(data)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                a = new Account();
                a.uin = line.substring(1, line.indexOf(']')).trim();
                accounts.put(a.uin, a);
                continue;
            }
            int e = line.indexOf('=');
            String k = line.substring(0, e).trim(), v = line.substring(e + 1).trim();
            if (k.equals("password")) a.password = v;
            else if (k.equals("statusMsg")) a.statusMsg = v;
            else if (k.equals("birthDate")) a.prof.put(k, String.valueOf(LocalDate.parse(v).toEpochDay() * 86400));
            else if (k.equals("services")) a.services.addAll(list(v));
            else if (k.equals("blocks")) a.blocks.addAll(list(v));
            else if (k.startsWith("group ")) {
                List<Buddy> g = a.groups.computeIfAbsent(k.substring(6).trim(), x -> new ArrayList<>());
                for (String entry : list(v)) {
                    String[] p = entry.split("\\s+", 2);
                    g.add(buddy(p[0], p.length > 1 ? p[1] : null));
                }
            } else a.prof.put(k, v);
        }
        for (Account x : accounts.values()) x.shown = shownKey(x);
    }

    // ---- for tests and the console ----

    public synchronized void setAnswering(boolean on) { answering = on; notifyAll(); }
    public synchronized boolean answering() { return answering; }
    /** Shifts the service clock (seconds); a client's ts then looks off and startSession answers 1015. */
    public synchronized void setClockOffset(long seconds) { clockOffset = seconds; }
    /** Tokens older than this (seconds) get a renewToken reply at startSession. */
    public synchronized void setTokenMaxAge(long seconds) { tokenMaxAge = seconds; }
    /** Makes every token issued so far old, so the next startSession with it answers renewToken. */
    public synchronized void expireTokens() { for (Token t : tokens.values()) t.issued = Long.MIN_VALUE / 2; }
    /** Visible presence of an account ("offline" when not signed on or invisible). */
    public synchronized String presence(String uin) { return presence(accounts.get(uin)); }
    public synchronized String statusMsg(String uin) { return accounts.get(uin).statusMsg; }
    /** The buddy list as "group/aimId" entries. */
    public synchronized List<String> buddies(String uin) {
        List<String> r = new ArrayList<>();
        accounts.get(uin).groups.forEach((g, l) -> l.forEach(b -> r.add(g + "/" + b.aimId)));
        return r;
    }
    public synchronized Set<String> blocks(String uin) { return new LinkedHashSet<>(accounts.get(uin).blocks); }
    public synchronized Map<String, String> profile(String uin) { return new HashMap<>(accounts.get(uin).prof); }
    /** SMS accepted so far, as "from -> +number: text". */
    public synchronized List<String> sms() { return new ArrayList<>(sms); }
    /** Number of live sessions of an account. */
    public synchronized int sessions(String uin) { return (int) sessions.values().stream().filter(s -> s.uin.equals(uin)).count(); }

    // ---- requests ----

    long now() { return System.currentTimeMillis() / 1000 + clockOffset; }

    /** Answers one API request (path like "/aim/startSession", the raw query or form body); null for an unknown path. */
    public synchronized String call(String path, String raw) {
        sweep();
        Map<String, List<String>> q = Wire.query(raw);
        if (path.equals("/auth/clientLogin")) return clientLogin(q);
        if (path.equals("/aim/startSession") || path.equals("/auth/getInfo")) {
            Token t = tokens.get(p(q, "a", ""));
            if (t == null) return err(401, "Authentication required");
            if (!signed(path, raw, t.uin, t.secret)) return err(403, "Invalid signature");
            return path.equals("/auth/getInfo") ? getInfo(t, q) : startSession(t, q);
        }
        Session s = sessions.get(p(q, "aimsid", ""));
        if (s == null) return err(401, "Authentication required");
        if (SIGNED.contains(path) && !signed(path, raw, s.uin, s.secret)) return err(403, "Invalid signature");
        s.lastSeen = System.currentTimeMillis();
        Account me = accounts.get(s.uin);
        switch (path) {
            case "/aim/endSession": return endSession(s);
            case "/presence/setState": me.state = p(q, "view", "online").toLowerCase(); changed(me); return ok(obj("myInfo", myInfo(me)));
            case "/presence/setStatus": me.statusMsg = p(q, "statusMsg", ""); changed(me); return ok(obj("myInfo", myInfo(me)));
            case "/im/sendIM": return sendIM(me, q);
            case "/buddylist/addBuddy": return addBuddy(me, q);
            case "/buddylist/removeBuddy": return removeBuddy(me, q);
            case "/buddylist/setBuddyAttribute": return setBuddyAttribute(me, q);
            case "/buddylist/getBuddyAttribute": {
                Buddy b = find(me, id(p(q, "buddy", "")));
                return b == null ? err(404, "Not in buddy list") : ok(obj("aimId", b.aimId, "friendly", nick(b), "smsNumber", b.sms == null ? "" : b.sms));
            }
            case "/buddylist/requestAuthorization": {
                Account x = accounts.get(id(p(q, "t", "")));
                if (x == null) return err(602, "Invalid target");
                if (!blocked(x, me.uin)) deliver(x, "userAddedToBuddyList", obj("requester", me.uin, "msg", p(q, "msg", "")));
                return ok(obj());
            }
            case "/preference/getPermitDeny":
                return ok(obj("pdMode", me.pdMode != null ? me.pdMode : me.blocks.isEmpty() ? "permitAll" : "denySome",
                        "allows", List.of(), "blocks", new ArrayList<>(me.blocks), "ignores", new ArrayList<>(me.ignores)));
            case "/preference/setPermitDeny":
                for (String v : all(q, "pdBlock")) me.blocks.add(id(v));
                for (String v : all(q, "pdIgnore")) me.ignores.add(id(v));
                for (String v : all(q, "pdBlockRemove")) me.blocks.remove(id(v));
                for (String v : all(q, "pdIgnoreRemove")) me.ignores.remove(id(v));
                if (q.containsKey("pdMode")) me.pdMode = p(q, "pdMode", null);
                return ok(obj());
            case "/memberDir/get": {
                List<Object> r = new ArrayList<>();
                for (String t : all(q, "t")) { Account x = accounts.get(id(t)); if (x != null) r.add(obj("profile", profile(x))); }
                return ok(obj("infoArray", r));
            }
            case "/memberDir/search":
                return search(p(q, "keyword", ""), Integer.parseInt(p(q, "nToSkip", "0")), Integer.parseInt(p(q, "nToGet", "20")));
            case "/memberDir/update":
                for (String v : q.getOrDefault("set", List.of())) {
                    int e = v.indexOf('=');
                    if (e > 0 && PROFILE.contains(v.substring(0, e))) me.prof.put(v.substring(0, e), v.substring(e + 1));
                }
                changed(me);
                return ok(obj());
            case "/aim/getSMSInfo": return ok(obj("phone", id(p(q, "phone", "")), "smsStatus", SMS_MAX - me.smsSent, "smsMax", SMS_MAX));
            case "/lifestream/getUserDetails": return ok(obj("services", new ArrayList<>(me.services)));
            case "/lifestream/setUserPreference": {
                String svc = p(q, "service", ""), ps = p(q, "pushStatus", "on").toLowerCase();
                boolean on = !(ps.equals("off") || ps.equals("0") || ps.equals("false"));
                if (on) me.services.add(svc); else me.services.remove(svc);
                return ok(obj("service", svc, "pushStatus", on ? "on" : "off"));
            }
            default: return null;
        }
    }

    private String clientLogin(Map<String, List<String>> q) {
        Account a = accounts.get(p(q, "s", ""));
        if (a == null || !a.password.equals(p(q, "pwd", null))) return err(330, "Invalid username or password");
        Token t = newToken(a.uin, hex(16));
        return ok(obj("token", obj("a", t.a, "expiresIn", tokenMaxAge), "sessionSecret", t.secret, "hostTime", now(), "loginId", a.uin));
    }

    private String getInfo(Token t, Map<String, List<String>> q) {
        if (!"true".equals(p(q, "renewToken", ""))) return ok(obj("aimId", t.uin));
        tokens.remove(t.a);
        Token n = newToken(t.uin, t.secret);
        return ok(obj("token", obj("a", n.a, "expiresIn", tokenMaxAge)));
    }

    private String startSession(Token t, Map<String, List<String>> q) {
        long ts = Long.parseLong(p(q, "ts", "0"));
        if (Math.abs(ts - now()) > TS_WINDOW)
            return Wire.json(obj("response", obj("statusCode", 400, "statusText", "Invalid timestamp", "statusDetailCode", 1015, "data", obj("ts", now()))));
        if (now() - t.issued > tokenMaxAge) return ok(obj("renewToken", true));
        Account me = accounts.get(t.uin);
        Session s = new Session();
        s.id = me.uin + "-" + hex(8);
        s.uin = me.uin;
        s.secret = t.secret;
        s.events = q.containsKey("events") ? new HashSet<>(list(p(q, "events", ""))) : null;
        s.timeoutMs = Long.parseLong(p(q, "sessionTimeout", "300")) * 1000;
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.id, s);
        me.state = p(q, "view", "online").toLowerCase();
        enqueue(s, "buddylist", buddyList(me));
        me.pending.removeIf(ev -> enqueue(s, (String) ev[0], ev[1]));
        changed(me);
        System.out.println("[imstub] " + me.uin + " signed on, session " + s.id);
        return ok(obj("aimsid", s.id, "fetchBaseURL", fetchUrl(s), "ts", now(), "myInfo", myInfo(me)));
    }

    private String endSession(Session s) {
        sessions.remove(s.id);
        notifyAll();
        changed(accounts.get(s.uin));
        System.out.println("[imstub] " + s.uin + " signed off, session " + s.id);
        return ok(obj());
    }

    private String sendIM(Account me, Map<String, List<String>> q) {
        String t = id(p(q, "t", "")), msg = p(q, "message", ""), msgId = me.uin + "-" + (++msgIds);
        if (t.startsWith("+")) {
            if (!t.matches("\\+[0-9]+")) return err(602, "Invalid SMS number");
            if (me.smsSent >= SMS_MAX) return err(607, "SMS limit reached");
            me.smsSent++;
            sms.add(me.uin + " -> " + t + ": " + msg);
            System.out.println("[imstub] SMS " + me.uin + " -> " + t + ": " + msg);
            return ok(obj("msgId", msgId, "state", "sms"));
        }
        Account to = accounts.get(t);
        if (to == null) return err(602, "Invalid target");
        System.out.println("[imstub] IM " + me.uin + " -> " + t + (blocked(to, me.uin) ? " (blocked, dropped)" : "") + ": " + msg);
        if (blocked(to, me.uin)) return ok(obj("msgId", msgId, "state", "delivered"));
        if (online(to)) {
            Buddy b = find(to, me.uin);
            enqueueAll(to, "im", obj("source", b != null ? buddyInfo(b) : info(me, null), "message", msg, "timestamp", now(), "autoresponse", 0));
            return ok(obj("msgId", msgId, "state", "delivered"));
        }
        if ("false".equals(p(q, "offlineIM", "true"))) return err(603, "Target offline");
        to.pending.add(new Object[] {"offlineIM", obj("aimId", me.uin, "message", msg, "timestamp", now())});
        return ok(obj("msgId", msgId, "state", "offline"));
    }

    private String addBuddy(Account me, Map<String, List<String>> q) {
        String id = id(p(q, "buddy", "")), group = p(q, "group", "General");
        boolean phone = "1".equals(p(q, "nonBuddy", "")) || id.startsWith("+");
        if (id.isEmpty() || !phone && !accounts.containsKey(id) || id.equals(me.uin)) return err(602, "Invalid target");
        Buddy b = find(me, id);
        if (b == null) b = buddy(id, null);
        else for (List<Buddy> l : me.groups.values()) l.remove(b);
        me.groups.computeIfAbsent(group.isEmpty() ? "General" : group, x -> new ArrayList<>()).add(b);
        Account x = accounts.get(id);
        if (x != null && find(x, me.uin) == null && !blocked(x, me.uin))
            deliver(x, "userAddedToBuddyList", obj("requester", me.uin, "msg", p(q, "authorizationMsg", "")));
        enqueueAll(me, "buddylist", buddyList(me));
        return ok(obj());
    }

    private String removeBuddy(Account me, Map<String, List<String>> q) {
        String id = id(p(q, "buddy", ""));
        List<Buddy> g = me.groups.get(p(q, "group", ""));
        boolean done = g != null && g.removeIf(b -> b.aimId.equals(id));
        for (List<Buddy> l : me.groups.values()) if (!done) done = l.removeIf(b -> b.aimId.equals(id));
        return done ? ok(obj()) : err(404, "Not in buddy list");
    }

    private String setBuddyAttribute(Account me, Map<String, List<String>> q) {
        Buddy b = find(me, id(p(q, "t", "")));
        if (b == null) return err(404, "Not in buddy list");
        if (q.containsKey("friendly")) b.nick = p(q, "friendly", "").trim().isEmpty() ? null : p(q, "friendly", "");
        if (q.containsKey("smsNumber")) b.sms = id(p(q, "smsNumber", ""));
        return ok(obj());
    }

    private String search(String key, int skip, int get) {
        String k = key.trim().toLowerCase();
        List<Object> r = new ArrayList<>();
        for (Account a : accounts.values()) {
            boolean hit = !k.isEmpty() && (a.uin.equals(k) || id(k).equals(a.prof.get("phone")));
            for (String f : List.of("friendlyName", "firstName", "lastName")) hit |= !k.isEmpty() && a.prof.getOrDefault(f, "").toLowerCase().contains(k);
            if (hit) r.add(obj("profile", profile(a)));
        }
        return ok(obj("infoArray", r.subList(Math.min(skip, r.size()), Math.min(skip + get, r.size())), "nTotal", r.size()));
    }

    /** The long poll behind fetchBaseURL; null while the service is made not to answer. */
    public synchronized String fetch(String raw) throws InterruptedException {
        sweep();
        Map<String, List<String>> q = Wire.query(raw);
        Session s = sessions.get(p(q, "aimsid", ""));
        if (!answering) return null;
        if (s == null) return err(401, "Authentication required");
        int seq = Integer.parseInt(p(q, "seqNum", "0"));
        long end = System.currentTimeMillis() + Math.min(Long.parseLong(p(q, "timeout", "0")), MAX_POLL_MS);
        s.queue.removeIf(e -> (Integer) e[0] < seq);
        s.polling++;
        for (long left; answering && sessions.get(s.id) == s && s.queue.isEmpty() && (left = end - System.currentTimeMillis()) > 0; ) wait(left);
        s.polling--;
        s.lastSeen = System.currentTimeMillis();
        if (!answering) return null;
        if (sessions.get(s.id) != s) return err(401, "Authentication required");
        List<Object> events = new ArrayList<>();
        int size = 0;
        for (Object[] e : s.queue) {
            size += Wire.json(e[1]).length() * 2;
            if (!events.isEmpty() && size > MAX_REPLY) break;
            events.add(e[1]);
        }
        return ok(obj("fetchBaseURL", fetchUrl(s), "timeToNextFetch", 500, "events", events));
    }

    // ---- helpers ----

    private static String fetchUrl(Session s) { return "http://api.icq.net/aim/fetchEvents?aimsid=" + s.id; }

    /** Drops sessions nobody has used for their sessionTimeout (plus a minute). */
    private void sweep() {
        long t = System.currentTimeMillis();
        List<Session> dead = new ArrayList<>();
        for (Session s : sessions.values()) if (s.polling == 0 && t - s.lastSeen > s.timeoutMs + 60000) dead.add(s);
        for (Session s : dead) endSession(s);
    }

    private Token newToken(String uin, String secret) {
        Token t = new Token();
        t.a = hex(24); t.uin = uin; t.secret = secret; t.issued = now();
        tokens.put(t.a, t);
        return t;
    }

    /** Checks sig_sha256 the way WimCommand makes it: the signed params are the raw query before "&sig_sha256=". */
    private boolean signed(String path, String raw, String uin, String secret) {
        int i = raw == null ? -1 : raw.indexOf("&sig_sha256=");
        if (i < 0) return false;
        String sig = Wire.dec(raw.substring(i + 12).split("&")[0]);
        String host = path.startsWith("/auth/") ? "api.login.icq.net" : "api.icq.net";
        return sig.equals(Wire.sign(Wire.hmac(accounts.get(uin).password, secret), "https://" + host + path, raw.substring(0, i)));
    }

    private boolean online(Account a) { return sessions.values().stream().anyMatch(s -> s.uin.equals(a.uin)); }

    private String presence(Account a) {
        if (!online(a)) return "offline";
        switch (a.state) {
            case "invisible": case "offline": return "offline";
            case "dnd": return "occupied";
            default: return a.state;
        }
    }

    private static boolean blocked(Account owner, String uin) { return owner.blocks.contains(uin) || owner.ignores.contains(uin); }

    private static Buddy find(Account a, String id) {
        for (List<Buddy> l : a.groups.values()) for (Buddy b : l) if (b.aimId.equals(id)) return b;
        return null;
    }

    private static Buddy buddy(String id, String nick) {
        Buddy b = new Buddy();
        b.aimId = id; b.nick = nick; b.phone = id.startsWith("+");
        if (b.phone) b.sms = id;
        return b;
    }

    private String nick(Buddy b) {
        Account x = accounts.get(b.aimId);
        return b.nick != null ? b.nick : x != null ? x.friendly() : b.aimId;
    }

    private Map<String, Object> buddyInfo(Buddy b) {
        if (b.phone) return obj("aimId", b.aimId, "friendly", nick(b), "state", "offline", "userType", "sms", "nonBuddy", 1, "smsNumber", b.sms);
        return info(accounts.get(b.aimId), b.nick);
    }

    private Map<String, Object> info(Account x, String nick) {
        String f = nick != null ? nick : x.friendly(), st = presence(x);
        return obj("aimId", x.uin, "friendly", f.isEmpty() ? null : f, "state", st, "statusMsg", st.equals("offline") ? "" : x.statusMsg, "userType", "icq");
    }

    private Map<String, Object> myInfo(Account me) {
        return obj("aimId", me.uin, "displayId", me.uin, "friendly", me.friendly(), "state", presence(me), "statusMsg", me.statusMsg, "userType", "icq");
    }

    private Map<String, Object> buddyList(Account me) {
        List<Object> groups = new ArrayList<>();
        me.groups.forEach((name, l) -> {
            List<Object> bs = new ArrayList<>();
            for (Buddy b : l) if (b.phone || accounts.containsKey(b.aimId)) bs.add(buddyInfo(b));
            groups.add(obj("name", name, "buddies", bs));
        });
        return obj("groups", groups);
    }

    private Map<String, Object> profile(Account x) {
        Map<String, String> p = x.prof;
        return obj("aimId", x.uin, "displayId", x.uin, "friendlyName", x.friendly(), "firstName", p.getOrDefault("firstName", ""),
                "lastName", p.getOrDefault("lastName", ""), "gender", p.getOrDefault("gender", "unknown"),
                "birthDate", Long.parseLong(p.getOrDefault("birthDate", "0")), "phone", p.getOrDefault("phone", ""),
                "country", p.getOrDefault("country", ""), "statusMsg", x.statusMsg, "state", presence(x));
    }

    private String shownKey(Account x) { return presence(x) + "\n" + x.statusMsg + "\n" + x.friendly(); }

    /** After a change of x: when what others see of x changed, every session that lists x gets a presence event. */
    private void changed(Account x) {
        String k = shownKey(x);
        if (k.equals(x.shown)) return;
        x.shown = k;
        for (Account w : accounts.values()) {
            Buddy b = find(w, x.uin);
            if (b != null) enqueueAll(w, "presence", buddyInfo(b));
        }
    }

    /** Gives an event to the account's sessions, or keeps it for its next session when it has none. */
    private void deliver(Account to, String type, Map<String, Object> data) {
        if (online(to)) enqueueAll(to, type, data);
        else to.pending.add(new Object[] {type, data});
    }

    private void enqueueAll(Account a, String type, Object data) {
        for (Session s : sessions.values()) if (s.uin.equals(a.uin)) enqueue(s, type, data);
    }

    private boolean enqueue(Session s, String type, Object data) {
        if (s.events != null && !s.events.contains(type)) return false;
        int seq = s.nextSeq++;
        s.queue.add(new Object[] {seq, obj("type", type, "seqNum", seq, "eventData", data)});
        notifyAll();
        return true;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** An aimId or phone from a parameter sent unencoded: a '+' arrives as a space. */
    private static String id(String v) { return v.trim(); }

    private static List<String> list(String v) {
        List<String> r = new ArrayList<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }

    private static List<String> all(Map<String, List<String>> q, String k) {
        List<String> r = new ArrayList<>();
        for (String v : q.getOrDefault(k, List.of())) r.addAll(list(v));
        return r;
    }

    private static String p(Map<String, List<String>> q, String k, String def) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() ? def : v.get(0);
    }

    static String ok(Map<String, Object> data) {
        return Wire.json(obj("response", obj("statusCode", 200, "statusText", "OK", "data", data)));
    }

    static String err(int code, String text) {
        return Wire.json(obj("response", obj("statusCode", code, "statusText", text)));
    }
}
