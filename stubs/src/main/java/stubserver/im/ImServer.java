/*
 * Replacement (stand-in) for the IM (CIN) server, which can't be had here; the nav answer of
 * ImAccessServer names it (127.0.0.1:8085). TCP, CIN messages as the client's codec writes them
 * (com.dalnetix.cintransaction). It answers what the client's brokers send:
 * method 7 challenge (1: a server key for a known user id), logon (2: the digest is checked against the
 * account's session token and password kept in ImAccounts; 0x84 for a wrong session token, 0x81 for a
 * wrong password; a second logon of the same user sends the first connection a logoff, 7/5), keep-alive (4);
 * method 2/1 one-to-one messages and 17 group messages: each gets a sequence and time, is kept in each
 * receiver's history and sent on to the receivers online (From, 6 time, 21 sequence, 22 sender in groups);
 * an encrypted body (header 28 its IV) is opened with the sender's session token and sealed with each
 * receiver's; the send answer gives the sender the same time (6) and sequence (21), which its MessageWorker
 * keeps as the message's time and server sequence when it marks it sent;
 * method 2/4 history from a sequence; method 16 groups: create, invite, quit or kick, list;
 * cards: each user's card holds its user id (header 64) and what the user set in it (method 1/8, each
 * header given replaces its kind, and the card's version goes up); method 15/1 hands out the card of a
 * user id (2) with its version (21), or no card when the asker's version (21) is already that one.
 * Other requests get 0x85 (not supported); anything before logon 0xFD (client offline).
 */
package stubserver.im;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImServer {

    public static final int KEEP_ALIVE = 240;
    public static final int MAX_MEMBERS = 200;

    private final ServerSocket mServer;
    private final ImAccounts mAccounts;
    private final Map<Long, Client> mOnline = new HashMap<>();
    private final Map<Long, Group> mGroups = new LinkedHashMap<>();
    /** user id -> the messages received, in sequence order */
    private final Map<Long, List<CinMessage>> mHistory = new HashMap<>();
    /** user id -> the card and its version (1 for a card never set) */
    private final Map<Long, CinMessage> mCards = new HashMap<>();
    private final Map<Long, Long> mCardVersions = new HashMap<>();
    private long mNextGroupId = 7000001, mSequence, mCallId;

    private ImServer(int port, ImAccounts accounts) throws IOException {
        mAccounts = accounts;
        mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try {
                while (true) new Client(mServer.accept()).start();
            } catch (IOException closed) {
                // close()
            }
        }, "ImServer");
        t.setDaemon(true);
        t.start();
    }

    /** The IM server on the accounts that an access server hands out. */
    public static ImServer start(int port, ImAccounts accounts) throws IOException {
        return new ImServer(port, accounts);
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public void close() throws IOException {
        mServer.close();
        synchronized (this) {
            for (Client c : new ArrayList<>(mOnline.values())) c.socket.close();
        }
    }

    private static class Group {
        String name;
        long admin;
        final List<Long> members = new ArrayList<>();
    }

    private class Client extends Thread {
        final Socket socket;
        long userId, pending;
        byte[] key;

        Client(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            CinMessageParser parser = new CinMessageParser();
            byte[] buf = new byte[8192];
            try (InputStream in = socket.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    for (CinMessage m : parser.parse(buf, n)) {
                        if (m instanceof CinRequest) send(handle(this, (CinRequest) m));
                    }
                }
            } catch (IOException gone) {
                // the client went away
            } finally {
                synchronized (ImServer.this) {
                    mOnline.remove(userId, this);
                }
            }
        }

        synchronized void send(CinMessage msg) {
            try {
                socket.getOutputStream().write(msg.toBytes());
                socket.getOutputStream().flush();
            } catch (IOException gone) {
                // read side ends the client
            }
        }
    }

    private static CinResponse answer(CinRequest req, int code, String text) {
        CinResponse r = new CinResponse(req, (byte) code);
        if (text != null) r.addBody(text);
        return r;
    }

    private static long num(CinMessage m, int type) {
        CinHeader h = m == null ? null : m.getHeader((byte) type);
        return h == null ? 0 : h.getInt64();
    }

    private synchronized CinResponse handle(Client c, CinRequest req) {
        long event = req.Event == null ? 0 : req.Event.getInt64();
        if (req.isMethod((byte) 7)) return logon(c, req, event);
        if (c.userId == 0) return answer(req, 0xFD, "not logged on");
        if (req.isMethod((byte) 2) && event == 1) {
            List<Long> to = new ArrayList<>();
            for (CinHeader h : req.getHeaders((byte) 22)) to.add(h.getInt64());
            if (to.isEmpty()) to.add(num(req, 2));
            for (long id : to) if (!mAccounts.exists(id)) return answer(req, 0x84, "no such user");
            return deliver(req, to, c.userId, 0);
        }
        if (req.isMethod((byte) 17)) {
            Group group = mGroups.get(num(req, 2));
            if (group == null || !group.members.contains(c.userId)) return answer(req, 0x84, "not a member of the group");
            List<Long> to = new ArrayList<>(group.members);
            to.remove(Long.valueOf(c.userId));
            return deliver(req, to, num(req, 2), c.userId);
        }
        if (req.isMethod((byte) 2) && event == 4) return history(c.userId, req);
        if (req.isMethod((byte) 16)) return group(c.userId, req, event);
        if (req.isMethod((byte) 1) && event == 8 || req.isMethod((byte) 15) && event == 1) return card(c.userId, req, event);
        return answer(req, 0x85, "not supported");
    }

    private CinResponse logon(Client c, CinRequest req, long event) throws RuntimeException {
        if (event == 1) {
            if (!mAccounts.exists(num(req, 1))) return answer(req, 0x84, "no such user");
            c.pending = num(req, 1);
            c.key = mAccounts.random(8);
            CinResponse ok = new CinResponse(req);
            ok.addHeader(new CinHeader((byte) 18, c.key));
            return ok;
        }
        if (event == 2) {
            int check;
            try {
                check = c.key == null ? 1 : mAccounts.checkLogon(c.pending, c.key, req.getHeader((byte) 8) == null
                        ? null : req.getHeader((byte) 8).getValue());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            c.key = null;
            if (check != 0) return answer(req, check == 2 ? 0x81 : 0x84, check == 2 ? "wrong password" : "session expired");
            c.userId = c.pending;
            Client before = mOnline.put(c.userId, c);
            if (before != null && before != c) {
                CinRequest off = new CinRequest((byte) 7);
                off.addHeader(new CinHeader(CinMessage.HEADER_EVENT, 5L));
                off.addHeader(new CinHeader(CinMessage.HEADER_CALL_ID, ++mCallId));
                off.addBody("logged on elsewhere");
                before.send(off);
            }
            CinResponse ok = new CinResponse(req);
            ok.addHeader(new CinHeader((byte) 11, ++mCallId));
            ok.addHeader(new CinHeader((byte) 12, KEEP_ALIVE));
            ok.addHeader(new CinHeader((byte) 7, ImAccounts.hex(mAccounts.random(8))));
            ok.addBody(new CinMessage((byte) 1).toBytes());
            return ok;
        }
        if (event == 4 && c.userId != 0) {
            long asked = num(req, 19);
            CinResponse ok = new CinResponse(req);
            ok.addHeader(new CinHeader((byte) 12, asked > 0 ? Math.min(asked, KEEP_ALIVE) : KEEP_ALIVE));
            return ok;
        }
        return answer(req, c.userId == 0 ? 0xFD : 0x85, null);
    }

    /** Stamps a message, keeps it opened in each receiver's history and sends it, sealed for each, to those online. */
    private CinResponse deliver(CinRequest req, List<Long> to, long from, long sender) {
        CinMessage kept = crypt(req, sender != 0 ? sender : from, false);
        if (kept == null) return answer(req, 0x84, "body not sealed with the session token");
        long time = System.currentTimeMillis(), seq = ++mSequence;
        kept.removeHeaders(CinMessage.HEADER_CALL_ID);
        kept.removeHeaders(CinMessage.HEADER_CSEQUENCE);
        kept.addHeader(new CinHeader(CinMessage.HEADER_FROM, from));
        if (sender != 0) kept.addHeader(new CinHeader((byte) 22, sender));
        kept.addHeader(new CinHeader((byte) 6, time));
        kept.addHeader(new CinHeader((byte) 21, seq));
        for (long id : to) {
            mHistory.computeIfAbsent(id, k -> new ArrayList<>()).add(kept);
            Client online = mOnline.get(id);
            if (online != null) {
                CinMessage push = crypt(kept, id, true);
                push.addHeader(new CinHeader(CinMessage.HEADER_CALL_ID, ++mCallId));
                online.send(push);
            }
        }
        CinResponse ok = new CinResponse(req);
        ok.addHeader(new CinHeader((byte) 6, time));
        ok.addHeader(new CinHeader((byte) 21, seq));
        return ok;
    }

    /**
     * A copy of a message whose bodies, when encrypted (header 28: the IV, 18: the cipher), are sealed
     * with (seal) or opened with a user's session token; null when one does not open.
     */
    private CinMessage crypt(CinMessage m, long userId, boolean seal) {
        CinMessage copy = CinMessageReader.parse(m.toBytes());
        CinHeader iv = copy.getHeader((byte) 28);
        if (iv == null) return copy;
        List<CinBody> bodies = new ArrayList<>();
        for (CinBody b : copy.getBodys()) {
            byte[] token = mAccounts.sessionToken(userId);
            byte[] v = seal ? CinHelper.getEncodeToken(b.getValue(), token, iv.getValue(), MessageBroker.checkMsgEncType(copy))
                    : CinHelper.getDecodeToken(b.getValue(), token, iv.getValue(), MessageBroker.checkMsgEncType(copy));
            if (v == null) return null;
            bodies.add(new CinBody(v));
        }
        copy.setBodys(bodies);
        return copy;
    }

    /** The messages after (or, with header 19, before) a sequence, up to a sequence and a count. */
    private CinResponse history(long userId, CinRequest req) {
        CinMessage range = req.getBody() == null ? null : CinMessageReader.parse(req.getBody().getValue());
        long from = req.containsHeader((byte) 18) ? num(req, 18) : num(range, 1);
        long upTo = num(range, 2), max = num(range, 3);
        boolean back = req.containsHeader((byte) 19);
        List<CinMessage> all = new ArrayList<>(mHistory.getOrDefault(userId, new ArrayList<>()));
        if (back) java.util.Collections.reverse(all);
        CinResponse ok = new CinResponse(req);
        for (CinMessage m : all) {
            long seq = num(m, 21);
            if (back ? from > 0 && seq >= from || upTo > 0 && seq < upTo : seq <= from || upTo > 0 && seq > upTo) continue;
            if (max > 0 && ok.getBodys().size() >= max) break;
            ok.addBody(crypt(m, userId, true).toBytes());
        }
        return ok;
    }

    private CinResponse card(long userId, CinRequest req, long event) {
        long of = event == 8 ? userId : num(req, 2);
        if (!mAccounts.exists(of)) return answer(req, 0x84, "no such user");
        CinMessage card = mCards.computeIfAbsent(of, id -> new CinMessage((byte) 1));
        if (card.getHeader((byte) 64) == null) card.addHeader(new CinHeader((byte) 64, of));
        if (event == 8 && req.getBody() != null) {
            for (CinHeader h : CinMessageReader.parse(req.getBody().getValue()).getHeaders()) {
                card.removeHeaders(h.getType());
                card.addHeader(h);
            }
        }
        long version = mCardVersions.getOrDefault(of, 1L) + (event == 8 ? 1 : 0);
        mCardVersions.put(of, version);
        CinResponse ok = new CinResponse(req);
        ok.addHeader(new CinHeader((byte) 21, version));
        ok.addHeader(new CinHeader((byte) 19, 1L));
        if (event == 1 && num(req, 21) != version) ok.addBody(card.toBytes());
        return ok;
    }

    private CinResponse group(long userId, CinRequest req, long event) {
        long time = System.currentTimeMillis();
        CinResponse ok = new CinResponse(req);
        if (event == 5) {
            for (Map.Entry<Long, Group> g : mGroups.entrySet()) {
                if (!g.getValue().members.contains(userId)) continue;
                ok.addHeader(new CinHeader((byte) 22, g.getKey()));
                ok.addHeader(new CinHeader((byte) 23, g.getValue().name));
            }
            return ok;
        }
        List<Long> asked = new ArrayList<>();
        for (CinHeader h : req.getHeaders((byte) 22)) asked.add(h.getInt64());
        for (CinBody b : req.getBodys()) asked.add(num(CinMessageReader.parse(b.getValue()), 1));
        Group group;
        if (event == 0) {
            long id = mNextGroupId++;
            group = new Group();
            group.name = req.getHeader((byte) 10) == null ? "" : req.getHeader((byte) 10).getString();
            group.admin = userId;
            group.members.add(userId);
            mGroups.put(id, group);
            ok.addHeader(new CinHeader((byte) 18, id));
            ok.addHeader(new CinHeader((byte) 19, MAX_MEMBERS));
            ok.addHeader(new CinHeader((byte) 21, userId));
        } else {
            group = mGroups.get(num(req, 2));
            if (group == null || !group.members.contains(userId)) {
                return answer(req, 0x84, "not a member of the group");
            }
        }
        if (event == 0 || event == 2) {
            for (long id : asked) {
                if (group.members.contains(id)) continue;
                if (!mAccounts.exists(id) || group.members.size() >= MAX_MEMBERS) ok.addHeader(new CinHeader((byte) 23, id));
                else group.members.add(id);
            }
            ok.addHeader(new CinHeader((byte) 6, time));
            return ok;
        }
        if (event == 3) {
            if (asked.isEmpty()) {
                group.members.remove(Long.valueOf(userId));
            } else if (group.admin == userId) {
                group.members.removeAll(asked);
            } else {
                return answer(req, 0x84, "only the group's creator removes members");
            }
            return ok;
        }
        return answer(req, 0x85, "not supported");
    }
}
