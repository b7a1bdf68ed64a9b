// Stand-in for the app's backend: the in-memory state, loaded from seed.json and changed by the calls.
// Rows are gson JsonObjects keyed as the app reads them; keys starting with "_" are the stand-in's own
// and are left out of every reply (see pub).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Store {
    static final long DAY = 24L * 3600 * 1000;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Reader keys the app reads at login; a missing one would reach the app as null. */
    private static final String[] READER_KEYS = {"读者姓名", "照片", "出生日期", "读者性别", "电子邮件", "联系地址",
            "身份证号", "单位", "联系电话"};

    final JsonObject seed;
    final JsonArray readers, types, cards, books, classes, orders, comments, messages, applies,
            pointRules, activityRules, areas, banners, activities, news, notices;
    /** Uploaded avatars by path. */
    final Map<String, byte[]> images = new HashMap<>();
    /** SMS codes by phone: {code, expiry ms}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    Store() {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        readers = seed.getAsJsonArray("readers");
        types = seed.getAsJsonArray("types");
        cards = seed.getAsJsonArray("cards");
        books = seed.getAsJsonArray("books");
        classes = seed.getAsJsonArray("classes");
        orders = seed.getAsJsonArray("orders");
        comments = seed.getAsJsonArray("comments");
        messages = seed.getAsJsonArray("messages");
        applies = seed.getAsJsonArray("applies");
        pointRules = seed.getAsJsonArray("pointRules");
        activityRules = seed.getAsJsonArray("activityRules");
        areas = seed.getAsJsonArray("areas");
        banners = seed.getAsJsonArray("banners");
        activities = seed.getAsJsonArray("activities");
        news = seed.getAsJsonArray("news");
        notices = seed.getAsJsonArray("notices");
        for (JsonObject r : rows(readers)) {
            fill(r);
        }
        long now = System.currentTimeMillis();
        for (JsonObject o : rows(orders)) {
            o.addProperty("_ks", now - o.get("_ago").getAsLong() * DAY);
        }
    }

    // ---- rows ----

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    /** The value as a string, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, String.valueOf(num(o, key) + delta));
    }

    /** A copy for a reply: without the stand-in's own "_" keys (at every level) and without 密码. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("_") || k.equals("密码")) {
                continue;
            }
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                v = pub(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) {
                    a.add(x.isJsonObject() ? pub(x.getAsJsonObject()) : x);
                }
                v = a;
            }
            c.add(k, v);
        }
        return c;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : rows(a)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsString());
        }
        return l;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---- readers ----

    /** Makes sure a reader has every key the app reads, two address slots and its lists. */
    void fill(JsonObject r) {
        for (String k : READER_KEYS) {
            if (!r.has(k)) {
                r.addProperty(k, "");
            }
        }
        String[][] defaults = {{"读者类型", "8"}, {"Integral", "0"}, {"Activity", "0"}, {"UseAddress", "0"}, {"读者状态", "正常"}};
        for (String[] d : defaults) {
            if (str(r, d[0]).isEmpty()) {
                r.addProperty(d[0], d[1]);
            }
        }
        for (String k : new String[]{"_addr", "_bag", "_col", "_gz", "_jf", "_hyd"}) {
            if (!r.has(k)) {
                r.add(k, new JsonArray());
            }
        }
        JsonArray slots = r.getAsJsonArray("_addr");
        while (slots.size() < 2) {
            slots.add(new JsonObject());
        }
        for (int i = 0; i < 2; i++) {
            JsonObject s = slots.get(i).getAsJsonObject();
            s.addProperty("ID", String.valueOf(i + 1));
            s.addProperty("UserID", str(r, "ID"));
            for (String k : new String[]{"Contact", "Tel", "Address", "diquid"}) {
                if (!s.has(k)) {
                    s.addProperty(k, "");
                }
            }
        }
    }

    /** The logged-in reader of a call: userid, and pwd when the call sends one. */
    JsonObject reader(String id, String pwd) {
        JsonObject r = id == null ? null : find(readers, "ID", id);
        if (r == null || (pwd != null && !str(r, "密码").equals(pwd))) {
            return null;
        }
        return r;
    }

    JsonObject readerByPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : find(readers, "联系电话", phone);
    }

    /** The reader as login answers it: public keys plus the type's name. */
    JsonObject user(JsonObject r) {
        JsonObject u = pub(r);
        u.addProperty("类型名称", str(find(types, "ID", str(r, "读者类型")), "类型名称"));
        return u;
    }

    /** Adds a points or activity record for a rule named award, and raises the reader's total. */
    void award(JsonObject r, String award) {
        JsonObject p = find(pointRules, "Awards", award);
        if (p != null) {
            r.getAsJsonArray("_jf").add(obj("Awards", award, "standard", str(p, "Standard")));
            add(r, "Integral", num(p, "Standard"));
        }
        JsonObject a = find(activityRules, "Awards", award);
        if (a != null) {
            r.getAsJsonArray("_hyd").add(obj("Awards", award, "standard", str(a, "Standard")));
            add(r, "Activity", num(a, "Standard"));
        }
    }

    void message(JsonObject r, String title, String text) {
        JsonObject m = obj("ID", nextId(), "Title", title, "Counts", text, "State", "0", "Datesj", now("yyyy-MM-dd HH:mm"));
        m.addProperty("_uid", str(r, "ID"));
        messages.add(m);
    }

    /** A new 6-digit SMS code for phone, valid 5 minutes; there is no SMS, so it is printed. */
    String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000)});
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return code;
    }

    boolean checkCode(String phone, String code) {
        String[] c = codes.get(phone);
        return c != null && c[0].equals(code) && System.currentTimeMillis() < Long.parseLong(c[1]);
    }

    void useCode(String phone) {
        codes.remove(phone);
    }

    String captcha() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    // ---- books and areas ----

    JsonObject book(String id) {
        return id == null ? null : find(books, "ID", id);
    }

    /** Number of readers who collected the book. */
    int collected(String bookId) {
        int n = 0;
        for (JsonObject r : rows(readers)) {
            n += strings(r.getAsJsonArray("_col")).contains(bookId) ? 1 : 0;
        }
        return n;
    }

    /** The district row (s, id, _price) with that id, or null. */
    JsonObject district(String id) {
        for (JsonObject p : rows(areas)) {
            for (JsonObject c : rows(p.getAsJsonArray("c"))) {
                JsonObject d = find(c.getAsJsonArray("a"), "id", id);
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The district id of an address "省_市_区_详细", found by the names; "" when unknown. */
    String districtId(String address) {
        String[] n = address.split("_");
        if (n.length < 3) {
            return "";
        }
        JsonObject p = find(areas, "p", n[0]);
        JsonObject c = p == null ? null : find(p.getAsJsonArray("c"), "n", n[1]);
        JsonObject d = c == null ? null : find(c.getAsJsonArray("a"), "s", n[2]);
        return str(d, "id");
    }

    JsonObject order(String id, JsonObject r) {
        JsonObject o = id == null ? null : find(orders, "ID", id);
        return o != null && str(o, "_uid").equals(str(r, "ID")) ? o : null;
    }
}
