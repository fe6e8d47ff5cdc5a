/*
 * Stand-in for the app's API server: accounts (signup by SMS code, login by password or by SMS
 * code, logout), users (/users/show, /users/user_index), profile updates and picture, email
 * change, the /common lookups (time zones, interests, occupations, degrees, city localisation
 * and geocoding), guide search and follows.
 */
package apiserver;

import static apiserver.ApiServer.error;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import apiserver.ApiServer.Req;
import apiserver.Store.Guide;
import apiserver.Store.Order;
import apiserver.Store.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class AccountApi {

    private final ApiServer server;
    private final Store store;

    AccountApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/account/signup", false, this::signup);
        server.route("/account/login", false, this::login);
        server.route("/account/logout", false, r -> {
            server.bind(r, null);
            return ok("已退出登录");
        });
        server.route("/users/show", false, this::show);
        server.route("/users/user_index", false, this::userIndex);
        server.route("/account/update-profile", true, this::updateProfile);
        server.route("/account/update-profile-other", true, this::updateProfileOther);
        server.route("/account/profile-picture", true, this::profilePicture);
        server.route("/account/change-email", true, this::changeEmail);
        server.route("/common/timezone_list", false, r -> {
            JSONArray data = new JSONArray();
            for (String[] t : Store.TIMEZONES) {
                JSONObject o = new JSONObject(true);
                o.put("id", t[0]);
                o.put("is_dst", "0");
                o.put("label", t[2]);
                o.put("minute_diff", t[1]);
                o.put("localeString", r.zh() ? t[3] : t[2]);
                data.add(o);
            }
            return list(data);
        });
        server.route("/common/interest_list", false, r -> lookup(r, Store.INTERESTS, true));
        server.route("/common/occupation_list", false, r -> lookup(r, Store.OCCUPATIONS, false));
        server.route("/common/education_degree_list", false, r -> lookup(r, Store.DEGREES, false));
        server.route("/common/city_locale", false, this::cityLocale);
        server.route("/common/map_query", false, this::mapQuery);
        server.route("/search", false, this::search);
        server.route("/collection/toggle_save", true, this::toggleSave);
        server.route("/collection/get_follow_total", true, r -> {
            JSONObject o = ok("");
            o.put("total", r.user.follows.size());
            return o;
        });
        server.route("/collection/get_user_wished_cities", true, this::wishedCities);
    }

    // ---- accounts ----

    static User newUser(Store store) {
        User u = new User();
        u.sn = String.valueOf(store.nextSn++);
        store.users.put(u.sn, u);
        return u;
    }

    private static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private JSONObject signup(Req r) {
        String mobile = r.p("mobile", "");
        if (!isMobile(mobile)) return fail("手机号码格式不正确");
        if (store.userByAccount(mobile) != null) return fail("该手机号已注册，请直接登录");
        if ("is_code".equals(r.p("status"))) {
            server.sendSms(r.p("prefix", "+86"), mobile);
            return ok("验证码已发送");
        }
        String code = r.p("code", "");
        if (code.isEmpty() || !code.equals(store.smsCodes.get(mobile))) return fail("验证码错误");
        store.smsCodes.remove(mobile);
        User u = newUser(store);
        u.prefix = r.p("prefix", "+86");
        u.mobile = mobile;
        u.mobileVerified = true;
        u.firstname = r.p("firstname", mobile.substring(mobile.length() - 4));
        // The code that reached the phone is the password unless one is given.
        u.password = r.p("password", code);
        server.bind(r, u);
        JSONObject o = ok("注册成功");
        o.put("cydalin_sn", u.sn);
        return o;
    }

    private JSONObject login(Req r) {
        if ("is_code".equals(r.p("status"))) {
            String mobile = r.p("mobile", "");
            if (!isMobile(mobile)) return fail("手机号码格式不正确");
            if (store.userByAccount(mobile) == null) return fail("该手机号尚未注册");
            server.sendSms(r.p("prefix", "+86"), mobile);
            return ok("动态密码已发送");
        }
        String account = r.p("email", "");
        String password = r.p("password", "");
        User u = store.userByAccount(account);
        if ("dynamic_login".equals(r.p("signup"))) {
            if (u == null || !password.equals(store.smsCodes.get(account))) return fail("动态密码错误");
            store.smsCodes.remove(account);
        } else if (u == null || password.isEmpty() || !password.equals(u.password)) {
            return fail("用户名或密码错误");
        }
        server.bind(r, u);
        JSONObject o = ok("登录成功");
        o.put("cydalin_sn", u.sn);
        return o;
    }

    // ---- users ----

    static String genderText(User u) {
        return "m".equals(u.gender) ? "Male" : "f".equals(u.gender) ? "Female" : "";
    }

    /** The user object every list and card reads (UserInfo). */
    static JSONObject brief(User u, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("cydalin_sn", u.sn);
        o.put("first_name", u.firstname);
        o.put("last_name", u.lastname);
        o.put("profile_pic", r.url(u.picture));
        o.put("basic_verified", u.basicVerified ? 1 : 0);
        o.put("is_guide", u.guide != null ? 1 : 0);
        o.put("gender", genderText(u));
        o.put("age", u.age);
        o.put("work", u.work);
        return o;
    }

    private JSONObject show(Req r) {
        String sn = r.p("sn", "");
        if (sn.isEmpty() && r.user == null) return error(44002, "请先登录");
        User u = sn.isEmpty() ? r.user : store.users.get(sn);
        if (u == null) return fail("用户不存在");
        JSONObject all = new JSONObject(true);
        all.put("cydalin_sn", u.sn);
        all.put("firstname", u.firstname);
        all.put("lastname", u.lastname);
        all.put("picture", r.url(u.picture));
        all.put("email", u.email);
        all.put("mobile", u.mobile);
        all.put("gender", genderText(u));
        all.put("age", u.age);
        String[] tz = Store.row(Store.TIMEZONES, u.timezone);
        JSONObject zone = new JSONObject(true);
        zone.put("id", u.timezone);
        zone.put("zone_label", tz == null ? "" : r.zh() ? tz[3] : tz[2]);
        all.put("timezone", zone);
        all.put("occupation", u.occupation);
        all.put("occupation_value", value(r, Store.OCCUPATIONS, u.occupation));
        all.put("degree", u.degree);
        all.put("degree_value", value(r, Store.DEGREES, u.degree));
        JSONArray interests = new JSONArray();
        for (String id : codes(u.interest)) {
            JSONObject i = new JSONObject(true);
            i.put("id", id);
            i.put("value", value(r, Store.INTERESTS, id));
            interests.add(i);
        }
        all.put("interest", interests);
        all.put("introduce", u.introduce);
        all.put("work", u.work);
        all.put("school", u.school);
        all.put("is_guide", u.guide != null ? 1 : 0);
        all.put("basic_verified", u.basicVerified ? 1 : 0);
        all.put("email_verified", u.emailVerified ? 1 : 0);
        all.put("mobile_verified", u.mobileVerified ? 1 : 0);
        String fields = r.p("fields", "");
        JSONObject o = ok("");
        if (fields.isEmpty()) {
            o.putAll(all);
            return o;
        }
        for (String f : fields.split(",")) {
            f = f.trim();
            if (all.containsKey(f)) o.put(f, all.get(f));
            if (all.containsKey(f + "_value")) o.put(f + "_value", all.get(f + "_value"));   // shown beside its key
        }
        return o;
    }

    private JSONObject userIndex(Req r) {
        String usn = r.p("usn", "");
        User u = usn.isEmpty() ? r.user : store.users.get(usn);
        if (u == null) return fail("用户不存在");
        JSONObject o = ok("");
        o.put("cydalin_sn", Integer.parseInt(u.sn));
        o.put("user", brief(u, r));
        o.put("is_guide", u.guide != null ? 1 : 0);
        if (u.guide != null) {
            Guide g = u.guide;
            o.put("guide_category_str", names(r, Store.CATEGORIES, g.categories));
            JSONObject gi = new JSONObject(true);
            gi.put("id", g.id);
            gi.put("user_id", Integer.parseInt(u.sn));
            gi.put("create_time", g.created);
            gi.put("first_name", u.firstname);
            gi.put("basic_verified", u.basicVerified);
            gi.put("service_range", cityName(r, g.city));
            gi.put("price", g.price);
            gi.put("currency", g.currency);
            gi.put("level", "1");
            gi.put("review_score", score(g));
            gi.put("live_years", "");
            gi.put("rule", "");
            gi.put("status", 1);
            int[] reply = reply(u.sn);
            gi.put("reply_time", reply[0]);
            gi.put("reply_rate", reply[1] / 100.0);
            o.put("guide_info", gi);
        } else {
            o.put("guide_category_str", "");
        }
        return o;
    }

    // ---- profile ----

    private JSONObject updateProfile(Req r) {
        User u = r.user;
        String first = r.p("firstname"), gender = r.p("gender"), age = r.p("age"), tz = r.p("timezone");
        if (first != null && first.trim().isEmpty()) return fail("昵称不能为空");
        if (gender != null) {
            String g = gender.trim().toLowerCase();
            gender = g.isEmpty() ? "" : g.startsWith("m") ? "m" : g.startsWith("f") ? "f" : null;
            if (gender == null) return fail("性别无效");
        }
        if (age != null && !age.trim().isEmpty()) {
            age = ageBracket(age);
            if (age == null) return fail("年龄无效");
        }
        if (tz != null && !tz.trim().isEmpty() && Store.row(Store.TIMEZONES, tz.trim()) == null) return fail("时区无效");
        if (first != null) u.firstname = first.trim();
        if (r.p("lastname") != null) u.lastname = r.p("lastname").trim();
        if (gender != null) u.gender = gender;
        if (age != null) u.age = age.trim();
        if (tz != null) u.timezone = tz.trim();
        return ok("修改成功");
    }

    /** "18", "18-25", "26-35", "36+" ... to the lower bound of the app's bracket: "18", "26" or "36". */
    static String ageBracket(String age) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(age);
        if (!m.find()) return null;
        int n = Integer.parseInt(m.group());
        return n < 26 ? "18" : n < 36 ? "26" : "36";
    }

    private JSONObject updateProfileOther(Req r) {
        User u = r.user;
        String occupation = r.p("occupation"), degree = r.p("degree"), interest = r.p("interest");
        String[] occ = null, deg = null;
        if (occupation != null && !occupation.trim().isEmpty() && (occ = Store.row(Store.OCCUPATIONS, occupation.trim())) == null) {
            return fail("职业无效");
        }
        if (degree != null && !degree.trim().isEmpty() && (deg = Store.row(Store.DEGREES, degree.trim())) == null) {
            return fail("学历无效");
        }
        if (interest != null) {
            for (String id : codes(interest)) {
                if (Store.row(Store.INTERESTS, id) == null) return fail("兴趣无效: " + id);
            }
        }
        if (occupation != null) u.occupation = occ == null ? "" : occ[1];
        if (degree != null) u.degree = deg == null ? "" : deg[1];
        if (interest != null) u.interest = String.join("|", codes(interest));
        if (r.p("work") != null) u.work = r.p("work").trim();
        if (r.p("school") != null) u.school = r.p("school").trim();
        if (r.p("description") != null) u.introduce = r.p("description").trim();
        return ok("修改成功");
    }

    private JSONObject profilePicture(Req r) {
        byte[] pic = r.files.get("pic");
        if (pic == null || pic.length == 0) return fail("没有收到头像图片");
        r.user.picture = server.storePicture(pic, r.fileNames.get("pic"));
        JSONObject o = ok("头像已更新");
        o.put("picture", r.url(r.user.picture));
        return o;
    }

    private JSONObject changeEmail(Req r) {
        String email = r.p("email_new", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
        if (!r.p("password", "").equals(r.user.password)) return fail("密码错误");
        User other = store.userByAccount(email);
        if (other != null && other != r.user) return fail("该邮箱已被使用");
        r.user.email = email;
        r.user.emailVerified = false;
        System.out.println("Mail to " + email + ": activate the new address of account " + r.user.sn);
        return ok("请到新邮箱查收激活邮件");
    }

    // ---- lookups ----

    static JSONObject list(JSONArray data) {
        JSONObject o = ok("");
        o.put("total", data.size());
        o.put("data", data);
        return o;
    }

    private static JSONObject lookup(Req r, String[][] table, boolean sort) {
        JSONArray data = new JSONArray();
        for (String[] t : table) {
            JSONObject o = new JSONObject(true);
            o.put("id", t[0]);
            o.put("name", t[1]);
            if (sort) o.put("sort", t[0]);
            o.put("localeString", r.zh() ? t[2] : t[1]);
            data.add(o);
        }
        return list(data);
    }

    static String value(Req r, String[][] table, String idOrName) {
        String[] row = Store.row(table, idOrName);
        return row == null ? "" : r.zh() ? row[2] : row[1];
    }

    static String names(Req r, String[][] table, Set<String> ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) out.add(value(r, table, id));
        return String.join("/", out);
    }

    /** "1|6" (or "1,6") to its codes, blanks dropped. */
    static Set<String> codes(String joined) {
        Set<String> out = new LinkedHashSet<>();
        if (joined == null) return out;
        for (String c : joined.split("[|,;]")) {
            if (!c.trim().isEmpty()) out.add(c.trim());
        }
        return out;
    }

    /** A city key (lower-case English label) in the viewer's language; an unknown key as it is. */
    static String cityName(Req r, String key) {
        String[] c = Store.city(key);
        return c == null ? key : r.zh() ? c[1] : c[0];
    }

    private JSONObject cityLocale(Req r) {
        String[] parts = r.p("address", "").split("\\|", -1);
        String[] c = Store.city(parts[0]);
        if (c == null || parts.length > 1 && !Store.norm(parts[parts.length - 1]).equals(Store.norm(c[4]))
                && !Store.norm(parts[parts.length - 1]).equals(Store.norm(c[5]))) {
            return fail("未找到该地点: " + r.p("address", ""));
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < 6; i += 2) {
            JSONObject o = new JSONObject(true);
            o.put("label", Store.label(c[i]));
            o.put("formatted_address", r.zh() ? c[i + 1] : c[i]);
            data.add(o);
        }
        return list(data);
    }

    private JSONObject mapQuery(Req r) {
        String[] c = Store.city(r.p("address", ""));
        if (c == null) return fail("未找到该城市: " + r.p("address", ""));
        JSONObject o = new JSONObject(true);
        o.put("formatted_address", c[0] + ", " + c[2] + ", " + c[4]);
        o.put("location", c[6]);
        o.put("locality", c[0]);
        o.put("adm_area", c[2]);
        o.put("country", c[4]);
        o.put("locality_label", Store.label(c[0]));
        o.put("adm_area_label", Store.label(c[2]));
        o.put("country_label", Store.label(c[4]));
        JSONArray data = new JSONArray();
        data.add(o);
        return list(data);
    }

    // ---- guides: search, rating, reply figures ----

    static final int SEARCH_PAGE = 20;

    static String score(Guide g) {
        return g.reviewNum == 0 ? "0" : String.format("%.1f", g.scoreSum / g.reviewNum);
    }

    /** {average minutes to answer a booking, percent of bookings answered}. */
    int[] reply(String guideSn) {
        int received = 0, answered = 0;
        long minutes = 0;
        for (Order o : store.orders.values()) {
            if (!o.guide.equals(guideSn)) continue;
            received++;
            if (o.answered > 0) {
                answered++;
                minutes += (o.answered - o.created) / 60;
            }
        }
        return new int[]{answered == 0 ? 0 : (int) (minutes / answered), received == 0 ? 0 : answered * 100 / received};
    }

    /** A guide as the search list and the guide's card read it (SearchResult). */
    JSONObject guideRow(User u, Req r) {
        Guide g = u.guide;
        int[] reply = reply(u.sn);
        int done = 0;
        for (Order o : store.orders.values()) if (o.guide.equals(u.sn) && "300".equals(o.status)) done++;
        boolean activity = false;
        for (Store.Experience e : store.experiences.values()) {
            if (e.owner.equals(u.sn) && "experience".equals(e.type) && !e.removed) activity = true;
        }
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(g.id));
        o.put("user_id", u.sn);
        o.put("cydalin_sn", u.sn);
        o.put("first_name", u.firstname);
        o.put("profile_pic", r.url(u.picture));
        o.put("basic_verified", u.basicVerified ? 1 : 0);
        o.put("price", g.price);
        o.put("currency", g.currency);
        o.put("person_allowed", String.valueOf(g.personAllowed));
        o.put("promotion_words", g.promotionWords);
        o.put("language", String.join("|", g.languages));
        o.put("trip_category", String.join("|", g.categories));
        o.put("range", cityName(r, g.city));
        o.put("rate", score(g));
        o.put("review_num", String.valueOf(g.reviewNum));
        o.put("reply_time", String.valueOf(reply[0]));
        o.put("reply_rate", String.valueOf(reply[1] / 100.0));
        o.put("serve_time", String.valueOf(done));
        o.put("has_activity", activity ? "1" : "0");
        o.put("level", "1");
        o.put("status", "1");
        o.put("create_time", String.valueOf(g.created));
        o.put("email_verified", u.emailVerified ? "1" : "0");
        o.put("mobile_verified", u.mobileVerified ? "1" : "0");
        return o;
    }

    /** Guides in a city (key, Chinese or English name). */
    List<User> guidesIn(String city) {
        String[] c = Store.city(city);
        String key = c != null ? Store.label(c[0]) : Store.norm(city);
        List<User> out = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u.guide == null) continue;
            if (key.isEmpty() || Store.norm(u.guide.city).equals(Store.norm(key))) out.add(u);
        }
        return out;
    }

    private JSONObject search(Req r) throws ParseException {
        int page = Math.max(1, Integer.parseInt(r.p("page", "1")));
        String gender = r.p("gender", "").toLowerCase();
        gender = gender.startsWith("m") || gender.equals("男") ? "m" : gender.startsWith("f") || gender.equals("女") ? "f" : "";
        String age = r.p("age", "").isEmpty() ? null : ageBracket(r.p("age"));
        int people = Integer.parseInt(r.p("people", "0"));
        Set<String> languages = codes(r.p("language")), categories = codes(r.p("category"));
        float low = 0, high = Float.MAX_VALUE;
        String[] price = r.p("price", "").split(",");
        if (price.length == 2) {
            low = Float.parseFloat(price[0].trim());
            high = Float.parseFloat(price[1].trim());
        }
        String date = null;
        if (!r.p("date", "").isEmpty()) {
            date = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy/MM/dd").parse(r.p("date").replace('-', '/')));
        }
        List<User> found = new ArrayList<>();
        for (User u : guidesIn(r.p("city", ""))) {
            Guide g = u.guide;
            float p = Float.parseFloat(g.price);
            if (p < low || p > high) continue;
            if (!gender.isEmpty() && !gender.equals(u.gender)) continue;
            if (age != null && !age.equals(u.age)) continue;
            if (people > g.personAllowed) continue;
            if (!languages.isEmpty() && disjoint(languages, g.languages)) continue;
            if (!categories.isEmpty() && disjoint(categories, g.categories)) continue;
            if (date != null && bookedOn(u.sn, date)) continue;
            found.add(u);
        }
        JSONObject o = ok("");
        o.put("total", found.size());
        JSONObject guides = new JSONObject(true);
        for (int i = (page - 1) * SEARCH_PAGE; i < Math.min(found.size(), page * SEARCH_PAGE); i++) {
            guides.put(found.get(i).sn, guideRow(found.get(i), r));
        }
        // No rows must be an empty array, which the screen tells apart from the keyed object.
        o.put("guides", guides.isEmpty() ? new JSONArray() : guides);
        return o;
    }

    private static boolean disjoint(Set<String> a, Set<String> b) {
        for (String x : a) if (b.contains(x)) return false;
        return true;
    }

    /** True when the guide already has an accepted or paid booking on that day. */
    private boolean bookedOn(String guideSn, String date) {
        for (Order o : store.orders.values()) {
            if (!o.guide.equals(guideSn) || !Arrays.asList("12", "29").contains(o.status)) continue;
            for (Store.Slot s : o.times) if (s.date.equals(date)) return true;
        }
        return false;
    }

    /** The cities of the guides the user follows, each once, as {locality} in the request's language. */
    private JSONObject wishedCities(Req r) {
        Set<String> seen = new LinkedHashSet<>();
        for (String sn : r.user.follows) {
            User g = store.users.get(sn);
            if (g == null || g.guide == null || g.guide.city.isEmpty()) continue;
            String[] c = Store.city(g.guide.city);
            seen.add(c == null ? g.guide.city : c[r.zh() ? 1 : 0]);
        }
        JSONArray data = new JSONArray();
        for (String city : seen) {
            JSONObject o = new JSONObject();
            o.put("locality", city);
            data.add(o);
        }
        JSONObject o = ok("");
        o.put("data", data);
        return o;
    }

    private JSONObject toggleSave(Req r) {
        User g = store.users.get(r.p("cydalin_sn", ""));
        if (g == null || g.guide == null) return fail("达人不存在");
        if (r.user.follows.remove(g.sn)) return ok("已取消关注 " + g.firstname);
        r.user.follows.add(g.sn);
        return ok("已关注 " + g.firstname);
    }
}
