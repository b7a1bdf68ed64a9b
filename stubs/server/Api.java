// Stand-in for the app's backend: the calls of /WbeJk/Ebooks2.ashx, one case per type=. Replies are
// {"ds":[...]} with the keys the app parses, or {"ds":[{"Result":"..."}]} with the words the app tests;
// READCU, WZGGCUR, LMSH and GBC answer HTML. Calls are served one at a time (StubServer locks the store).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.find;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.pub;
import static server.Store.rows;
import static server.Store.str;
import static server.Store.strings;

class Api {
    private static final String PHONE = "1\\d{10}";
    private final Store s;
    private Map<String, String> p;

    Api(Store store) {
        s = store;
    }

    /** One call; params are the query and form fields together. */
    String handle(Map<String, String> params) {
        p = params;
        JsonObject u = s.reader(params.get("userid"), params.get("pwd"));
        String type = p("type");
        switch (type) {
            // ---- account ----
            case "": { // captcha: a request with only ve
                String code = s.captcha();
                return ds(obj("Code", code, "Url", "/upload/yzm/" + code + ".png"));
            }
            case "DLJC": {
                JsonObject r = s.readerByPhone(p("name"));
                if (r == null || !str(r, "密码").equals(p("pwd"))) {
                    return result("登录失败");
                }
                return ds(s.user(r));
            }
            case "SJYZM":
                if (!p("phone").matches(PHONE)) {
                    return result("无法发送");
                }
                return result(s.sendCode(p("phone")) + "5"); // code, then minutes valid
            case "ZC": {
                String phone = p("name");
                if (!phone.matches(PHONE)) {
                    return result("手机格式错误");
                }
                if (s.readerByPhone(phone) != null) {
                    return result("手机号码已存在");
                }
                if (!s.checkCode(phone, p("code"))) {
                    return result("验证码错误");
                }
                if (p("Xm").isEmpty() || p("pwd").isEmpty()) {
                    return result("注册失败");
                }
                s.useCode(phone);
                JsonObject r = obj("ID", s.nextId(), "读者姓名", p("Xm"), "联系电话", phone, "密码", p("pwd"),
                        "读者类型", p("LX"), "照片", p("Tp"));
                r.addProperty("读者编号", "DZ" + str(r, "ID"));
                s.fill(r);
                s.readers.add(r);
                s.award(r, "注册会员");
                s.message(r, "欢迎加入壹书会", "注册成功，快去挑选喜欢的书吧。");
                return result("注册成功");
            }
            case "RSPWD1": {
                if (s.readerByPhone(p("phone")) == null) {
                    return result("发送失败");
                }
                // No SMS here: the code is printed, and also given in Code (the app does not read it).
                return ds(obj("Result", "发送成功", "Code", s.sendCode(p("phone"))));
            }
            case "RSPWD2": {
                JsonObject r = s.readerByPhone(p("phone"));
                if (r == null) {
                    return result("手机号码有误");
                }
                if (!s.checkCode(p("phone"), p("code")) || p("pwd").length() < 6) {
                    return result("验证码有误");
                }
                s.useCode(p("phone"));
                r.addProperty("密码", p("pwd"));
                return result("设置成功");
            }
            case "CWD": // pwd is the old password
                if (u == null || p("pwd2").length() < 6) {
                    return result("修改失败");
                }
                u.addProperty("密码", p("pwd2"));
                return result("修改成功");
            case "SP": {
                if (u == null) {
                    return result("修改失败");
                }
                String phone = p("phone");
                JsonObject other = s.readerByPhone(phone);
                if (other != null && other != u) {
                    return result("手机号码已存在");
                }
                set(u, "读者姓名", p("name"));
                set(u, "读者性别", p("sex"));
                set(u, "联系电话", phone.matches(PHONE) ? phone : "");
                set(u, "电子邮件", p("email"));
                set(u, "出生日期", p("bdate"));
                set(u, "身份证号", p("shenfen"));
                return result("修改成功");
            }
            case "SPHO": {
                String photo = p("photo");
                int at = photo.indexOf("base64,");
                byte[] img;
                try {
                    img = at < 0 ? new byte[0] : Base64.getMimeDecoder().decode(photo.substring(at + 7));
                } catch (IllegalArgumentException e) {
                    img = new byte[0];
                }
                if (u == null || img.length == 0) {
                    return result("修改失败");
                }
                String path = "/upload/tx/" + str(u, "ID") + "_" + s.nextId() + ".png";
                s.images.put(path, img);
                u.addProperty("照片", path);
                return result("修改成功");
            }
            // ---- reader types, cards, points ----
            case "GUT": {
                String lx = p("lx");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : rows(s.types)) {
                    if (lx.isEmpty() || lx.equals("0") || lx.equals(str(t, "ID"))) {
                        l.add(t);
                    }
                }
                return ds(l);
            }
            case "HYK": {
                if (u == null) {
                    return result("激活失败，请重新登录");
                }
                JsonObject card = find(s.cards, "kahao", p("kahao"));
                if (card == null || !str(card, "miyao").equals(p("miyao"))) {
                    return result("卡号或密码错误");
                }
                if (card.has("_used")) {
                    return result("该卡已被使用");
                }
                if (!str(card, "lx").equals(p("lx"))) {
                    return result("会员卡与所选会员类型不符");
                }
                card.addProperty("_used", str(u, "ID"));
                u.addProperty("读者类型", p("lx"));
                String name = str(find(s.types, "ID", p("lx")), "类型名称");
                s.message(u, "会员升级成功", "您已升级为" + name + "。");
                return result("激活成功，您已升级为" + name);
            }
            case "CZDDH":
                return result(u == null ? "" : "CZ" + Store.now("yyyyMMddHHmmss") + str(u, "ID"));
            case "JFGZ":
                return ds(rows(s.pointRules));
            case "HYDGZ":
                return ds(rows(s.activityRules));
            case "MYJF":
            case "MYHYD": {
                if (u == null) {
                    return ds();
                }
                List<JsonObject> l = rows(u.getAsJsonArray(type.equals("MYJF") ? "_jf" : "_hyd"));
                Collections.reverse(l);
                return ds(l);
            }
            // ---- addresses: every reader has two slots, ID 1 and 2 ----
            case "GADRE":
                if (u == null) {
                    return ds();
                }
                List<JsonObject> had = new ArrayList<>();
                for (JsonObject a : rows(u.getAsJsonArray("_addr"))) {
                    if (!str(a, "Address").isEmpty()) {
                        had.add(a);
                    }
                }
                return ds(had);
            case "setaddress": {
                if (u == null) {
                    return result("操作失败");
                }
                boolean add = p("lx").isEmpty() || p("lx").equals("0");
                JsonObject slot = add ? null : slot(u, p("lx"));
                if (add) {
                    for (JsonObject a : rows(u.getAsJsonArray("_addr"))) {
                        if (slot == null && str(a, "Address").isEmpty()) {
                            slot = a;
                        }
                    }
                }
                // diqu is 省_市_区_详细: an area picked and a detail typed
                if (slot == null || !p("diqu").matches("[^_]+_[^_]+_[^_]+_[^_]+") || p("name").isEmpty() || p("phone").isEmpty()) {
                    return result(add ? "添加失败" : "修改失败");
                }
                String district = p("diquid").isEmpty() || p("diquid").equals("null") ? s.districtId(p("diqu")) : p("diquid");
                slot.addProperty("Contact", p("name"));
                slot.addProperty("Tel", p("phone"));
                slot.addProperty("Address", p("diqu"));
                slot.addProperty("diquid", district);
                if (str(u, "UseAddress").equals("0")) {
                    u.addProperty("UseAddress", str(slot, "ID"));
                }
                return result(add ? "添加成功" : "修改成功");
            }
            case "DAD": {
                JsonObject slot = u == null ? null : slot(u, p("lx"));
                if (slot == null) {
                    return result("删除失败");
                }
                for (String k : new String[]{"Contact", "Tel", "Address", "diquid"}) {
                    slot.addProperty(k, "");
                }
                if (str(u, "UseAddress").equals(p("lx"))) {
                    u.addProperty("UseAddress", "0");
                }
                return result("删除成功");
            }
            case "SADD": {
                JsonObject slot = u == null ? null : slot(u, p("lx"));
                if (slot == null || str(slot, "Address").isEmpty()) {
                    return result("设置失败");
                }
                u.addProperty("UseAddress", p("lx"));
                return result("设置成功");
            }
            case "ADS": {
                JsonObject o = new JsonObject(); // CityBean: {"citylist":[{p,id,c:[{n,id,a:[{s,id}]}]}]}
                o.add("citylist", s.areas);
                return Store.GSON.toJson(pub(o));
            }
            case "GP": {
                JsonObject d = s.district(p("id"));
                return d == null ? ds() : ds(obj("ID", p("id"), "SPrice", str(d, "_price")));
            }
            // ---- bag and orders ----
            case "addPackage": {
                if (u == null) {
                    return result("请先登录");
                }
                JsonObject b = s.book(p("shuid"));
                if (b == null) {
                    return result("没有这本书");
                }
                JsonArray bag = u.getAsJsonArray("_bag");
                if (find(bag, "SID", p("shuid")) != null) {
                    return result("0");
                }
                if (num(b, "馆内剩余") <= 0) {
                    return result("这本书借光了，请申请预约");
                }
                bag.add(obj("ID", s.nextId(), "SID", p("shuid")));
                return result("1");
            }
            case "getPackage": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : u == null ? new ArrayList<JsonObject>() : rows(u.getAsJsonArray("_bag"))) {
                    JsonObject b = s.book(str(c, "SID"));
                    JsonObject row = obj("ID", str(c, "ID"), "SID", str(c, "SID"), "收藏数", s.collected(str(c, "SID")),
                            "借阅数", str(b, "借出次数"));
                    for (String k : new String[]{"书籍名称", "图片", "馆藏总量", "馆内剩余", "出版社名", "作者信息"}) {
                        row.addProperty(k, str(b, k));
                    }
                    l.add(row);
                }
                return ds(l);
            }
            case "delPackage": {
                JsonObject c = u == null ? null : find(u.getAsJsonArray("_bag"), "ID", p("cartid"));
                return result(c != null && u.getAsJsonArray("_bag").remove(c) ? "True" : "False");
            }
            case "clrPackage":
                if (u == null) {
                    return result("False");
                }
                u.add("_bag", new JsonArray());
                return result("True");
            case "rental":
                return rental(u);
            case "zyorder": {
                if (u == null) {
                    return ds();
                }
                Set<String> states = new HashSet<>(Arrays.asList(p("ordertype").split("_")));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : rows(s.orders)) {
                    if (str(o, "_uid").equals(str(u, "ID")) && states.contains(str(o, "State"))) {
                        l.add(o);
                    }
                }
                l.sort(Comparator.comparingLong((JsonObject o) -> o.get("_ks").getAsLong()).reversed());
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : page(l)) {
                    out.add(orderRow(o));
                }
                return ds(out);
            }
            case "CanCO": { // only an order still waiting (1) can be cancelled
                JsonObject o = u == null ? null : s.order(orderId(), u);
                if (o == null || !str(o, "State").equals("1")) {
                    return result("操作失败");
                }
                for (String id : strings(o.getAsJsonArray("_books"))) {
                    Store.add(s.book(id), "馆内剩余", 1);
                }
                s.orders.remove(o);
                return result("操作成功");
            }
            case "SH": { // sent (3) -> borrowed (4); the loan starts now
                JsonObject o = u == null ? null : s.order(orderId(), u);
                if (o == null || !str(o, "State").equals("3")) {
                    return result("操作失败");
                }
                o.addProperty("State", "4");
                o.addProperty("_ks", System.currentTimeMillis());
                return result("收货成功");
            }
            case "RB": { // borrowed (4) or overdue (5) -> picked up at a local address (7) or sent back by courier (8)
                JsonObject o = u == null ? null : s.order(orderId(), u);
                if (o == null || !(str(o, "State").equals("4") || str(o, "State").equals("5"))) {
                    return result("还书失败");
                }
                boolean courier = p("lx").equals("3");
                if (p("address").isEmpty() || courier && p("yundanhao").isEmpty()) {
                    return result("请填写还书地址和运单号");
                }
                o.addProperty("State", courier ? "8" : "7");
                o.add("_return", obj("lx", p("lx"), "address", p("address"), "diquid", p("diquid"), "beizhu", p("beizhu"),
                        "yundanhao", p("yundanhao"), "wuliu", p("wuliu")));
                s.message(u, "还书申请已提交", "书包" + str(o, "Code") + (courier ? "等待图书馆签收。" : "将由工作人员上门取书。"));
                return result("还书成功");
            }
            case "WLGS": {
                JsonArray a = new JsonArray();
                a.add(s.seed.get("couriers").getAsString());
                JsonObject r = new JsonObject();
                r.add("ds", a);
                return Store.GSON.toJson(r);
            }
            case "ZYWL": {
                JsonObject o = u == null ? null : s.order(orderId(), u);
                if (o == null || num(o, "State") < 3) {
                    return ds();
                }
                JsonObject row = s.seed.getAsJsonObject("courier").deepCopy();
                row.addProperty("ZyLogisticsId", str(o, "ID"));
                row.addProperty("ZyOrderId", str(o, "ID"));
                row.addProperty("Address", str(o, "_address"));
                row.addProperty("Wuliuname", str(row, "LogisticsCompany"));
                row.addProperty("TrackingNumber", "SF" + (880000000 + num(o, "ID")));
                row.addProperty("stas", str(o, "State"));
                row.addProperty("types", p("otype"));
                return ds(row);
            }
            // ---- collections ----
            case "SCOL": {
                if (u == null || s.book(p("ShID")) == null) {
                    return result("收藏失败");
                }
                JsonArray col = u.getAsJsonArray("_col");
                if (strings(col).contains(p("ShID"))) {
                    return result("已收藏");
                }
                col.add(p("ShID"));
                return result("收藏成功");
            }
            case "CanCOL": {
                JsonArray col = u == null ? new JsonArray() : u.getAsJsonArray("_col");
                return result(col.remove(new JsonPrimitive(p("colid"))) ? "操作成功" : "操作失败");
            }
            case "GCOL": {
                List<JsonObject> l = new ArrayList<>();
                List<String> ids = u == null ? new ArrayList<String>() : strings(u.getAsJsonArray("_col"));
                Collections.reverse(ids);
                for (String id : ids) {
                    JsonObject b = s.book(id);
                    l.add(obj("ID", id, "书籍名称", str(b, "书籍名称"), "作者信息", str(b, "作者信息"),
                            "价格", str(b, "价格"), "图片", str(b, "图片")));
                }
                return ds(page(l));
            }
            case "GCOLID": // always one row; Result is "" when nothing is collected
                return result(u == null ? "" : String.join(",", strings(u.getAsJsonArray("_col"))));
            // ---- follows (reviews) ----
            case "SGZ": {
                if (u == null || find(s.news, "ID", p("newid")) == null) {
                    return result("收藏失败");
                }
                JsonArray gz = u.getAsJsonArray("_gz");
                if (strings(gz).contains(p("newid"))) {
                    return result("已收藏");
                }
                gz.add(p("newid"));
                s.award(u, "关注书评");
                return result("收藏成功");
            }
            case "CANGZ": {
                JsonArray gz = u == null ? new JsonArray() : u.getAsJsonArray("_gz");
                return result(gz.remove(new JsonPrimitive(p("newid"))) ? "操作成功" : "操作失败");
            }
            case "GGZIDS": { // no row when nothing is followed
                List<String> ids = u == null ? new ArrayList<String>() : strings(u.getAsJsonArray("_gz"));
                return ids.isEmpty() ? ds() : result(String.join(",", ids));
            }
            case "GNINFO": {
                List<JsonObject> l = new ArrayList<>();
                for (String id : p("newid").split("[_,]")) {
                    JsonObject n = find(s.news, "ID", id);
                    if (n != null) {
                        l.add(n);
                    }
                }
                return ds(l);
            }
            case "GGZ": {
                List<JsonObject> l = new ArrayList<>();
                for (String id : u == null ? new ArrayList<String>() : strings(u.getAsJsonArray("_gz"))) {
                    JsonObject n = pub(find(s.news, "ID", id));
                    n.addProperty("Title", str(n, "Tiele"));
                    l.add(n);
                }
                return ds(page(l));
            }
            // ---- comments ----
            case "PSC": {
                if (u == null || s.book(p("shid")) == null) {
                    return result("评论失败");
                }
                if (p("text").trim().isEmpty() || !p("pj").matches("[1-5]")) {
                    return result("请填写评论并评分");
                }
                if (commented(u, p("shid"))) {
                    return result("您已经评论过这本书了");
                }
                s.comments.add(obj("ID", s.nextId(), "USerID", str(u, "ID"), "ShuId", p("shid"), "Pj", p("pj"),
                        "pldate", Store.now("yyyy-MM-dd HH:mm"), "Pltext", p("text").trim()));
                s.award(u, "发表书评");
                return result("评论成功");
            }
            case "GCS": {
                Set<String> pj = new HashSet<>(Arrays.asList(p("pj").split("_")));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : comments(p("bookid"))) {
                    if (pj.contains(str(c, "Pj"))) {
                        l.add(c);
                    }
                }
                return ds(page(l));
            }
            case "GOC": { // the featured comment: best rating, then newest
                List<JsonObject> l = comments(p("shid"));
                l.sort(Comparator.comparingInt((JsonObject c) -> -num(c, "Pj")));
                return l.isEmpty() ? ds() : ds(l.get(0));
            }
            case "GSGL": {
                int[] n = new int[6];
                for (JsonObject c : comments(p("bookid"))) {
                    n[num(c, "Pj")]++;
                }
                return ds(obj("好评", n[4] + n[5], "中评", n[2] + n[3], "差评", n[1]));
            }
            case "GSGL2": // comments, collections, loans
                return ds(obj("sum", comments(p("bookid")).size()), obj("sum", s.collected(p("bookid"))),
                        obj("sum", str(s.book(p("bookid")), "借出次数")));
            case "SEX":
                return result(u != null && commented(u, p("ShID")) ? "1" : "0");
            // ---- reservation requests ----
            case "SQJY": {
                List<JsonObject> l = mine(s.applies, u);
                Collections.reverse(l);
                return ds(page(l));
            }
            case "SQJYADD": {
                if (u == null || p("isbn").isEmpty() || p("zuozhe").isEmpty() || p("chubanshe").isEmpty() || p("shuming").isEmpty()) {
                    return result("操作失败");
                }
                JsonObject a = obj("ID", s.nextId(), "BookName", p("shuming"), "Cbs", p("chubanshe"), "ISBN", p("isbn"),
                        "ZhuoZhe", p("zuozhe"));
                a.addProperty("_uid", str(u, "ID"));
                s.applies.add(a);
                return result("操作成功");
            }
            case "SQJYDEL": {
                JsonObject a = find(s.applies, "ID", p("jyid"));
                if (u == null || a == null || !str(a, "_uid").equals(str(u, "ID"))) {
                    return result("操作失败");
                }
                s.applies.remove(a);
                return result("操作成功");
            }
            // ---- messages ----
            case "GMSG": {
                List<JsonObject> l = mine(s.messages, u);
                Collections.reverse(l);
                return ds(page(l));
            }
            case "HASMSG": {
                int n = 0;
                for (JsonObject m : mine(s.messages, u)) {
                    n += str(m, "State").equals("1") ? 0 : 1;
                }
                return result(String.valueOf(n));
            }
            case "SREAD": {
                JsonObject m = find(s.messages, "ID", p("msgid"));
                if (u == null || m == null || !str(m, "_uid").equals(str(u, "ID"))) {
                    return result("操作失败");
                }
                m.addProperty("State", "1");
                return result("操作成功");
            }
            // ---- books ----
            case "getBookInfo": {
                JsonObject b = s.book(p("bookid"));
                return b == null ? ds() : ds(b);
            }
            case "Lx":
                return ds(page(searchBooks()));
            case "SB":
                return ds(page(advancedSearch()));
            case "FENGL":
                return ds(rows(s.classes));
            case "Hdp":
                return ds(rows(s.banners));
            case "Hd": // the app shows the last row's cover: the newest activity
                return ds(rows(s.activities).get(0));
            case "hdls":
                return ds(page(rows(s.activities)));
            case "READ": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : rows(s.news)) {
                    if (str(n, "liexing").equals(p("lx"))) {
                        l.add(n);
                    }
                }
                return ds(page(l));
            }
            case "READCU": { // a review's or an activity's HTML body; reading counts a view
                JsonObject n = find(s.news, "ID", p("newsid"));
                n = n != null ? n : find(s.activities, "ID", p("newsid"));
                if (n == null) {
                    return "<p>内容不存在</p>";
                }
                Store.add(n, "Liulian", 1);
                return str(n, "_body");
            }
            case "WZGG":
                return ds(page(rows(s.notices)));
            case "WZGGCUR": {
                JsonObject n = find(s.notices, "ID", p("id"));
                if (n == null) {
                    return "<p>公告不存在</p>";
                }
                Store.add(n, "阅读次数", 1);
                return str(n, "_body");
            }
            case "LMSH": {
                StringBuilder b = new StringBuilder("<h3>联盟商家</h3>");
                for (JsonObject m : rows(s.seed.getAsJsonArray("merchants"))) {
                    b.append("<p><b>").append(str(m, "name")).append("</b><br/>").append(str(m, "addr"))
                            .append("<br/>").append(str(m, "info")).append("</p>");
                }
                return StubServer.html("联盟商家", b.toString());
            }
            case "GBC": {
                JsonObject b = s.book(p("shid"));
                return StubServer.html("内容简介", b == null ? "<p>没有这本书</p>"
                        : "<h3>" + str(b, "书籍名称") + "</h3><p>" + str(b, "内容简介") + "</p>");
            }
            default:
                return result("请求失败");
        }
    }

    // ---- helpers ----

    private String p(String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static void set(JsonObject o, String key, String value) {
        if (!value.isEmpty() && !value.equals("未设置")) {
            o.addProperty(key, value);
        }
    }

    static String ds(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(pub(r));
        }
        JsonObject o = new JsonObject();
        o.add("ds", a);
        return Store.GSON.toJson(o);
    }

    static String ds(JsonObject... rows) {
        return ds(Arrays.asList(rows));
    }

    static String result(String word) {
        return ds(obj("Result", word));
    }

    /** One page of rows (copies with index): size from top (any case, default 10), page from page (1-based). */
    private List<JsonObject> page(List<JsonObject> all) {
        int top = 10;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equalsIgnoreCase("top")) {
                top = toInt(e.getValue(), 10);
            }
        }
        int page = Math.max(1, toInt(p("page"), 1));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * top; i < Math.min(all.size(), page * top); i++) {
            JsonObject r = all.get(i).deepCopy();
            r.addProperty("index", String.valueOf(i + 1));
            out.add(r);
        }
        return out;
    }

    private static int toInt(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static double toDouble(String v, double dflt) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private JsonObject slot(JsonObject u, String id) {
        return find(u.getAsJsonArray("_addr"), "ID", id);
    }

    private String orderId() {
        return p.containsKey("packageid") ? p("packageid") : p("orderid");
    }

    private List<JsonObject> mine(JsonArray a, JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(a)) {
            if (u != null && str(o, "_uid").equals(str(u, "ID"))) {
                l.add(o);
            }
        }
        return l;
    }

    /** A book's comments, newest first, with the reader's name and avatar. */
    private List<JsonObject> comments(String bookId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : rows(s.comments)) {
            if (str(c, "ShuId").equals(bookId)) {
                JsonObject r = find(s.readers, "ID", str(c, "USerID"));
                JsonObject row = c.deepCopy();
                row.addProperty("读者姓名", str(r, "读者姓名"));
                row.addProperty("照片", str(r, "照片"));
                row.addProperty("newsId", "");
                l.add(0, row);
            }
        }
        return l;
    }

    private boolean commented(JsonObject u, String bookId) {
        for (JsonObject c : rows(s.comments)) {
            if (str(c, "ShuId").equals(bookId) && str(c, "USerID").equals(str(u, "ID"))) {
                return true;
            }
        }
        return false;
    }

    /** Lx: a home list (lx 21 classics, 22 recommended, 23 best sellers) or, with lx 0, the title search. */
    private List<JsonObject> searchBooks() {
        String lx = p("lx");
        String w = p("strWhere").trim();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : rows(s.books)) {
            boolean inList = lx.isEmpty() || lx.equals("0") || strings(b.getAsJsonArray("_lx")).contains(lx);
            boolean hit = w.isEmpty() || str(b, "书籍名称").contains(w) || str(b, "作者信息").contains(w) || str(b, "出版社名").contains(w);
            if (inList && hit) {
                l.add(b);
            }
        }
        sortBooks(l, p("filedOrder"));
        return l;
    }

    private static void sortBooks(List<JsonObject> l, String order) {
        if (order.contains("价格")) {
            l.sort(Comparator.comparingDouble((JsonObject b) -> -toDouble(str(b, "价格"), 0)));
        } else if (order.contains("出版日期")) {
            l.sort(Comparator.comparing((JsonObject b) -> str(b, "出版日期")).reversed());
        }
    }

    /** SB: author, publisher, publishing date (part of it), price range, category (parent dflids, child xflids). */
    private List<JsonObject> advancedSearch() {
        Set<String> parents = ids(p("dflids"));
        Set<String> children = ids(p("xflids"));
        double min = toDouble(p("minprice"), 0);
        double max = toDouble(p("maxprice"), Double.MAX_VALUE);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : rows(s.books)) {
            double price = toDouble(str(b, "价格"), 0);
            String fl = str(b, "_fl");
            if (str(b, "作者信息").contains(p("zuozhe").trim()) && str(b, "出版社名").contains(p("chubanname").trim())
                    && str(b, "出版日期").contains(p("chubandt").trim()) && price >= min && price <= max
                    && (children.isEmpty() || children.contains(fl)) && (parents.isEmpty() || parents.contains(parentOf(fl)))) {
                l.add(b);
            }
        }
        return l;
    }

    private static Set<String> ids(String list) {
        Set<String> set = new HashSet<>();
        for (String id : list.split("[_,]")) {
            if (!id.trim().isEmpty() && !id.equals("null")) {
                set.add(id.trim());
            }
        }
        return set;
    }

    private String parentOf(String childId) {
        for (JsonObject c : rows(s.classes)) {
            if (find(c.getAsJsonArray("子类"), "ID", childId) != null) {
                return str(c, "ID");
            }
        }
        return "";
    }

    /** rental: the chosen bag books become one order waiting for the library (state 1). */
    private String rental(JsonObject u) {
        if (u == null) {
            return result("请先登录");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : ids(p("shuid"))) {
            JsonObject b = s.book(id);
            if (b == null) {
                return result("没有编号为" + id + "的书");
            }
            if (num(b, "馆内剩余") <= 0) {
                return result("《" + str(b, "书籍名称") + "》已经借光了，请从书包中移除");
            }
            chosen.add(b);
        }
        if (chosen.isEmpty()) {
            return result("请选择要借的书");
        }
        if (p("address").isEmpty()) {
            return result("请填写收货地址");
        }
        String days = p("day").matches("\\d+") ? p("day") : str(find(s.types, "ID", str(u, "读者类型")), "书籍借出天数");
        JsonObject o = obj("ID", s.nextId(), "State", "1");
        o.addProperty("Code", "JS" + Store.now("yyMMdd") + str(o, "ID"));
        o.addProperty("_uid", str(u, "ID"));
        o.addProperty("_ks", System.currentTimeMillis());
        o.addProperty("_days", toInt(days, 30));
        o.addProperty("_address", p("address"));
        o.addProperty("_price", p("unitprice"));
        o.addProperty("_shouhuo", p("shouhuodate"));
        JsonArray ids = new JsonArray();
        JsonArray bag = u.getAsJsonArray("_bag");
        for (JsonObject b : chosen) {
            ids.add(str(b, "ID"));
            Store.add(b, "馆内剩余", -1);
            Store.add(b, "借出次数", 1);
            JsonObject inBag = find(bag, "SID", str(b, "ID"));
            if (inBag != null) {
                bag.remove(inBag);
            }
        }
        o.add("_books", ids);
        s.orders.add(o);
        s.award(u, "借阅图书");
        s.message(u, "借书订单已提交", "书包" + str(o, "Code") + "已提交，我们会尽快为您配书。");
        return result("借书成功");
    }

    /** An order as the app reads it (Order2Bean): dates as /Date(ms+0800)/ and its books under orders. */
    private JsonObject orderRow(JsonObject o) {
        long ks = o.get("_ks").getAsLong();
        long js = ks + o.get("_days").getAsLong() * Store.DAY;
        JsonObject row = obj("ID", str(o, "ID"), "Code", str(o, "Code"), "State", str(o, "State"),
                "KsDate", "/Date(" + ks + "+0800)/", "JsDate", "/Date(" + js + "+0800)/", "UnitPrice", str(o, "_price"));
        JsonArray books = new JsonArray();
        for (String id : strings(o.getAsJsonArray("_books"))) {
            JsonObject b = s.book(id);
            books.add(obj("ID", id, "ShuID", id, "Name", str(b, "书籍名称"), "ZuoZhe", str(b, "作者信息"),
                    "Cbs", str(b, "出版社名"), "Picture", str(b, "图片")));
        }
        row.add("orders", books);
        return row;
    }
}
