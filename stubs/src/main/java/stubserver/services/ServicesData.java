/*
 * Part of the services app-server replacement (ServicesServer): the data it keeps in memory and changes as the app
 * calls (accounts and sessions, catalogue, news, notices, per-user lists, images, the H5 site's pages).
 */
package stubserver.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The data that the app-server replacement ({@link ServicesServer}) keeps: accounts and their sessions, the service
 * catalogue, banners, news, notices, the tag list, the services' click records, each user's login log, tags,
 * collections and messages, uploaded images and the H5 site's pages. Calls read and change it; nothing is answered
 * from a fixed reply.
 */
public class ServicesData {

    /** One account of the sign-in service and what the gateway keeps for it. */
    public static class User {
        final JSONObject info = new JSONObject();
        final JSONArray loginLog = new JSONArray();
        final Map<String, Long> tags = new LinkedHashMap<>();
        final JSONArray collections = new JSONArray();
        final JSONArray messages = new JSONArray();
        String personToken;
        String accessToken;
    }

    private final Map<String, User> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final JSONArray services = new JSONArray();
    private final JSONArray banners = new JSONArray();
    private final JSONArray news = new JSONArray();
    private final JSONArray notices = new JSONArray();
    private final JSONArray tagList = new JSONArray();
    private final JSONArray clicks = new JSONArray();
    private final Map<String, String> pages = new LinkedHashMap<>();
    private final Map<String, Integer> searched = new LinkedHashMap<>();

    ServicesData() {
        images.put("banner.png", png(new Color(0x1E, 0x6F, 0xD9)));
        images.put("service.png", png(new Color(0x2E, 0x9D, 0x5B)));
        images.put("news.png", png(new Color(0xE0, 0x8A, 0x1E)));
        // The catalogue: classiCodes "sytj" is the home head row, "rmfw" the popular services, "cnxy" the mine tab's
        // suggestions.
        addService("sytj", "s1", "社保查询", "00", "00", "/webs-h5/#/social_security");
        addService("sytj", "s2", "公积金查询", "01", "00", "/webs-h5/#/housing_fund");
        addService("sytj", "s3", "医保服务", "01", "01", "/webs-h5/#/medical_insurance");
        addService("rmfw", "s4", "居住证办理", "01", "00", "/webs-h5/#/residence_permit");
        addService("rmfw", "s5", "不动产查询", "00", "00", "/webs-h5/#/real_estate");
        addService("rmfw", "s6", "出入境预约", "01", "01", "/webs-h5/#/exit_entry");
        addService("cnxy", "s7", "农业补贴查询", "00", "00", "/webs-h5/#/farm_subsidy");
        addService("cnxy", "s8", "宅基地申请", "01", "00", "/webs-h5/#/homestead");
        addService("cnxy", "s9", "医保电子凭证", "01", "02", "/webs-h5/#/medical_voucher"); // an app (WeChat mini program)
        addBanner("b0", "敬请期待", "/webs-h5/#/coming_soon");
        banners.getJSONObject(0).put("picUrl", ""); // its picture is not up yet: the app shows no page for it
        addBanner("b1", "便民服务一网通办", "/webs-h5/#/convenience");
        addBanner("b2", "乡村振兴政策解读", "/webs-h5/#/rural_revitalization");
        addNews("gzdt2", "工作动态", "n1", "本市社保查询服务全面上线", "2026-12-01");
        addNews("gzdt2", "工作动态", "n2", "公积金提取办理流程说明", "2026-12-05");
        addNews("gzdt2", "工作动态", "n3", "居住证办理材料清单更新", "2026-12-10");
        addNews("policy", "政策解读", "p1", "乡村振兴扶持政策", "2026-11-20");
        addNotice("22", "t1", "系统升级公告", "2026-12-02", "本周六凌晨系统升级，期间部分服务暂停。");
        addNotice("00", "t2", "医保服务时间调整", "2026-12-08", "医保服务窗口自下月起延长至晚八点。");
        addNotice("00", "t3", "个人信息保护提示", "2026-12-12", "请勿向他人透露登录码。");
        addAccount("zhangsan", "10", "张三", "13800000001");
        addAccount("corp001", "20", "北京示例科技有限公司", "13800000002");
        String[] tagNames = {"社保", "公积金", "医保", "教育", "住房", "交通", "就业"};
        for (int i = 0; i < tagNames.length; i++) {
            JSONObject t = new JSONObject();
            t.put("lblId", "L" + (i + 1));
            t.put("lblNm", tagNames[i]);
            t.put("dsplSeq", String.valueOf(i + 1));
            t.put("delInd", "0");
            tagList.add(t);
        }
        pages.put("registrationAuth.html", "用户服务协议|本协议说明您使用本应用各项服务时的权利与义务。");
        pages.put("privacyPolicy.html", "隐私政策|我们仅在提供服务所必需的范围内收集和使用您的个人信息。");
        pages.put("login.html", "法人登录|法人账户正在登录，请稍候。");
        pages.put("jfapp", "积分商城|用积分兑换便民服务礼品。");
    }

    private void addAccount(String loginNo, String acctType, String name, String mobile) {
        User u = new User();
        u.info.put("loginNo", loginNo);
        u.info.put("loginAccountId", "A" + (accounts.size() + 1001));
        u.info.put("acctType", acctType);
        u.info.put("nickname", name);
        u.info.put("name", name);
        u.info.put("userName", "10".equals(acctType) ? name : null);
        u.info.put("legalName", "20".equals(acctType) ? "李四" : null);
        u.info.put("corpName", "20".equals(acctType) ? name : null);
        u.info.put("userMobile", mobile);
        u.info.put("contactMobile", mobile);
        u.info.put("certType", "111");
        u.info.put("certNo", "11010119900101" + (1000 + accounts.size()));
        u.info.put("idcard", u.info.getString("certNo"));
        u.info.put("certificateSno", "20".equals(acctType) ? "91110000" + (100000 + accounts.size()) : null);
        u.info.put("user_Type", 10);
        u.info.put("userRealLvl", "3");
        u.info.put("regionCode", "110100000000");
        u.personToken = UUID.randomUUID().toString();
        JSONObject m = new JSONObject();
        m.put("MSGID", "M" + loginNo + "1");
        m.put("MSG_TITLE", "欢迎使用");
        m.put("MSGCONTENT", name + "，欢迎使用本应用。");
        m.put("TYPE", "1");
        m.put("ADDTIME", "2026-12-01 09:00:00");
        m.put("READ_FLAG", "0");
        u.messages.add(m);
        // Each account starts with a news item (type 5) and a policy (type 3) in its collection.
        toggleCollection(u, "n1", "5");
        toggleCollection(u, "p1", "3");
        accounts.put(loginNo, u);
    }

    private void addService(String classi, String id, String name, String authority, String jumpType, String link) {
        JSONObject s = new JSONObject();
        s.put("id", id);
        s.put("businessId", id);
        s.put("classiCode", classi);
        s.put("name", name);
        s.put("abbreName", name);
        s.put("matter_name", name);
        s.put("handleAuthority", authority);
        s.put("jumpType", jumpType);
        s.put("appLink", link);
        s.put("appIcon", "/images/service.png");
        s.put("smallAppIcon", "/images/service.png");
        s.put("info_name", name);
        s.put("info_id", id);
        s.put("info_url", link);
        services.add(s);
    }

    private void addBanner(String id, String title, String link) {
        JSONObject b = new JSONObject();
        b.put("id", id);
        b.put("title", title);
        b.put("picUrl", "/images/banner.png");
        b.put("propagandaUrl", link);
        b.put("propagandaType", "00");
        b.put("bannerType", "0");
        b.put("regnCode", "110100000000");
        banners.add(b);
    }

    private void addNews(String column, String columnName, String id, String title, String time) {
        JSONObject n = new JSONObject();
        n.put("columnCode", column);
        n.put("columnName", columnName);
        n.put("news_id", id);
        n.put("news_title", title);
        n.put("title", title);
        n.put("info_name", title);
        n.put("infoId", id);
        n.put("info_id", id);
        n.put("publish_time", time);
        try { // a search result's row shows the news' confirm time (milliseconds)
            n.put("confirmTime", new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
        n.put("sum_mary", title);
        n.put("thumbnail_url", "/images/news.png");
        n.put("isUrl", "0");
        news.add(n);
    }

    private void addNotice(String type, String id, String title, String time, String content) {
        JSONObject n = new JSONObject();
        n.put("type", type);
        n.put("noticeId", id);
        n.put("title", title);
        try {
            n.put("pubTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime()));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
        n.put("content", content);
        notices.add(n);
    }

    /** Absolute links for the app: the data keeps paths on this server. */
    private String base = "http://127.0.0.1";

    void setBase(String base) {
        this.base = base;
    }

    private JSONObject linked(JSONObject item, String... keys) {
        JSONObject out = (JSONObject) item.clone();
        for (String k : keys) {
            String v = out.getString(k);
            if (v != null && v.startsWith("/")) {
                out.put(k, base + v);
            }
        }
        return out;
    }

    synchronized String issueCode(String loginNo) {
        if (!accounts.containsKey(loginNo)) {
            throw new IllegalArgumentException("no account " + loginNo);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, loginNo);
        return code;
    }

    /** Signs in with a one-time code; {@code legal} asks for a company account (uc20006). */
    synchronized JSONObject login(String code, String deviceId, boolean legal) {
        String loginNo = code == null ? null : codes.remove(code);
        User u = loginNo == null ? null : accounts.get(loginNo);
        if (u == null || legal != "20".equals(u.info.getString("acctType"))) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject entry = new JSONObject();
        entry.put("userAgent", "Android " + (deviceId == null ? "" : deviceId));
        entry.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.loginLog.add(0, entry);
        JSONObject out = new JSONObject();
        out.put("token", token);
        out.put("personToken", u.personToken);
        out.put("accessToken", u.accessToken);
        out.put("authType", u.info.getString("acctType"));
        out.put("userInfo", u.info.clone());
        return out;
    }

    User session(String token) {
        return token == null ? null : sessions.get(token);
    }

    void logout(String token) {
        sessions.remove(token);
    }

    /** The classification {@code classiCodes} with its services, as the one element of a list. */
    JSONArray services(String classiCodes) {
        JSONArray list = new JSONArray();
        for (Object o : services) {
            JSONObject s = (JSONObject) o;
            if (classiCodes == null || classiCodes.equals(s.getString("classiCode"))) {
                list.add(linked(s, "appIcon", "smallAppIcon", "appLink", "info_url"));
            }
        }
        JSONObject out = new JSONObject();
        out.put("classiCode", classiCodes);
        out.put("sematterList", list);
        JSONArray one = new JSONArray();
        one.add(out);
        return one;
    }

    JSONObject banners() {
        JSONArray list = new JSONArray();
        for (Object o : banners) {
            list.add(linked((JSONObject) o, "picUrl", "propagandaUrl"));
        }
        JSONObject out = new JSONObject();
        out.put("list", list);
        return out;
    }

    JSONArray news(String column) {
        JSONArray list = new JSONArray();
        for (Object o : news) {
            if (column == null || column.equals(((JSONObject) o).getString("columnCode"))) {
                list.add(linked((JSONObject) o, "thumbnail_url"));
            }
        }
        return list;
    }

    JSONObject columns() {
        JSONArray list = new JSONArray();
        for (Object o : news) {
            String code = ((JSONObject) o).getString("columnCode");
            boolean seen = false;
            for (Object c : list) {
                seen |= code.equals(((JSONObject) c).getString("columnCode"));
            }
            if (!seen) {
                JSONObject c = new JSONObject();
                c.put("columnCode", code);
                c.put("columnName", ((JSONObject) o).getString("columnName"));
                list.add(c);
            }
        }
        JSONObject out = new JSONObject();
        out.put("govInfModuleList", list);
        return out;
    }

    /**
     * The most frequent words, most first (at most ten): each word searched counts once a search, each service name
     * once for the catalogue.
     */
    synchronized JSONObject hotWords() {
        Map<String, Integer> count = new LinkedHashMap<>(searched);
        for (Object o : services) {
            count.merge(((JSONObject) o).getString("name"), 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(count.keySet());
        words.sort((a, b) -> count.get(b) - count.get(a));
        JSONObject out = new JSONObject();
        out.put("list", new JSONArray(new ArrayList<Object>(words.subList(0, Math.min(10, words.size())))));
        return out;
    }

    /**
     * Catalogue entries and news whose name holds every word of {@code keyword}; groups 0 apps (the entries that open
     * a mini program, jump type 02), 1 services, 2 news. Each word is counted for the hot words.
     */
    synchronized JSONObject search(String keyword) {
        String[] words = keyword == null ? new String[0] : keyword.trim().split("\\s+");
        for (String w : words) {
            if (!w.isEmpty()) {
                searched.merge(w, 1, Integer::sum);
            }
        }
        JSONArray entries = matching(services, words, "name"), apps = new JSONArray();
        for (Object o : entries) {
            if ("02".equals(((JSONObject) o).getString("jumpType"))) {
                apps.add(o);
            }
        }
        JSONArray found = new JSONArray();
        found.add(group("app", apps));
        found.add(group("service", entries));
        found.add(group("info", matching(news, words, "news_title")));
        JSONObject out = new JSONObject();
        out.put("list", found);
        return out;
    }

    private JSONArray matching(JSONArray from, String[] words, String field) {
        JSONArray out = new JSONArray();
        for (Object o : from) {
            String text = ((JSONObject) o).getString(field);
            boolean all = words.length > 0 && words[0].length() > 0;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                out.add(linked((JSONObject) o, "appIcon", "appLink", "info_url", "thumbnail_url"));
            }
        }
        return out;
    }

    private static JSONObject group(String type, JSONArray items) {
        JSONObject g = new JSONObject();
        g.put("type", type);
        g.put("total_counts", items.size());
        g.put("info_list", items);
        return g;
    }

    JSONArray notices(String type) {
        JSONArray list = new JSONArray();
        for (Object o : notices) {
            if (type == null || type.isEmpty() || type.equals(((JSONObject) o).getString("type"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The notice as the JSON text that the client parses ({@code zwzs}: its text, headed by its title); else null. */
    String notice(String id) {
        for (Object o : notices) {
            JSONObject n = (JSONObject) o;
            if (n.getString("noticeId").equals(id)) {
                JSONObject zwzs = (JSONObject) n.clone();
                zwzs.put("content", n.getString("title") + "\n\n" + n.getString("content"));
                JSONObject out = new JSONObject();
                out.put("zwzs", zwzs);
                return out.toJSONString();
            }
        }
        return null;
    }

    /** Binds {@code bindingVal} as what {@code bindingType} names: "mobile" the mobile, "pic" the picture; else null. */
    synchronized JSONObject changeBinding(User u, JSONObject in) {
        String field = "mobile".equals(in.getString("bindingType")) ? "userMobile" : "pic".equals(in.getString("bindingType")) ? "picPath" : null;
        if (field == null) {
            return null;
        }
        u.info.put(field, in.getString("bindingVal"));
        return (JSONObject) u.info.clone();
    }

    synchronized JSONObject tags(User u) {
        JSONArray list = new JSONArray();
        for (Object o : tagList) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            Long at = u.tags.get(t.getString("lblId"));
            t.put("userID", u.info.getString("loginAccountId"));
            t.put("userLabelIsSelected", at != null ? "1" : "0");
            t.put("selected", at != null ? 1 : 0);
            t.put("selectedTm", at != null ? at : 0);
            list.add(t);
        }
        JSONObject out = new JSONObject();
        out.put("list", list);
        return out;
    }

    /** Keeps the items flagged "1", at most four, as the user's tags. */
    synchronized JSONObject chooseTags(User u, JSONArray items) {
        Map<String, Long> chosen = new LinkedHashMap<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject t = items.getJSONObject(i);
            if ("1".equals(t.getString("userLabelIsSelected")) && chosen.size() < 4) {
                chosen.put(t.getString("lblId"), t.getLongValue("selectedTm"));
            }
        }
        u.tags.clear();
        u.tags.putAll(chosen);
        return tags(u);
    }

    synchronized JSONArray collections(User u, String type, String keyword) {
        JSONArray list = new JSONArray();
        for (Object o : u.collections) {
            JSONObject c = (JSONObject) o;
            if ((type == null || type.isEmpty() || type.equals(c.getString("collectionType")))
                    && (keyword == null || c.getString("collectName").contains(keyword))) {
                list.add(c);
            }
        }
        return list;
    }

    /** Adds the item to the user's collection, or takes it out when it is there already. */
    synchronized JSONObject toggleCollection(User u, String businessId, String type) {
        for (int i = 0; i < u.collections.size(); i++) {
            if (u.collections.getJSONObject(i).getString("businessId").equals(businessId)) {
                u.collections.remove(i);
                JSONObject out = new JSONObject();
                out.put("collected", "0");
                return out;
            }
        }
        String name = businessId;
        for (Object o : news) {
            if (((JSONObject) o).getString("news_id").equals(businessId)) {
                name = ((JSONObject) o).getString("news_title");
            }
        }
        for (Object o : services) {
            if (((JSONObject) o).getString("id").equals(businessId)) {
                name = ((JSONObject) o).getString("name");
            }
        }
        JSONObject c = new JSONObject();
        c.put("businessId", businessId);
        c.put("collectName", name);
        c.put("collectionType", type);
        c.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.collections.add(0, c);
        JSONObject out = new JSONObject();
        out.put("collected", "1");
        return out;
    }

    /** Records a tap on a service (who, what, when); answers how often that service has been tapped. */
    synchronized JSONObject recordClick(JSONObject in) {
        JSONObject click = (JSONObject) in.clone();
        click.put("clickTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        clicks.add(click);
        int n = 0;
        for (Object o : clicks) {
            n += String.valueOf(in.getString("businessId")).equals(((JSONObject) o).getString("businessId")) ? 1 : 0;
        }
        JSONObject out = new JSONObject();
        out.put("businessId", in.getString("businessId"));
        out.put("clickCount", n);
        return out;
    }

    /** The taps recorded so far, oldest first. */
    public synchronized JSONArray clicks() {
        return (JSONArray) clicks.clone();
    }

    synchronized JSONObject readMessage(User u, String id) {
        JSONObject out = new JSONObject();
        for (Object o : u.messages) {
            JSONObject m = (JSONObject) o;
            if (m.getString("MSGID").equals(id)) {
                m.put("READ_FLAG", "1");
                out.put("list", m);
            }
        }
        return out;
    }

    synchronized JSONObject unread(User u) {
        int n = 0;
        for (Object o : u.messages) {
            n += "0".equals(((JSONObject) o).getString("READ_FLAG")) ? 1 : 0;
        }
        JSONObject out = new JSONObject();
        out.put("rstCode", "00");
        out.put("msg", String.valueOf(n));
        return out;
    }

    /** A fresh temporary access link for the user's third-party pages. */
    synchronized String accessLink(User u) {
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        return u.accessToken;
    }

    String storeImage(byte[] bytes) {
        String name = UUID.randomUUID().toString().replace("-", "") + ".png";
        images.put(name, bytes);
        return name;
    }

    byte[] image(String name) {
        return name == null ? null : images.get(name);
    }

    /** The H5 site: a static page by its file name, else the single-page app, which routes on the URL's hash. */
    String page(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        String page = pages.get(path.startsWith("/bj/jfapp") ? "jfapp" : file);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (page != null) {
            String[] p = page.split("\\|");
            return html.append(p[0]).append("</title></head><body><h1>").append(p[0]).append("</h1><p>").append(p[1])
                    .append("</p></body></html>").toString();
        }
        List<String> items = new ArrayList<>();
        for (Object o : news) {
            items.add("\"" + ((JSONObject) o).getString("news_id") + "\":\"" + ((JSONObject) o).getString("news_title") + "\"");
        }
        return html.append("便民服务</title></head><body><h1 id=\"t\">便民服务</h1><script>var news={")
                .append(String.join(",", items))
                .append("};var m=/id=([^&]+)/.exec(location.hash);document.getElementById('t').textContent=")
                .append("m&&news[m[1]]?news[m[1]]:'便民服务';if(window.android){android.jsCallJava(72,'{}');}</script></body></html>")
                .toString();
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
