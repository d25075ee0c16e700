// Stand-in for pjsua2's Endpoint: the SIP library; it carries registrations, MESSAGEs and calls between the accounts of this process (no sockets, no media), and relays a group's MESSAGEs to its members as the server does.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * State lives in maps under one lock, and posted events run in order on the single worker that
 * libInit creates, whatever threadCnt UaConfig asks for; pjsua2 starts that many worker threads.
 */
public class Endpoint {
    // Where the in-process "network" says messages come from.
    static final String LOCAL_ADDRESS = "127.0.0.1:5060";

    private static Endpoint instance;
    // The registrar's passwords per address of record; an address not listed registers with any.
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();

    // Guards accounts, bindings, call legs and transports; callbacks are made outside it.
    final Object lock = new Object();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    // Registered accounts per address of record (user@host), as a registrar keeps contacts.
    private final Map<String, List<Account>> bindings = new HashMap<>();
    final Map<Integer, CallLeg> calls = new HashMap<>();
    private final Map<Integer, Integer> transports = new LinkedHashMap<>();
    private final Map<String, Short> codecPriorities = new LinkedHashMap<>();
    private final Map<String, VidCodecParam> videoCodecParams = new HashMap<>();
    private final Set<Thread> registeredThreads = Collections.newSetFromMap(new ConcurrentHashMap<Thread, Boolean>());
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();
    private int nextAccountId;
    private int nextCallId;
    private int nextTransportId;
    private volatile EpConfig config;
    // One worker runs every event and callback in order, like the library's own worker thread.
    private volatile ExecutorService worker;
    private volatile boolean started;

    public static Endpoint instance() throws Exception {
        synchronized (Endpoint.class) {
            if (instance == null) {
                throw new Exception("Library not created");
            }
            return instance;
        }
    }

    static Endpoint started() throws Exception {
        Endpoint e = instance();
        if (!e.started) {
            throw new Exception("Library not started");
        }
        return e;
    }

    public void libCreate() throws Exception {
        synchronized (Endpoint.class) {
            if (instance != null) {
                throw new Exception("Library already created");
            }
            instance = this;
        }
        synchronized (lock) {
            // libCreate seeds a fixed set of five audio codecs with set priorities and one H264
            // parameter set, whereas pjsua2 lists the codecs the library was built with.
            codecPriorities.put("opus/48000/2", (short) 130);
            codecPriorities.put("G722/16000/1", (short) 129);
            codecPriorities.put("PCMU/8000/1", (short) 128);
            codecPriorities.put("PCMA/8000/1", (short) 127);
            codecPriorities.put("speex/8000/1", (short) 0);
            VidCodecParam h264 = new VidCodecParam();
            MediaFormatVideo fmt = h264.getEncFmt();
            fmt.setWidth(640);
            fmt.setHeight(480);
            fmt.setFpsNum(15);
            fmt.setAvgBps(256000);
            fmt.setMaxBps(256000);
            h264.setEncFmt(fmt);
            h264.setDecFmt(fmt);
            videoCodecParams.put("H264/97", h264);
        }
    }

    public void libInit(EpConfig prm) throws Exception {
        checkCreated();
        if (worker != null) {
            throw new Exception("Library already initialized");
        }
        config = prm;
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "pjsua-worker");
            t.setDaemon(true);
            registeredThreads.add(t);
            return t;
        });
    }

    public void libStart() throws Exception {
        checkCreated();
        if (worker == null) {
            throw new Exception("Library not initialized");
        }
        started = true;
        log(4, "Library started, user agent " + config.getUaConfig().getUserAgent());
    }

    /**
     * The name is ignored here; pjsua2 registers the calling thread with the library under that
     * name.
     */
    public void libRegisterThread(String name) throws Exception {
        checkCreated();
        registeredThreads.add(Thread.currentThread());
    }

    public boolean libIsThreadRegistered() {
        return registeredThreads.contains(Thread.currentThread());
    }

    /**
     * Only the type is checked and an id handed out: cfg is ignored and no port is bound, unlike
     * pjsua2, which opens a socket on the configured address and port.
     */
    public int transportCreate(int type, TransportConfig cfg) throws Exception {
        checkCreated();
        if (type != pjsip_transport_type_e.PJSIP_TRANSPORT_UDP && type != pjsip_transport_type_e.PJSIP_TRANSPORT_TCP
                && type != pjsip_transport_type_e.PJSIP_TRANSPORT_TLS) {
            throw new Exception("Unsupported transport type " + type);
        }
        synchronized (lock) {
            int id = nextTransportId++;
            transports.put(id, type);
            return id;
        }
    }

    public IntVector transportEnum() throws Exception {
        checkCreated();
        IntVector ids = new IntVector();
        synchronized (lock) {
            ids.addAll(transports.keySet());
        }
        return ids;
    }

    public void transportClose(int id) throws Exception {
        synchronized (lock) {
            if (transports.remove(id) == null) {
                throw new Exception("Transport not found: " + id);
            }
        }
    }

    public CodecInfoVector2 codecEnum2() throws Exception {
        checkCreated();
        CodecInfoVector2 list = new CodecInfoVector2();
        synchronized (lock) {
            for (Map.Entry<String, Short> codec : codecPriorities.entrySet()) {
                list.add(new CodecInfo(codec.getKey(), codec.getValue()));
            }
        }
        return list;
    }

    public void codecSetPriority(String codecId, short priority) throws Exception {
        synchronized (lock) {
            if (!codecPriorities.containsKey(codecId)) {
                throw new Exception("Codec not found: " + codecId);
            }
            codecPriorities.put(codecId, priority);
        }
    }

    public VidCodecParam getVideoCodecParam(String codecId) throws Exception {
        synchronized (lock) {
            VidCodecParam param = videoCodecParams.get(codecId);
            if (param == null) {
                throw new Exception("Video codec not found: " + codecId);
            }
            return param.copy();
        }
    }

    public void setVideoCodecParam(String codecId, VidCodecParam param) throws Exception {
        synchronized (lock) {
            if (!videoCodecParams.containsKey(codecId)) {
                throw new Exception("Video codec not found: " + codecId);
            }
            videoCodecParams.put(codecId, param.copy());
        }
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }

    // After a network change every registered account registers again.
    public void handleIpChange(IpChangeParam param) throws Exception {
        // param is ignored here and only registrations are renewed, while pjsua2 can also restart
        // its listening transports when the parameter asks for it.
        checkCreated();
        if (!started) {
            throw new Exception("Library not started");
        }
        final List<Account> registered = new ArrayList<>();
        synchronized (lock) {
            for (Account acc : accounts.values()) {
                if (acc.isRegActive()) {
                    registered.add(acc);
                }
            }
        }
        log(4, "IP change: re-registering " + registered.size() + " account(s)");
        for (final Account acc : registered) {
            post(new Runnable() {
                @Override
                public void run() {
                    register(acc, true);
                }
            });
        }
    }

    public void libDestroy() throws Exception {
        libDestroy(0);
    }

    // Drops every account and call without callbacks; queued events are discarded.
    public void libDestroy(long prmFlags) throws Exception {
        // prmFlags is ignored and nothing is sent, whereas pjsua2 hangs up calls and unregisters
        // accounts over the network unless its flags forbid network use.
        synchronized (Endpoint.class) {
            if (instance != this) {
                return;
            }
            instance = null;
        }
        started = false;
        synchronized (lock) {
            for (CallLeg leg : calls.values()) {
                leg.state = CallLeg.DISCONNECTED;
            }
            calls.clear();
            for (Account acc : accounts.values()) {
                acc.setRegActive(false);
            }
            accounts.clear();
            bindings.clear();
            transports.clear();
        }
        ExecutorService w = worker;
        worker = null;
        if (w != null) {
            w.shutdownNow();
            // As pjsua_destroy joins its worker: a callback under way ends before this returns.
            if (!"pjsua-worker".equals(Thread.currentThread().getName())) {
                w.awaitTermination(2, java.util.concurrent.TimeUnit.SECONDS);
            }
        }
    }

    public void delete() {
        try {
            libDestroy();
        } catch (Exception ignored) {
            // Nothing left to free.
        }
    }

    int addAccount(Account acc) {
        int id = nextAccountId++;
        accounts.put(id, acc);
        return id;
    }

    boolean hasAccount(Account acc) {
        synchronized (lock) {
            return accounts.get(acc.getId()) == acc;
        }
    }

    void removeAccount(Account acc) {
        synchronized (lock) {
            if (accounts.get(acc.getId()) == acc) {
                accounts.remove(acc.getId());
            }
            unbind(acc);
        }
    }

    // Caller holds lock.
    void unbind(Account acc) {
        String aor = SipUri.aor(acc.idUri());
        List<Account> list = aor == null ? null : bindings.get(aor);
        if (list != null) {
            list.remove(acc);
            if (list.isEmpty()) {
                bindings.remove(aor);
            }
        }
    }

    // Caller holds lock.
    List<Account> lookup(String aor) {
        List<Account> list = bindings.get(aor);
        return list == null ? new ArrayList<Account>() : new ArrayList<>(list);
    }

    int newCallId() {
        return nextCallId++;
    }

    // The password the registrar takes for that address of record (user@host); null takes any.
    public static void setPassword(String aor, String password) {
        if (password == null) {
            passwords.remove(aor);
        } else {
            passwords.put(aor, password);
        }
    }

    // Runs on the worker: the registrar adds or removes the binding and answers 200, or 401 to
    // a REGISTER whose credential is not the address's password.
    void register(Account acc, boolean renew) {
        invoke(() -> acc.onRegStarted(new OnRegStartedParam(renew)));
        String aor = SipUri.aor(acc.idUri());
        String password = aor == null ? null : passwords.get(aor);
        if (renew && password != null && !acc.hasPassword(password)) {
            SipRxData refused = new SipRxData("Response msg 401/REGISTER/cseq=1", "SIP/2.0 401 Unauthorized\r\nFrom: <sip:"
                    + aor + ">\r\nTo: <sip:" + aor + ">\r\nCSeq: 1 REGISTER\r\nContent-Length: 0\r\n\r\n", LOCAL_ADDRESS);
            log(4, "Refused " + aor);
            invoke(() -> acc.onRegState(new OnRegStateParam(0, 401, "Unauthorized", refused, 0)));
            return;
        }
        List<Account> contacts;
        long expires;
        synchronized (lock) {
            if (accounts.get(acc.getId()) != acc || aor == null) {
                return;
            }
            List<Account> list = bindings.get(aor);
            if (renew) {
                if (list == null) {
                    list = new ArrayList<>();
                    bindings.put(aor, list);
                }
                if (!list.contains(acc)) {
                    list.add(acc);
                }
                expires = acc.regTimeoutSec();
            } else {
                unbind(acc);
                expires = 0;
            }
            acc.setRegActive(renew);
            contacts = lookup(aor);
        }
        StringBuilder msg = new StringBuilder();
        msg.append("SIP/2.0 200 OK\r\n");
        msg.append("Via: SIP/2.0/UDP ").append(LOCAL_ADDRESS).append(";branch=z9hG4bK").append(UUID.randomUUID()).append("\r\n");
        msg.append("From: <sip:").append(aor).append(">\r\n");
        msg.append("To: <sip:").append(aor).append(">\r\n");
        msg.append("Call-ID: ").append(UUID.randomUUID()).append("\r\n");
        msg.append("CSeq: 1 REGISTER\r\n");
        // The 200 lists every contact the registrar now holds for this address of record.
        for (Account binding : contacts) {
            msg.append("Contact: <sip:").append(aor).append(";acc=").append(binding.getId())
                    .append(">;expires=").append(binding.regTimeoutSec()).append("\r\n");
        }
        msg.append("Content-Length: 0\r\n\r\n");
        SipRxData rdata = new SipRxData("Response msg 200/REGISTER/cseq=1", msg.toString(), LOCAL_ADDRESS);
        log(4, (renew ? "Registered " : "Unregistered ") + aor);
        final long expiration = expires;
        invoke(() -> acc.onRegState(new OnRegStateParam(0, 200, "OK", rdata, expiration)));
    }

    // A MESSAGE goes to every other account registered under the target address; the sender
    // gets 200 when at least one took it, else 404. One to a group that the app server stand-in
    // keeps is relayed as the server does: to each other member, from the group, with
    // "<sender>:" before the text inside the body (the server shares the app's cipher); 200.
    void sendMessage(final Account from, final String toUri, final String contentType, final String body,
            List<SipHeader> headers, final SWIGTYPE_p_void userData) throws Exception {
        final String aor = SipUri.aor(toUri);
        if (aor == null) {
            throw new Exception("Invalid URI: " + toUri);
        }
        final String fromUri = from.idUri();
        // Headers are copied now: callers free the parameter right after sending.
        StringBuilder extra = new StringBuilder();
        if (headers != null) {
            for (SipHeader h : headers) {
                extra.append(h.getHName()).append(": ").append(h.getHValue()).append("\r\n");
            }
        }
        final String extraHeaders = extra.toString();
        post(new Runnable() {
            @Override
            public void run() {
                int at = aor.indexOf('@');
                appserver.ContactsWorkHandlers groups = appserver.ContactsWorkHandlers.instance;
                Set<String> members = groups == null || at < 0 ? null : groups.members(aor.substring(0, at));
                int code;
                if (members == null) {
                    code = deliver(from, fromUri, toUri, aor, contentType, body, extraHeaders) ? 200 : 404;
                } else {
                    String groupUri = SipUri.bare(toUri);
                    String sender = SipUri.aor(fromUri);
                    String relayed = app.sip.SipEncryptor.encrypt("<sip:" + sender + ">:" + app.sip.SipEncryptor.decrypt(body));
                    for (String member : members) {
                        String memberAor = member + aor.substring(at);
                        if (!memberAor.equals(sender)) {
                            deliver(from, groupUri, "sip:" + memberAor, memberAor, contentType, relayed, extraHeaders);
                        }
                    }
                    code = 200;
                }
                String reason = CallLeg.reasonOf(code);
                SipRxData response = new SipRxData("Response msg " + code + "/MESSAGE/cseq=1",
                        "SIP/2.0 " + code + " " + reason + "\r\nCSeq: 1 MESSAGE\r\nContent-Length: 0\r\n\r\n",
                        LOCAL_ADDRESS);
                log(4, "MESSAGE to " + aor + ": " + code);
                invoke(() -> from.onInstantMessageStatus(
                        new OnInstantMessageStatusParam(userData, toUri, body, code, reason, response)));
            }
        });
    }

    // Runs on the worker: the MESSAGE reaches every account registered under aor but the sending one; false when none.
    private boolean deliver(Account sender, String fromUri, String toUri, String aor, String contentType, String body,
            String extraHeaders) {
        StringBuilder msg = new StringBuilder();
        msg.append("MESSAGE ").append(SipUri.bare(toUri)).append(" SIP/2.0\r\n");
        msg.append("Via: SIP/2.0/UDP ").append(LOCAL_ADDRESS).append(";branch=z9hG4bK").append(UUID.randomUUID()).append("\r\n");
        msg.append("From: ").append(fromUri).append(";tag=").append(UUID.randomUUID()).append("\r\n");
        msg.append("To: ").append(toUri).append("\r\n");
        msg.append("Call-ID: ").append(UUID.randomUUID()).append("\r\n");
        msg.append("CSeq: 1 MESSAGE\r\n");
        msg.append(extraHeaders);
        msg.append("Content-Type: ").append(contentType).append("\r\n");
        msg.append("Content-Length: ").append(body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length)
                .append("\r\n\r\n");
        msg.append(body);
        final SipRxData request = new SipRxData("Request msg MESSAGE/cseq=1", msg.toString(), LOCAL_ADDRESS);
        List<Account> targets;
        synchronized (lock) {
            targets = lookup(aor);
        }
        targets.remove(sender);
        final String contact = "<" + SipUri.bare(fromUri) + ">";
        for (final Account target : targets) {
            invoke(() -> target.onInstantMessage(
                    new OnInstantMessageParam(fromUri, toUri, contact, contentType, body, request)));
        }
        return !targets.isEmpty();
    }

    void post(Runnable event) {
        ExecutorService w = worker;
        if (w == null) {
            return;
        }
        try {
            w.execute(event);
        } catch (RejectedExecutionException e) {
            // Destroyed meanwhile: the event is dropped, as the library drops it.
        }
    }

    // A failing application callback is logged and does not stop the worker.
    void invoke(Runnable callback) {
        try {
            callback.run();
        } catch (Throwable t) {
            log(1, "Callback failed: " + t);
        }
    }

    /**
     * Entries go only to the LogWriter, filtered by level; LogConfig's filename is not used,
     * whereas pjsua2 also writes the log to that file.
     */
    void log(int level, String msg) {
        EpConfig c = config;
        if (c == null) {
            return;
        }
        LogConfig logConfig = c.getLogConfig();
        LogWriter writer = logConfig.getWriter();
        if (writer != null && level <= logConfig.getLevel()) {
            writer.write(new LogEntry(level, msg, Thread.currentThread().getName()));
        }
    }

    private void checkCreated() throws Exception {
        synchronized (Endpoint.class) {
            if (instance != this) {
                throw new Exception("Library not created");
            }
        }
    }
}
