/*
 * Stand-in for the app's API server: the in-memory records (accounts, guides, talks, pictures,
 * comments, likes, orders, chat) and the small lookup tables (time zones, interests, occupations,
 * education degrees, guide categories, system tags, cities). Nothing else is seeded.
 */
package apiserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        String sn, prefix = "", mobile = "", email = "", password = "";
        String firstname = "", lastname = "", gender = "", age = "", timezone = "";
        String occupation = "", degree = "", school = "", work = "", interest = "", introduce = "";
        String picture = "";                       // stored picture name, "" = none
        boolean basicVerified, emailVerified, mobileVerified;
        Guide guide;                               // null: not a guide
        final Set<String> follows = new LinkedHashSet<>();   // followed guides' sn
    }

    static final class Guide {
        int id;
        String city = "";                          // city key (lower-case English label) or the raw name
        String price = "0", currency = "CNY", promotionWords = "";
        Set<String> languages = new LinkedHashSet<>(), categories = new LinkedHashSet<>();
        int personAllowed = 6;
        long created;
        double scoreSum;
        int reviewNum;
    }

    static final class Experience {
        int id;
        String owner, title = "", content = "", type = "draft";   // draft / experience / closed
        boolean removed;
        List<String> pics = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        String peopleNum = "0", group = "0", season = "0", duration = "4", place = "";
        String country = "", admArea = "", locality = "";
        long created;
    }

    static final class Like {
        int id, experience;
        String user;
        long time;
    }

    static final class Comment {
        int id, experience;
        String parentId = "0", content, author;
        long time;
    }

    static final class Slot {
        String date;          // yyyy-MM-dd
        int start, end;       // whole hours
    }

    static final class Order {
        long id;
        int group;            // orders sent together (send + send_more) share a group
        String sn, traveller, guide, status = "0";
        List<Slot> times = new ArrayList<>();
        String place = "", message = "", tipMessage = "", meetPlace = "", serviceItem = "", complaint;
        int person = 1;
        float guidePrice, total;
        Float discountTotal;  // price the guide set on edit
        long created, answered, payTime;
        boolean started, userReviewed, guideReviewed;   // user_reviewed: guide reviewed the traveller
        String guideScore, guideReview, userReview;
    }

    static final class Message {
        int id;
        String orderSn, from, to, content;
        long created;
        boolean read;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final Map<Integer, Experience> experiences = new LinkedHashMap<>();
    final List<Like> likes = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();     // mobile -> last code sent
    int nextSn = 10001, nextId = 1, nextOrder = 1;

    User userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) return null;
        String a = account.trim();
        for (User u : users.values()) {
            if (a.equals(u.mobile) || a.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- lookup tables: {id, English name, Chinese name} ----

    static final String[][] TIMEZONES = {   // id, minute_diff, English, Chinese
        {"1", "-600", "(GMT-10:00) Hawaii", "(GMT-10:00) 夏威夷"},
        {"2", "-480", "(GMT-08:00) Pacific Time (US & Canada)", "(GMT-08:00) 太平洋时间（美国和加拿大）"},
        {"3", "-300", "(GMT-05:00) Eastern Time (US & Canada)", "(GMT-05:00) 东部时间（美国和加拿大）"},
        {"4", "0", "(GMT+00:00) London", "(GMT+00:00) 伦敦"},
        {"5", "60", "(GMT+01:00) Paris", "(GMT+01:00) 巴黎"},
        {"6", "480", "(GMT+08:00) Beijing", "(GMT+08:00) 北京"},
        {"7", "540", "(GMT+09:00) Tokyo", "(GMT+09:00) 东京"},
        {"8", "600", "(GMT+10:00) Sydney", "(GMT+10:00) 悉尼"},
    };
    static final String[][] INTERESTS = {
        {"1", "Food", "美食"}, {"2", "Music", "音乐"}, {"3", "Art", "艺术"}, {"4", "Photography", "摄影"},
        {"5", "Sports", "运动"}, {"6", "Reading", "阅读"}, {"7", "Travel", "旅行"}, {"8", "Shopping", "购物"},
    };
    static final String[][] OCCUPATIONS = {   // the name (column 1) is what the app sends back
        {"1", "Student", "学生"}, {"2", "IT", "IT/互联网"}, {"3", "Finance", "金融"}, {"4", "Education", "教育"},
        {"5", "Medical", "医疗"}, {"6", "Media", "媒体"}, {"7", "Tourism", "旅游"}, {"8", "Other", "其他"},
    };
    static final String[][] DEGREES = {
        {"1", "High school", "高中"}, {"2", "College", "大专"}, {"3", "Bachelor", "本科"},
        {"4", "Master", "硕士"}, {"5", "Doctor", "博士"},
    };
    static final String[][] CATEGORIES = {   // codes the search screen sends
        {"1", "Culture", "文化"}, {"2", "Shopping", "购物"}, {"3", "History", "历史"}, {"4", "Night life", "夜生活"},
        {"5", "Nature", "自然"}, {"6", "Explore", "探险"}, {"7", "Food", "美食"}, {"8", "Exercise", "运动"},
        {"9", "Exhibition", "展览"},
    };
    static final String[] SYS_TAGS = {"美食", "购物", "历史", "文化", "自然", "摄影", "夜生活", "亲子"};

    /** locality, adm_area, country (English, Chinese each), then latitude,longitude. */
    static final String[][] CITIES = {
        {"Beijing", "北京", "Beijing", "北京市", "China", "中国", "39.9042,116.4074"},
        {"Shanghai", "上海", "Shanghai", "上海市", "China", "中国", "31.2304,121.4737"},
        {"Guangzhou", "广州", "Guangdong", "广东省", "China", "中国", "23.1291,113.2644"},
        {"Hangzhou", "杭州", "Zhejiang", "浙江省", "China", "中国", "30.2741,120.1551"},
        {"Chengdu", "成都", "Sichuan", "四川省", "China", "中国", "30.5728,104.0668"},
        {"Xi'an", "西安", "Shaanxi", "陕西省", "China", "中国", "34.3416,108.9398"},
        {"Paris", "巴黎", "Ile-de-France", "法兰西岛", "France", "法国", "48.8566,2.3522"},
        {"London", "伦敦", "England", "英格兰", "United Kingdom", "英国", "51.5074,-0.1278"},
        {"New York", "纽约", "New York", "纽约州", "United States", "美国", "40.7128,-74.0060"},
        {"Tokyo", "东京", "Tokyo", "东京都", "Japan", "日本", "35.6762,139.6503"},
    };

    static String[] row(String[][] table, String idOrName) {
        if (idOrName == null) return null;
        for (String[] r : table) {
            if (r[0].equals(idOrName) || r[1].equalsIgnoreCase(idOrName)) return r;
        }
        return null;
    }

    /** Lower case, letters and digits only, a trailing 市 dropped: "Xi'an" and "xian", "北京市" and "北京" match. */
    static String norm(String s) {
        if (s == null) return "";
        String n = s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
        return n.endsWith("市") ? n.substring(0, n.length() - 1) : n;
    }

    /** The city row whose locality (English, Chinese or label) is the given name, or null. */
    static String[] city(String name) {
        String n = norm(name);
        if (n.isEmpty()) return null;
        for (String[] c : CITIES) {
            if (n.equals(norm(c[0])) || n.equals(norm(c[1]))) return c;
        }
        return null;
    }

    static String label(String english) {
        return english.toLowerCase();
    }
}
