/*
 * Part of the community server replacement (CommunityServer): the data it keeps in memory (accounts and their
 * tokens, communities and members, menus, topics, feeds and comments, notices, badges and points, files, login
 * devices, push devices, steps, gestures, ads, agreements, H5 templates, performance figures, the latest release) and
 * the routes of the app's providers, each reading and changing that data.
 */
package stubserver.community;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommunityData {

    final String base;
    private final SecureChannel channel;
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Map<String, JsonObject> persons = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new LinkedHashMap<>(), refreshTokens = new LinkedHashMap<>();
    private final Map<String, JsonObject> communities = new LinkedHashMap<>();
    private final Map<String, List<String>> members = new LinkedHashMap<>();
    private final Map<String, JsonArray> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> gestures = new LinkedHashMap<>();
    private final Map<String, JsonArray> menus = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
    private final List<JsonObject> feeds = new ArrayList<>(), comments = new ArrayList<>(), ads = new ArrayList<>(), groups = new ArrayList<>(), products = new ArrayList<>();
    private final Map<String, List<String>> favorites = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileTypes = new LinkedHashMap<>();
    private final JsonArray agreements = new JsonArray();
    private final JsonObject release = new JsonObject();
    private final List<String> visits = new ArrayList<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonArray> notices = new LinkedHashMap<>(), badges = new LinkedHashMap<>();
    private final Map<String, Integer> points = new LinkedHashMap<>();
    private final Map<String, JsonObject> steps = new LinkedHashMap<>();
    private final Map<String, String> pushDevices = new LinkedHashMap<>();
    private final List<String> greeted = new ArrayList<>(), figures = new ArrayList<>();
    private final JsonArray categories = new JsonArray();
    private final JsonObject templates = new JsonObject();
    /** Each community's menus: its four bottom menus, the IM entries that its portal page shows, then the person-centre menus of its "我的" page. */
    private static final String[][] MENU = {{"m1", "首页", "header.bottomMenu.home"}, {"m2", "消息", "header.bottomMenu.workQ"},
            {"m3", "发布", "header.bottomMenu.topicPreset"}, {"m4", "我的", "header.bottomMenu.presonCenter"},
            {"m5", "会话", "sm.menu.im.list"}, {"m6", "通讯录", "sm.menu.im.contacts"}, {"m7", "朋友圈", "sm.menu.im.friends"},
            {"m8", "收藏", "sm.menu.im.favorites"}, {"m9", "我的动态", "sm.menu.my.feeds"}, {"m10", "我的收藏", "sm.menu.my.feed.favorites"},
            {"m11", "邀请邻居", "sm.menu.invitation"}, {"m15", "发送队列", "sm.menu.my.feed.send.queue"}, {"m12", "个人资料", "sm.menu.personal.info"}, {"m13", "设置", "sm.menu.mobile.setting"},
            {"m14", "全部社区", "sm.menu.allCommunity"}};
    private static final String[][] TOPIC = {{"t1", "社区公告", "notice"}, {"t2", "邻里互助", "help"}};

    CommunityData(String base, SecureChannel channel) {
        this.base = base;
        this.channel = channel;
        image("f-ad", 0xFF2E7D32);
        image("f-logo", 0xFF1565C0);
        image("f-avatar", 0xFFEF6C00);
        categories.add(obj("tID", "tag1", "tName", "住宅社区", "logoUrl", base + "/file/download?fileID=f-logo"));
        addCommunity("c1", "阳光社区");
        addCommunity("c2", "绿洲家园");
        addPerson("p1", "王小雅", "13800138000", "Sunny#2026", "c1");
        members.get("c2").add("p1");
        addPerson("p2", "李明", "13900139000", "Bright#2026", "c1");
        addFeed("p2", "c1", "c1t1", "本周六上午九点在社区广场举办义诊活动，欢迎居民参加。");
        addComment("p2", addFeed("p1", "c1", "c1t2", "谁家有梯子可以借用一下？周末还回。"), "我家有，下午给你送过去。", null);
        favorites.put("p1", new ArrayList<>(List.of(s(feeds.get(1), "feedID"))));
        favorites.put("p2", new ArrayList<>(List.of(s(feeds.get(0), "feedID"))));
        groups.add(obj("gID", "g1", "gName", "篮球爱好者", "desc", "每周日下午在社区球场打球", "cID", "c1"));
        groups.add(obj("gID", "g2", "gName", "读书会", "desc", "每月共读一本书", "cID", "c1"));
        products.add(obj("productID", "pr1", "productName", "家政保洁", "logo", base + "/file/download?fileID=f-logo", "price", "80.00",
                "desc", "两小时上门保洁，提前一天预约", "cID", "c1"));
        products.add(obj("productID", "pr2", "productName", "净菜配送", "logo", base + "/file/download?fileID=f-logo", "price", "25.00",
                "desc", "每日清晨送到家门口", "cID", "c1"));
        for (String pID : persons.keySet()) {
            badges.put(pID, arr(obj("badgeID", "b1", "badgeTitle", "热心邻居", "companyID", "c1", "personID", pID, "getTime", now(), "orderNum", 1)));
            points.put(pID, 10);
        }
        templates.add("metadataList", arr(obj("templateName", "feed/detail", "downloadURL", base + "/web/feed/detail")));
        templates.add("viewInfoList", arr(obj("templateName", "feed/detail", "uniqueParamName", "feedID", "uniqueParamValue", "feed", "viewType", "1")));
        ads.add(obj("adID", "a1", "adUrl", base + "/web/ad?adID=a1", "adImageUrl", base + "/file/download?fileID=f-ad", "adImageID", "f-ad",
                "endDateTime", "2099-12-31 23:59:59", "cID", "c1", "adTitle", "社区义诊", "adText", "本周六上午九点，社区广场免费测血压、血糖。"));
        agreements.add(obj("id", "1", "agreementName", "用户协议", "agreementType", 1, "url", base + "/web/agreement?id=1"));
        agreements.add(obj("id", "2", "agreementName", "隐私政策", "agreementType", 2, "url", base + "/web/agreement?id=2"));
        release.addProperty("versionCode", 1);
        release.addProperty("versionName", "1.0.0");
        release.addProperty("url", base + "/file/download?fileID=app");
        release.addProperty("content", "首个版本");
        release.addProperty("forced", false);
    }

    /** Adds an account (its phone is the user name) that belongs to the community. */
    public synchronized void addPerson(String pID, String name, String phone, String password, String cID) {
        persons.put(pID, obj("pID", pID, "pName", name, "cID", cID, "mobile", phone, "email", pID + "@example.com", "sex", 1));
        passwords.put(pID, password);
        members.get(cID).add(pID);
    }

    public synchronized void addCommunity(String cID, String name) {
        communities.put(cID, obj("cID", cID, "cName", name, "shortChain", base + "/s/" + cID, "logoUrl", base + "/file/download?fileID=f-logo",
                "status", 0, "invite", 1, "topSort", communities.size(), "isFilledCol", 1, "isForceRedirect", 0, "isColInfo", 0, "tagID", "tag1"));
        members.put(cID, new ArrayList<>());
        JsonArray m = new JsonArray(), t = new JsonArray();
        for (String[] row : MENU) {
            m.add(obj("mID", cID + row[0], "mName", row[1], "code", row[2], "content", base + "/web/menu?mID=" + cID + row[0],
                    "status", 1, "openType", row[2].startsWith("sm.menu.") ? "native" : "0", "cID", cID, "showRedDot", "0"));
        }
        for (int i = 0; i < TOPIC.length; i++) {
            t.add(obj("tID", cID + TOPIC[i][0], "tName", TOPIC[i][1], "code", TOPIC[i][2], "seq", i + 1, "cID", cID,
                    "isDelete", 0, "isNew", 0, "alt", 0, "scopeSave", 0, "lbsModify", 0, "sendNotice", 0));
        }
        menus.put(cID, m);
        topics.put(cID, t);
        notices.put(cID, new JsonArray());
    }

    /** The login devices that an account's logins have added (and the app renamed or deleted). */
    public synchronized JsonArray devices(String pID) {
        return devices.computeIfAbsent(pID, k -> new JsonArray()).deepCopy();
    }

    /** The steps that an account's step service last sent (null before any), and the device registered for its push. */
    public synchronized JsonObject steps(String pID) {
        return steps.get(pID);
    }

    public synchronized String pushDevice(String pID) {
        return pushDevices.get(pID);
    }

    // ---- clear routes: config synch (GET) and upgrade check ----

    synchronized String plain(String path, JsonObject p) {
        if (path.endsWith("/upgrade/check")) {
            return release.toString();
        }
        if (path.endsWith("/basic/synch")) {
            JsonObject ag = new JsonObject();
            ag.add("agLists", agreements.deepCopy());
            JsonObject o = obj("time", System.currentTimeMillis(), "mobileHost", base, "tokenHost", base, "webHost", base + "/web",
                    "mdWebHost", base + "/md", "webShort", base + "/s/", "upgradeHost", base + "/upgrade/check",
                    "logHost", base + "/log/upload", "stepHost", base, "performanceStatisticsUrl", base + "/performance/commit",
                    "communityCategory", "", "enterType", 0, "visitShowType", 1, "groupChatEnable", 0, "openValidation", 0,
                    "dcsPublicKey", channel.publicKeyUrlSafe(), "css", "0");
            o.add("agreenmentInfo", ag);
            return o.toString();
        }
        throw new CommunityServer.Refusal(404, 3000);
    }

    // ---- sealed routes: the body of the gateway's envelope ----

    synchronized String secure(String path, JsonObject p) {
        switch (path) {
            case "/oauth/sa/token":
                return token(p);
            case "/oauth/token": {
                String pID = refreshTokens.remove(s(p, "refresh_token"));
                if (pID == null) throw new CommunityServer.Refusal(401, 1003);
                return issue(pID);
            }
            case "/openid/getOpenID.json":
                return obj("openID", "open-" + me(p), "cydetia_rand", UUID.randomUUID().toString(),
                        "cydetia_timestamp", String.valueOf(System.currentTimeMillis())).toString();
            case "/person/current":
                return persons.get(me(p)).toString();
            case "/person/currentPhone":
                return ok(persons.get(me(p)).get("mobile"));
            case "/person/basic":
                return basic(or(s(p, "pID"), me(p))).toString();
            case "/person/common": {
                JsonObject o = new JsonObject();
                o.add("basic", basic(or(s(p, "pID"), me(p))));
                return o.toString();
            }
            case "/person/checkFirst": { // a person (myID) entering a community (tID): a member is welcomed the first time only
                String cID = s(p, "tID"), key = s(p, "myID") + "/" + cID;
                if (!members.getOrDefault(cID, new ArrayList<>()).contains(s(p, "myID"))) return result(false, null);
                JsonObject action = greeted.contains(key) ? new JsonObject()
                        : obj("actionType", "toast", "actionValue", "欢迎来到" + s(communities.get(cID), "cName") + "！");
                greeted.add(key);
                return ok(action);
            }
            case "/person/find":
            case "/person/personalInfo":
                return contact(or(s(p, "pID"), me(p))).toString();
            case "/person/accounts": {
                JsonObject me = persons.get(me(p));
                return arr(obj("type", "phone", "username", s(me, "mobile"), "nickName", s(me, "pName"))).toString();
            }
            case "/person/friends":
            case "/community/contacts":
            case "/person/search": {
                String cID = or(s(p, "cID"), or(s(p, "cmID"), s(persons.get(me(p)), "cID")));
                String q = or(s(p, "condition"), s(p, "name"));
                JsonArray out = new JsonArray();
                for (String pID : members.getOrDefault(cID, new ArrayList<>())) {
                    if (!pID.equals(me(p)) && (q == null || s(persons.get(pID), "pName").contains(q))) out.add(contact(pID));
                }
                return page(out, p);
            }
            case "/gesture/set":
                gestures.put(gestureKey(p), obj("code", s(p, "guestrue"), "open", true));
                return ok(null);
            case "/gesture/validate": {
                JsonObject g = gestures.get(gestureKey(p));
                return result(g != null && s(g, "code").equals(s(p, "guestrue")), null);
            }
            case "/gesture/clear":
                return result(gestures.remove(gestureKey(p)) != null, null);
            case "/gesture/open": {
                JsonObject g = gestures.get(gestureKey(p));
                if (g != null) g.addProperty("open", "1".equals(s(p, "status")) || "true".equals(s(p, "status")));
                return result(g != null, null);
            }
            case "/gesture/status": {
                JsonObject g = gestures.get(gestureKey(p));
                return ok(obj("exist", g != null, "open", g != null && g.get("open").getAsBoolean()));
            }
            case "/loginDevice/add": {
                JsonArray list = devices.computeIfAbsent(me(p), k -> new JsonArray());
                String id = s(p, "deviceToken");
                for (JsonElement e : list) {
                    if (id != null && id.equals(s(e.getAsJsonObject(), "deviceID"))) {
                        e.getAsJsonObject().addProperty("loginTime", now());
                        return "1";
                    }
                }
                list.add(obj("deviceID", id == null ? "d" + ids.incrementAndGet() : id, "deviceName", s(p, "deviceName"),
                        "deviceType", p.has("deviceType") ? p.get("deviceType").getAsInt() : 2, "deviceVersion", s(p, "deviceVersion"),
                        "loginTime", now()));
                return "1";
            }
            case "/loginDevice/all":
                return page(devices.computeIfAbsent(me(p), k -> new JsonArray()), p);
            case "/loginDevice/delete":
            case "/loginDevice/updateName": {
                JsonArray list = devices.computeIfAbsent(me(p), k -> new JsonArray());
                for (int i = 0; i < list.size(); i++) {
                    JsonObject d = list.get(i).getAsJsonObject();
                    if (s(d, "deviceID").equals(s(p, "deviceID"))) {
                        if (path.endsWith("delete")) list.remove(i);
                        else d.addProperty("deviceName", s(p, "deviceName"));
                        return result(true, null);
                    }
                }
                throw new CommunityServer.Refusal(404, 2001);
            }
            case "/ad/current":
                return ads.isEmpty() ? result(false, null) : ok(ads.get(0));
            case "/ad/recordVisit":
                visits.add(s(p, "adID") + "/" + s(p, "recordType"));
                return ok(String.valueOf(visits.size()));
            case "/advertisement/promotion": {
                JsonObject c = new JsonObject();
                JsonArray pop = new JsonArray();
                for (JsonObject a : ads) pop.add(obj("imgUrl", s(a, "adImageUrl"), "linkUrl", s(a, "adUrl")));
                c.add("pop", pop);
                c.add("float", pop.size() > 0 ? pop.get(0) : new JsonObject());
                JsonObject o = obj("success", true, "errorCode", 0);
                o.add("content", c);
                return o.toString();
            }
            case "/community/list": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, List<String>> e : members.entrySet()) if (e.getValue().contains(me(p))) out.add(communities.get(e.getKey()));
                return out.toString();
            }
            case "/community/my/categories": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, List<String>> e : members.entrySet()) {
                    if (!e.getValue().contains(me(p))) continue;
                    JsonObject c = communities.get(e.getKey()).deepCopy();
                    c.addProperty("isCommunity", true);
                    c.addProperty("hasChild", false);
                    out.add(c);
                }
                return out.toString();
            }
            case "/community/tag/list": { // the communities of a category (tagID), or named like the keyword
                String q = or(s(p, "name"), s(p, "keyword"));
                JsonArray out = new JsonArray();
                for (JsonObject c : communities.values()) {
                    if ((q == null || s(c, "cName").contains(q)) && (s(p, "tagID") == null || s(p, "tagID").equals(s(c, "tagID")))) out.add(c);
                }
                return page(out, p);
            }
            case "/community/category/list":
                return page(categories, p);
            case "/community/find":
                return seen(community(p), p).toString();
            case "/community/personStatus":
            { // MainActivity reads a JSON object: result "y" for a member, "n" (and what to do) for anyone else
                boolean member = members.get(s(community(p), "cID")).contains(or(s(p, "pID"), me(p)));
                return obj("result", member ? "y" : "n", "status", member ? "1" : "0").toString();
            }
            case "/community/join": {
                join(me(p), s(community(p), "cID"));
                JsonObject o = obj("failTag", 0);
                o.add("community", communities.get(s(p, "cID")));
                return o.toString();
            }
            case "/community/quit": {
                List<String> m = members.get(s(community(p), "cID"));
                return result(m.remove(me(p)), null);
            }
            case "/community/complete": {
                JsonObject c = seen(community(p), p);
                JsonObject o = new JsonObject();
                o.add("community", c);
                o.add("portalTheme", obj("titleName", s(c, "cName"), "titleImgUrl", base + "/file/download?fileID=f-logo"));
                JsonArray bottom = new JsonArray();
                for (JsonElement e : menus.get(s(c, "cID"))) if (s(e.getAsJsonObject(), "code").startsWith("header.bottomMenu.")) bottom.add(e);
                o.add("buttom", bottom);
                return o.toString();
            }
            case "/presetMenu/receive":
                return menus.get(cid(p)).toString();
            case "/presetMenu/receive/config": {
                JsonObject o = new JsonObject();
                o.add("config", obj("cLogo", base + "/file/download?fileID=f-logo"));
                o.add("content", menus.get(cid(p)).deepCopy());
                return o.toString();
            }
            case "/presetMenu/receive/one":
            case "/presetMenu/find":
                for (JsonElement e : menus.get(cid(p))) {
                    JsonObject m = e.getAsJsonObject();
                    if (s(m, "mID").equals(s(p, "mID"))) { // the menu, with its owner and unread state
                        JsonObject o = m.deepCopy();
                        for (Map.Entry<String, JsonElement> x : obj("_id", s(m, "mID"), "userID", me(p), "communityID", cid(p),
                                "unReadNum", unread(cid(p)), "isNew", 0).entrySet()) o.add(x.getKey(), x.getValue());
                        return o.toString();
                    }
                }
                throw new CommunityServer.Refusal(404, 3000);
            case "/topic/preset/all":
            case "/topic/preset/publish":
                return topics.get(cid(p)).toString();
            case "/topic/preset/publish/group":
                return topics.get(cid(p)).get(0).toString();
            case "/topic/hot":
            case "/topic/search": {
                String q = s(p, "keyword");
                JsonArray out = new JsonArray();
                for (JsonElement e : topics.get(cid(p))) {
                    JsonObject t = e.getAsJsonObject();
                    if (q == null || s(t, "tName").contains(q)) out.add(obj("tID", s(t, "tID"), "tName", s(t, "tName")));
                }
                return out.toString();
            }
            case "/feed/find":
                return feed(s(p, "feedID")).toString();
            case "/feed/forward": {
                JsonObject f = addFeed(me(p), cid(p), null, s(p, "content") == null ? "转发" : s(p, "content"));
                f.addProperty("feedIDFwd", s(p, "linkObjectID"));
                return ok(s(f, "feedID"));
            }
            case "/feed/add": { // a post: its text and the pictures uploaded before it (fileIDs, comma-separated)
                if (s(p, "content") == null || s(p, "content").trim().isEmpty()) throw new CommunityServer.Refusal(400, 2002);
                JsonObject f = addFeed(me(p), cid(p), s(p, "tID"), s(p, "content"));
                JsonArray pictures = new JsonArray();
                for (String id : or(s(p, "fileIDs"), "").split(",")) if (files.containsKey(id)) pictures.add(id);
                f.add("pictures", pictures);
                if (s(p, "cardUrl") != null) f.add("card", obj("cardTitle", s(p, "cardTitle"), "cardUrl", s(p, "cardUrl"))); // the card it forwards
                return ok(s(f, "feedID"));
            }
            case "/comment/add": // a comment on a feed, or a reply to its comment (commentID): the feed's or that comment's author gets the notice
                if (s(p, "message") == null || s(p, "message").trim().isEmpty()) throw new CommunityServer.Refusal(400, 2002);
                return ok(s(addComment(me(p), feed(s(p, "feedID")), s(p, "message"), s(p, "commentID") == null ? null : comment(p)), "commentID"));
            case "/comment/find": // the comment that the app answers, on its feed
                return comment(p).toString();
            case "/comment/right":
                return result(members.get(cid(p)).contains(or(s(p, "pID"), me(p))), null);
            case "/file/shortChain":
                if (!files.containsKey(s(p, "fileID"))) throw new CommunityServer.Refusal(404, 3000);
                return obj("success", true, "message", s(p, "fileID")).toString(); // the link's code, after web.shortchain (/s/), as a community's
            case "/command/parse": { // a scanned code: a community's short link asks to join that community
                for (JsonObject c : communities.values()) {
                    if (s(c, "shortChain").equals(s(p, "code"))) {
                        JsonObject command = obj("commandType", "action");
                        command.add("action", obj("code", "action.uc.join.community", "content", obj("cID", s(c, "cID")).toString()));
                        return result(true, command);
                    }
                }
                return obj("success", false, "failType", 1).toString(); // not a code of this app
            }
            case "/badge/person/all": {
                JsonArray out = new JsonArray();
                for (JsonElement b : badges.getOrDefault(or(s(p, "pID"), me(p)), new JsonArray())) if (cid(p).equals(s(b.getAsJsonObject(), "companyID"))) out.add(b);
                return ok(out);
            }
            case "/portal/unread": {
                JsonArray out = new JsonArray();
                for (JsonElement e : topics.get(cid(p))) out.add(obj("tID", s(e.getAsJsonObject(), "tID"), "count", count(s(e.getAsJsonObject(), "tID"))));
                JsonObject o = new JsonObject();
                o.add("topicPreset", out);
                return o.toString();
            }
            case "/portal/homePage": { // the community's portal page, unless the caller holds this version of it
                String html = new String((byte[]) page("/web/portal", obj("cID", cid(p)))[2], StandardCharsets.UTF_8);
                String version = Integer.toHexString(html.hashCode());
                return version.equals(s(p, "sourceVersion")) ? obj("code", 0).toString() : obj("html", html, "sourceVersion", version).toString();
            }
            case "/portal/group/list": { // the community's groups that its portal lists (the app's MPortalGroup)
                JsonArray out = new JsonArray();
                for (JsonObject g : groups) {
                    if (s(g, "cID").equals(cid(p))) out.add(obj("groupID", s(g, "gID"), "groupName", s(g, "gName"), "content", s(g, "desc")));
                }
                return JsonParser.parseString(page(out, p)).getAsJsonObject().get("content").toString();
            }
            case "/portal/product/list": { // the community's products (the app's MPortalProduct, with price and text for their page)
                JsonArray out = new JsonArray();
                for (JsonObject pr : products) if (s(pr, "cID").equals(cid(p))) out.add(pr);
                return JsonParser.parseString(page(out, p)).getAsJsonObject().get("content").toString();
            }
            case "/portal/feed/list":
            case "/portal/portalFeed/list":
            case "/portal/list": {
                JsonArray out = new JsonArray();
                for (JsonObject f : feeds) if (s(f, "cID").equals(cid(p))) out.add(f);
                return JsonParser.parseString(page(out, p)).getAsJsonObject().get("content").toString(); // the page's feeds, as the list the app reads
            }
            case "/payment/check": {
                if (s(p, "orderID") == null || s(p, "merchantId") == null || !String.valueOf(s(p, "orderAmount")).matches("\\d+(\\.\\d{1,2})?")) {
                    return result(false, null);
                }
                JsonObject order = p.deepCopy();
                order.addProperty("paid", false);
                orders.put(s(p, "orderID"), order);
                return ok("MERCHANTID=" + s(p, "merchantId") + "&ORDERID=" + s(p, "orderID"));
            }
            case "/payment/confirm": {
                JsonObject order = orders.get(s(p, "orderID"));
                // no bank answers here: an order is never paid
                return result(order != null && order.get("paid").getAsBoolean(), order == null ? null : "unpaid");
            }
            case "/h5template/info":
                return ok(templates);
            case "/notification/list": { // the caller's notices in the community since the time (ms) it names
                JsonArray out = new JsonArray();
                long since = Long.parseLong(or(s(p, "since"), "0"));
                for (JsonElement e : notices.get(cid(p))) {
                    JsonObject n = e.getAsJsonObject();
                    if (me(p).equals(s(n, "pID")) && n.get("at").getAsLong() > since) out.add(n);
                }
                JsonObject o = new JsonObject();
                o.add("notifications", out);
                return o.toString();
            }
            case "/push/device/register":
                pushDevices.put(me(p), s(p, "deviceID"));
                return ok(null);
            case "/push/device/remove":
                return result(pushDevices.remove(or(s(p, "pID"), me(p))) != null, null);
            case "/step/refresh": { // the day's steps that the step service sends, kept per person
                JsonObject day = JsonParser.parseString(s(p, "data")).getAsJsonObject();
                steps.put(me(p), day);
                return ok(s(day, "stepNumber"));
            }
            case "/performance/commit":
                figures.add(s(p, "data"));
                return ok(String.valueOf(figures.size()));
            case "/integral/member":
                return ok(String.valueOf(points.getOrDefault(me(p), 0)));
            default:
                throw new CommunityServer.Refusal(404, 3000);
        }
    }

    // ---- web pages and files ----

    synchronized Object[] page(String path, JsonObject q) {
        if (path.startsWith("/file/download") || path.startsWith("/avatar/download") || path.startsWith("/picture/download")) {
            // /avatar/download/{person|community|group}/{id}, /picture/download/{fileID}, /file/download?fileID= or /file/download/{fileID}
            String[] parts = path.split("/");
            String fileID = or(s(q, "fileID"), parts[parts.length - 1]);
            if (path.startsWith("/avatar/download/person/") && persons.containsKey(parts[parts.length - 1])) {
                fileID = or(s(persons.get(parts[parts.length - 1]), "avatar"), "f-avatar");
            } else if (path.startsWith("/avatar/download/")) fileID = "f-logo";
            byte[] b = files.get(fileID);
            if (b == null) return new Object[]{404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8)};
            return new Object[]{200, fileTypes.get(fileID), b};
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.startsWith("/web/agreement") || path.startsWith("/intimacy/")) {
            // by id, or the built-in agreements' pages (app code 149): yhxy.html the user agreement, yssm.html the privacy policy
            String type = path.endsWith("/yhxy.html") ? "1" : path.endsWith("/yssm.html") ? "2" : null;
            for (JsonElement e : agreements) {
                if (s(e.getAsJsonObject(), "id").equals(s(q, "id")) || s(e.getAsJsonObject(), "agreementType").equals(type)) html.append("<h1>").append(s(e.getAsJsonObject(), "agreementName")).append("</h1>");
            }
        } else if (path.startsWith("/complaint/")) {
            html.append("<h1>客户投诉渠道及处理流程</h1>"); // the built-in complaints entry's page (app code 149)
        } else if (path.startsWith("/web/feed/detail")) { // a feed's page and its comments; without feedID, the template the app keeps (H5 templates)
            if (s(q, "feedID") != null) {
                feedHtml(html, feed(s(q, "feedID")));
                for (JsonObject c : comments) if (s(c, "objID").equals(s(q, "feedID"))) html.append("<li>").append(esc(s(c, "authorName") + (c.has("toAuthorName") ? " 回复 " + s(c, "toAuthorName") : "") + "：" + s(c, "message"))).append("</li>");
            }
        } else if (path.startsWith("/web/feed/comment")) { // the comment form: the app sends it (dj.addComment)
            html.append("<h1>评论</h1>");
            feedHtml(html, feed(s(q, "feedID")));
            html.append("<form onsubmit=\"dj.addComment(JSON.stringify({feedID:'").append(s(q, "feedID")).append("',commentID:'").append(or(s(q, "commentID"), ""))
                    .append("',message:this.message.value}));return false\"><textarea name=\"message\" placeholder=\"写评论\"></textarea><button>发送</button></form>");
        } else if (path.startsWith("/web/feed/new")) { // the post form, with the card it forwards
            postForm(html, s(q, "tID"));
            card(html, q);
        } else if (path.startsWith("/web/search") || path.startsWith("/web/group/search")) { // the community's feeds and members, or its groups, that hold the word
            String cID = or(s(q, "cID"), "c1"), word = or(s(q, "q"), "");
            boolean group = path.startsWith("/web/group/");
            html.append("<h1>").append(group ? "找群" : "搜索").append("</h1><form><input type=\"hidden\" name=\"cID\" value=\"").append(esc(cID))
                    .append("\"><input name=\"q\" value=\"").append(esc(word)).append("\" placeholder=\"输入关键字\"><button>搜索</button></form>");
            int before = html.length();
            for (JsonObject g : word.isEmpty() || !group ? new ArrayList<JsonObject>() : groups) {
                if (s(g, "cID").equals(cID) && s(g, "gName").contains(word)) html.append("<li><a href=\"detail?groupID=").append(s(g, "gID")).append("\">").append(esc(s(g, "gName"))).append("</a></li>");
            }
            for (JsonObject f : word.isEmpty() || group ? new ArrayList<JsonObject>() : feeds) if (s(f, "cID").equals(cID) && s(f, "content").contains(word)) feedHtml(html, f);
            for (String pID : word.isEmpty() || group ? new ArrayList<String>() : members.getOrDefault(cID, new ArrayList<>())) {
                if (s(persons.get(pID), "pName").contains(word)) html.append("<li>").append(esc(s(persons.get(pID), "pName"))).append("</li>");
            }
            if (!word.isEmpty() && html.length() == before) html.append("<p>没有找到“").append(esc(word)).append("”</p>");
        } else if (path.startsWith("/web/ad")) { // the ad that a tap on it opens (start-up ad, promotion): its title, picture and text
            for (JsonObject a : ads) {
                if (s(a, "adID").equals(s(q, "adID"))) html.append("<h1>").append(esc(s(a, "adTitle"))).append("</h1><img src=\"").append(s(a, "adImageUrl"))
                        .append("\"><p>").append(esc(s(a, "adText"))).append("</p>");
            }
        } else if (path.startsWith("/web/product/detail")) { // a product that the portal lists (dj.showProduct): name, picture, price and text
            for (JsonObject pr : products) {
                if (s(pr, "productID").equals(s(q, "productId"))) html.append("<h1>").append(esc(s(pr, "productName"))).append("</h1><img src=\"").append(s(pr, "logo"))
                        .append("\"><p>￥").append(s(pr, "price")).append("</p><p>").append(esc(s(pr, "desc"))).append("</p>");
            }
        } else if (path.startsWith("/web/group/detail")) {
            for (JsonObject g : groups) if (s(g, "gID").equals(s(q, "groupID"))) html.append("<h1>").append(esc(s(g, "gName"))).append("</h1><p>").append(esc(s(g, "desc"))).append("</p>");
        } else if (path.startsWith("/web/feed/my") || path.startsWith("/web/feed/favorites")) { // the person's own feeds, or the feeds they keep
            boolean my = path.startsWith("/web/feed/my");
            html.append("<h1>").append(my ? "我的动态" : "我的收藏").append("</h1>");
            for (JsonObject f : feeds) {
                if (my ? s(f.getAsJsonObject("author"), "pID").equals(s(q, "pID")) : favorites.getOrDefault(s(q, "pID"), new ArrayList<>()).contains(s(f, "feedID"))) feedHtml(html, f);
            }
        } else if (path.startsWith("/web/person/detail")) { // a person's own page ("个人资料")
            JsonObject person = persons.get(s(q, "personID"));
            if (person != null) html.append("<h1>").append(esc(s(person, "pName"))).append("</h1><p>").append(s(person, "mobile")).append("</p><p>").append(s(person, "email")).append("</p>");
        } else if (path.startsWith("/web/community/invite")) { // the community's join link, which the app's QR join reads (/command/parse)
            JsonObject c = communities.get(or(s(q, "cID"), "c1"));
            html.append("<h1>邀请邻居加入").append(esc(s(c, "cName"))).append("</h1><p>扫码或打开链接加入：</p><p><a href=\"").append(s(c, "shortChain")).append("\">")
                    .append(s(c, "shortChain")).append("</a></p>");
        } else {
            JsonObject menu = null; // a menu's page (/web/menu?mID=) is its community's
            for (JsonArray list : menus.values()) for (JsonElement e : list) if (s(e.getAsJsonObject(), "mID").equals(s(q, "mID"))) menu = e.getAsJsonObject();
            String cID = or(s(q, "cID"), menu == null ? "c1" : s(menu, "cID"));
            String code = menu == null ? "" : s(menu, "code");
            if (code.equals("header.bottomMenu.topicPreset")) { // the post page: its text and pictures
                postForm(html, s(topics.get(cID).get(0).getAsJsonObject(), "tID"));
            } else if (code.equals("header.bottomMenu.presonCenter")) { // "我的": the person, and the person-centre menus (a tap opens one through the app)
                html.append("<h1>").append(persons.containsKey(s(q, "pID")) ? esc(s(persons.get(s(q, "pID")), "pName")) : "").append("</h1><p>")
                        .append(s(communities.get(cID), "cName")).append("</p>");
                menuLinks(html, cID, "sm.menu.", "sm.menu.im.");
            } else {
                html.append("<h1>").append(communities.containsKey(cID) ? s(communities.get(cID), "cName") : "").append("</h1>");
                if (path.startsWith("/web/portal")) { // the portal shows the IM entries, then asks the app for its groups and products; a tap opens one through the app
                    menuLinks(html, cID, "sm.menu.im.", null);
                    html.append("<div id=\"groups\"></div><a href=\"javascript:dj.showGroupSearch()\">找群</a><div id=\"products\"></div><script>")
                            .append("window.djCallback=function(id,ok,p){var box=document.getElementById(id);if(!ok||!box)return;(p.data||[]).forEach(function(x){")
                            .append("var a=document.createElement('a');a.textContent=(x.groupName||x.productName)+' ';a.onclick=function(){id=='groups'")
                            .append("?dj.showGroup(JSON.stringify({groupID:x.groupID,groupName:x.groupName})):dj.showProduct(JSON.stringify({productID:x.productID}))};box.appendChild(a)})};")
                            .append("dj.requestPortalGroup('{\"callbackId\":\"groups\",\"page\":1,\"count\":\"20\"}');")
                            .append("dj.requestPortalProduct('{\"callbackId\":\"products\",\"page\":1,\"count\":\"20\"}');</script>");
                }
                for (JsonObject f : feeds) if (s(f, "cID").equals(cID)) feedHtml(html, f);
            }
        }
        java.util.regex.Matcher heading = java.util.regex.Pattern.compile("<h1>(.*?)</h1>").matcher(html); // the page names itself as its heading does
        if (heading.find()) html.insert(html.indexOf("</head>"), "<title>" + heading.group(1) + "</title>");
        return new Object[]{200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)};
    }

    /** A feed on a page: its text and its pictures. */
    private void feedHtml(StringBuilder html, JsonObject f) {
        html.append("<p>").append(esc(s(f, "content"))).append("</p>");
        if (f.has("pictures")) for (JsonElement id : f.getAsJsonArray("pictures")) html.append("<img src=\"").append(base).append("/file/download?fileID=").append(id.getAsString()).append("\">");
        if (f.has("card")) card(html, f.getAsJsonObject("card"));
    }

    /** A forwarded card (cardTitle, cardUrl): its title, linking to it. */
    private static void card(StringBuilder html, JsonObject card) {
        if (s(card, "cardUrl") != null) html.append("<p class=\"card\"><a href=\"").append(esc(s(card, "cardUrl"))).append("\">").append(esc(or(s(card, "cardTitle"), ""))).append("</a></p>");
    }

    /** The post form: the app sends its text, with the pictures picked for its image input (dj.createFeed). */
    private static void postForm(StringBuilder html, String tID) {
        html.append("<h1>发布</h1><form onsubmit=\"dj.createFeed(JSON.stringify({tagID:'").append(or(tID, "")).append("',content:this.content.value}));return false\">")
                .append("<textarea name=\"content\" placeholder=\"说点什么\"></textarea><input type=\"file\" name=\"images\" accept=\"image/*\" multiple><button>发布</button></form>");
    }

    /** The community's menus whose codes start with the prefix (but not the other one), as links the app opens (dj.touchPortalTopic). */
    private void menuLinks(StringBuilder html, String cID, String prefix, String not) {
        for (JsonElement e : menus.getOrDefault(cID, new JsonArray())) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "code").startsWith(prefix) && (not == null || !s(m, "code").startsWith(not))) html.append("<a href=\"javascript:dj.touchPortalTopic('{&quot;tagID&quot;:&quot;")
                    .append(s(m, "mID")).append("&quot;}')\">").append(s(m, "mName")).append("</a> ");
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A multipart upload: keeps the file part, answers its id. */
    synchronized String upload(String path, String contentType, byte[] raw) {
        String id = "f" + ids.incrementAndGet();
        String boundary = contentType == null || !contentType.contains("boundary=") ? null : contentType.substring(contentType.indexOf("boundary=") + 9);
        byte[] content = raw;
        String type = "application/octet-stream";
        if (boundary != null) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            int part = text.indexOf("filename=");
            int start = text.indexOf("\r\n\r\n", part) + 4;
            int end = text.indexOf("\r\n--" + boundary, start);
            int t = text.lastIndexOf("Content-Type:", start);
            if (t > part) type = text.substring(t + 13, text.indexOf("\r\n", t)).trim();
            if (part > 0 && end > start) content = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        files.put(id, content);
        fileTypes.put(id, type);
        JsonObject o = obj("success", true, "fileID", id, "url", base + "/file/download?fileID=" + id);
        return o.toString();
    }

    // ---- helpers ----

    /** A plain one-colour PNG kept as a file (the ad picture and the community logo). */
    private void image(String fileID, int argb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, argb);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            files.put(fileID, out.toByteArray());
            fileTypes.put(fileID, "image/png");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(JsonObject p) {
        String user = s(p, "username"), password = s(p, "password");
        for (Map.Entry<String, JsonObject> e : persons.entrySet()) {
            String stored = passwords.get(e.getKey()).replace('+', '-').replace('/', '_');
            if ((user.equals(s(e.getValue(), "mobile")) || user.equals(e.getKey())) && stored.equals(password)) {
                return issue(e.getKey());
            }
        }
        throw new CommunityServer.Refusal(401, 1003);
    }

    private String issue(String pID) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, pID);
        refreshTokens.put(refresh, pID);
        return obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "scope", "all",
                "expires_in", 7200, "createTime", System.currentTimeMillis()).toString();
    }

    /** Whether this server issued the access token (the IM access server takes no other at its token logon). */
    public synchronized boolean issued(String accessToken) {
        return accessTokens.containsKey(accessToken);
    }

    /** The person whose access token the request carries; 401 without one. */
    private String me(JsonObject p) {
        String pID = accessTokens.get(s(p, "access_token"));
        if (pID == null) throw new CommunityServer.Refusal(401, 1003);
        return pID;
    }

    private String cid(JsonObject p) {
        String cID = or(s(p, "cID"), or(s(p, "communityID"), s(persons.get(me(p)), "cID")));
        if (!communities.containsKey(cID)) throw new CommunityServer.Refusal(404, 3000);
        return cID;
    }

    private JsonObject community(JsonObject p) {
        JsonObject c = communities.get(or(s(p, "cID"), s(p, "communityID")));
        if (c == null) throw new CommunityServer.Refusal(404, 3000);
        return c;
    }

    /** The community as the caller sees it: status 0 for its members, 1 for a visitor or anyone not logged in (the app keeps it as "CStatus_"). */
    private JsonObject seen(JsonObject c, JsonObject p) {
        JsonObject o = c.deepCopy();
        o.addProperty("status", members.get(s(c, "cID")).contains(accessTokens.get(s(p, "access_token"))) ? 0 : 1);
        return o;
    }

    private void join(String pID, String cID) {
        if (!communities.containsKey(cID)) throw new CommunityServer.Refusal(404, 3000);
        if (!members.get(cID).contains(pID)) members.get(cID).add(pID);
        persons.get(pID).addProperty("cID", cID);
    }

    private JsonObject basic(String pID) {
        JsonObject person = persons.get(pID);
        if (person == null) throw new CommunityServer.Refusal(404, 3000);
        return obj("pID", pID, "pName", s(person, "pName"), "sex", person.get("sex").getAsInt());
    }

    private JsonObject contact(String pID) {
        JsonObject person = persons.get(pID);
        if (person == null) throw new CommunityServer.Refusal(404, 3000);
        return person.deepCopy();
    }

    /** A gesture is kept by tenant and person; only a logged-in caller reaches it. */
    private String gestureKey(JsonObject p) {
        me(p);
        return s(p, "customID") + "/" + or(s(p, "personID"), me(p));
    }

    private JsonObject addFeed(String pID, String cID, String tID, String content) {
        JsonObject f = obj("feedID", "feed" + ids.incrementAndGet(), "content", content, "infoType", "0", "cID", cID, "tID", tID,
                "createTime", now());
        f.add("author", obj("pID", pID, "pName", s(persons.get(pID), "pName")));
        feeds.add(0, f);
        return f;
    }

    /** A comment on a feed, or a reply to its comment (to), with the notice that the feed's or that comment's author gets. */
    private JsonObject addComment(String pID, JsonObject feed, String message, JsonObject to) {
        JsonObject c = obj("commentID", "cm" + ids.incrementAndGet(), "message", message, "objID", s(feed, "feedID"), "objType", "feed",
                "objMessage", s(feed, "content"), "authorID", pID, "authorName", s(persons.get(pID), "pName"), "communityID", s(feed, "cID"),
                "replyType", to == null ? 0 : 1, "toAuthorId", s(to, "authorID"), "toAuthorName", s(to, "authorName"), "ctoMessage", s(to, "message"));
        comments.add(c);
        JsonObject n = obj("notificationID", "n" + ids.incrementAndGet(), "communityID", s(feed, "cID"), "notificationType", 5,
                "notificationTime", now(), "pID", to == null ? s(feed.getAsJsonObject("author"), "pID") : s(to, "authorID"), "at", System.currentTimeMillis());
        n.add("comment", c);
        notices.get(s(feed, "cID")).add(n);
        return c;
    }

    private JsonObject feed(String feedID) {
        for (JsonObject f : feeds) if (s(f, "feedID").equals(feedID)) return f;
        throw new CommunityServer.Refusal(404, 3000);
    }

    /** The comment (commentID) on the feed (feedID). */
    private JsonObject comment(JsonObject p) {
        for (JsonObject c : comments) if (s(c, "objID").equals(s(p, "feedID")) && s(c, "commentID").equals(s(p, "commentID"))) return c;
        throw new CommunityServer.Refusal(404, 3000);
    }

    private int count(String tID) {
        int n = 0;
        for (JsonObject f : feeds) if (tID.equals(s(f, "tID"))) n++;
        return n;
    }

    private int unread(String cID) {
        int n = 0;
        for (JsonObject f : feeds) if (cID.equals(s(f, "cID"))) n++;
        return n;
    }

    /** A page of the list: "page" or "pageIndex" from 1, "count" or "pageSize" a page. */
    private static String page(JsonArray all, JsonObject p) {
        int page = Math.max(1, Integer.parseInt(or(s(p, "page"), or(s(p, "pageIndex"), "1"))));
        int size = Integer.parseInt(or(s(p, "count"), or(s(p, "pageSize"), "20")));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) content.add(all.get(i));
        JsonObject o = obj("totalNumber", all.size(), "totalPage", (all.size() + size - 1) / size, "queryTime", now());
        o.add("content", content);
        return o.toString();
    }

    private static String ok(Object content) {
        return result(true, content);
    }

    private static String result(boolean success, Object content) {
        JsonObject o = obj("success", success);
        if (content instanceof JsonElement) o.add("content", (JsonElement) content);
        else if (content != null) o.addProperty("content", String.valueOf(content));
        if (!success) o.addProperty("message", "请求未通过");
        return o.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String or(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }

    private static String s(JsonObject o, String key) {
        return o == null ? null : CommunityServer.str(o, key);
    }

    private static JsonArray arr(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    static JsonObject obj(Object... kv) {
        return new Gson().toJsonTree(toMap(kv)).getAsJsonObject();
    }

    private static Map<String, Object> toMap(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
