/*
 * Stand-in for the app's API server: bookings and chat. Orders follow the state machine
 * 0 sent -> 12 accepted -> 29 paid -> 300 done, 11 declined, -1 cancelled by the guide, -20
 * cancelled by the traveller; each action is allowed only to the right side from the right
 * states, and the buttons (btns) are computed from the state and the viewer. The amount to pay is
 * hours x the guide's price (or the price the guide set on edit). Payment itself only comes from
 * Alipay's notification, played by the test hook ApiServer.markOrderPaid. The messages page's
 * chats are computed from the orders' messages.
 */
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import apiserver.ApiServer.Req;
import apiserver.Store.Message;
import apiserver.Store.Order;
import apiserver.Store.Slot;
import apiserver.Store.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

final class BookApi {

    static final int PAGE = 10;

    private final ApiServer server;
    private final Store store;

    BookApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/book/send", true, this::send);
        server.route("/book/myrequest", true, r -> list(r, false));
        server.route("/book/myservice", true, r -> list(r, true));
        server.route("/book/detail", true, this::detail);
        server.route("/book/edit", true, this::edit);
        server.route("/book/recommend_guide", true, this::recommend);
        server.route("/book/send_more", true, this::sendMore);
        server.route("/book/accept", true, r -> move(r, true, "12", "已接受预约", "0"));
        server.route("/book/decline", true, r -> move(r, true, "11", "已拒绝预约", "0"));
        server.route("/book/order-cancel", true, r -> cancel(r, false));
        server.route("/book/guide-cancel", true, r -> cancel(r, true));
        server.route("/book/check", true, this::check);
        server.route("/book/confirm", true, this::confirm);
        server.route("/book/complaint", true, this::complaint);
        server.route("/book/guide-reviews", true, r -> review(r, false));
        server.route("/book/user-reviews", true, r -> review(r, true));
        server.route("/book/pay", true, this::pay);
        server.route("/book/alipay-rsasign", true, this::sign);
        server.route("/chat/send-message", true, this::chatSend);
        server.route("/chat/query", true, this::chatQuery);
        server.route("/messages/unread_summary", true, this::unreadSummary);
        server.route("/messages/chat_session", true, this::chatSessions);
    }

    // ---- helpers ----

    static String money(float v) {
        return new BigDecimal(Float.toString(v)).stripTrailingZeros().toPlainString();
    }

    static int hours(Order o) {
        int h = 0;
        for (Slot s : o.times) h += s.end - s.start;
        return h;
    }

    static float price(Order o) {
        return o.discountTotal != null ? o.discountTotal : o.total;
    }

    /** The service has started once its first booked hour is reached (or a test said so). */
    static boolean started(Order o) {
        if (o.started) return true;
        Slot first = o.times.get(0);
        return !LocalDateTime.now().isBefore(LocalDate.parse(first.date).atTime(first.start % 24, 0));
    }

    static String statusText(String status, boolean zh) {
        switch (status) {
            case "0": return zh ? "等待达人确认" : "Waiting for the expert";
            case "11": return zh ? "达人已拒绝" : "Declined";
            case "12": return zh ? "等待付款" : "Waiting for payment";
            case "29": return zh ? "已付款" : "Paid";
            case "300": return zh ? "已完成" : "Completed";
            case "-1": return zh ? "达人已取消" : "Cancelled by the expert";
            default: return zh ? "已取消" : "Cancelled";
        }
    }

    /** Times as the app sends them: {"2015-09-01":{"0":"2015-09-01","1":"9","2":"17"},...} (or rows with date/starttime/endtime). */
    static List<Slot> parseTimes(String text) {
        Object v;
        try {
            v = JSON.parse(text);
        } catch (Exception e) {
            v = null;
        }
        Collection<Object> rows = v instanceof JSONObject ? ((JSONObject) v).values() : v instanceof JSONArray ? (JSONArray) v : null;
        if (rows == null || rows.isEmpty()) throw new IllegalArgumentException("请选择预约时间");
        List<Slot> out = new ArrayList<>();
        for (Object row : rows) {
            JSONObject t = (JSONObject) row;
            Slot s = new Slot();
            s.date = t.containsKey("0") ? t.getString("0") : t.getString("date");
            try {
                LocalDate.parse(s.date);
                s.start = hour(t.containsKey("1") ? t.getString("1") : t.getString("starttime"));
                s.end = hour(t.containsKey("2") ? t.getString("2") : t.getString("endtime"));
            } catch (Exception e) {
                throw new IllegalArgumentException("预约时间格式不正确: " + t);
            }
            if (s.start < 0 || s.end > 24 || s.start >= s.end) throw new IllegalArgumentException("结束时间必须晚于开始时间: " + s.date);
            out.add(s);
        }
        out.sort(Comparator.comparing((Slot s) -> s.date).thenComparingInt(s -> s.start));
        return out;
    }

    private static int hour(String text) {
        return Integer.parseInt(text.split(":")[0].trim());
    }

    private Order order(Req r) {
        String sn = r.suffix != null && !r.suffix.isEmpty() ? r.suffix : r.p("sn", r.p("order_sn", ""));
        Order o = store.orders.get(sn);
        return o != null && (o.traveller.equals(r.user.sn) || o.guide.equals(r.user.sn)) ? o : null;
    }

    private static boolean isGuide(Order o, Req r) {
        return o.guide.equals(r.user.sn);
    }

    private int unread(Order o, String viewer) {
        int n = 0;
        for (Message m : store.messages) if (m.orderSn.equals(o.sn) && m.to.equals(viewer) && !m.read) n++;
        return n;
    }

    private JSONObject orderJson(Order o, Req r) {
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("order_sn", o.sn);
        j.put("user_id", o.traveller);
        j.put("guide_id", o.guide);
        j.put("status", o.status);
        j.put("statusText", statusText(o.status, r.zh()));
        j.put("place", o.place);
        j.put("person", o.person);
        j.put("message", o.message);
        j.put("meet_place", o.meetPlace);
        j.put("service_item", o.serviceItem);
        j.put("duration", hours(o));
        j.put("service_start_time", o.times.get(0).date + " " + String.format("%02d:00", o.times.get(0).start));
        Slot last = o.times.get(o.times.size() - 1);
        j.put("service_end_time", last.date + " " + String.format("%02d:00", last.end));
        j.put("guide_price", o.guidePrice);
        j.put("total", o.total);
        if (o.discountTotal != null) j.put("discount_total", o.discountTotal);
        j.put("mobile_price", money(price(o)));
        j.put("cydalin_traveller_fee", 0);
        j.put("cydalin_guide_fee", 0);
        j.put("create_time", o.created);   // Unix seconds as a number
        if (o.payTime > 0) j.put("pay_time", o.payTime);
        j.put("is_start", started(o));
        j.put("is_finish", "300".equals(o.status));
        j.put("guide_reviewed", o.guideReviewed);
        j.put("user_reviewed", o.userReviewed);
        j.put("is_guide_reviews", o.guideReviewed ? "1" : "0");
        j.put("is_user_reviews", o.userReviewed ? "1" : "0");
        j.put("is_chat_closed", "0");
        j.put("count_unread", String.valueOf(unread(o, r.user.sn)));
        return j;
    }

    /** The buttons a viewer gets for an order in its state. */
    private static JSONObject btns(Order o, boolean guide) {
        boolean cancel = false, pay = false, confirm = false, complain = false, review = false, accept = false, decline = false, edit = false;
        boolean started = started(o);
        switch (o.status) {
            case "0":
                cancel = !guide;
                accept = decline = guide;
                break;
            case "12":
                cancel = true;
                pay = !guide;
                edit = guide;
                break;
            case "29":
                cancel = !started;
                confirm = complain = !guide && started && o.complaint == null;
                break;
            case "300":
                review = guide ? !o.userReviewed : !o.guideReviewed;
                break;
            default:
        }
        JSONObject b = new JSONObject(true);
        b.put("btn_cancle", cancel);
        b.put("btn_pay", pay);
        b.put("btn_confirm", confirm);
        b.put("btn_complain", complain);
        b.put("btn_review", review);
        b.put("btn_accept", accept);
        b.put("btn_decline", decline);
        b.put("btn_edit", edit);
        return b;
    }

    // ---- orders ----

    private Order newOrder(User traveller, User guide, Order from, int group) {
        Order o = new Order();
        o.id = store.nextOrder++;
        o.sn = LocalDate.now().toString().replace("-", "") + String.format("%04d", o.id);
        o.group = group;
        o.traveller = traveller.sn;
        o.guide = guide.sn;
        o.times = from.times;
        o.place = from.place;
        o.person = from.person;
        o.message = from.message;
        o.tipMessage = from.tipMessage;
        o.guidePrice = Float.parseFloat(guide.guide.price);
        o.total = hours(o) * o.guidePrice;
        o.created = Store.now();
        store.orders.put(o.sn, o);
        server.orderCreated(o.sn);
        return o;
    }

    private JSONObject send(Req r) {
        User g = store.users.get(r.suffix == null ? "" : r.suffix);
        if (g == null || g.guide == null) return fail("达人不存在");
        if (g == r.user) return fail("不能预约自己");
        Order req = new Order();
        try {
            req.times = parseTimes(r.p("times", ""));
            req.person = Integer.parseInt(r.p("person", "1"));
        } catch (IllegalArgumentException e) {
            return fail(e.getMessage());
        }
        if (req.person < 1 || req.person > g.guide.personAllowed) return fail("人数须在 1 到 " + g.guide.personAllowed + " 之间");
        req.place = r.p("place", "");
        req.message = r.p("message", "");
        req.tipMessage = r.p("tip_message", "");
        Order o = newOrder(r.user, g, req, store.nextOrder);
        JSONObject out = ok("预约已发送");
        out.put("order_sn", o.sn);
        return out;
    }

    private JSONObject list(Req r, boolean asGuide) {
        List<Order> all = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if (!(asGuide ? o.guide : o.traveller).equals(r.user.sn)) continue;
            if (r.p("status") != null && !r.p("status").equals(o.status)) continue;
            if (r.p("order_sn") != null && !r.p("order_sn").equals(o.sn)) continue;
            all.add(0, o);
        }
        int page = Math.max(1, Integer.parseInt(r.p("page", "1")));
        JSONArray data = new JSONArray();
        for (Order o : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) {
            JSONObject j = orderJson(o, r);
            if (asGuide) j.put("traveller", AccountApi.brief(store.users.get(o.traveller), r));
            else j.put("guide", AccountApi.brief(store.users.get(o.guide), r));
            j.put("btns", btns(o, asGuide));
            data.add(j);
        }
        JSONObject out = ok("");
        out.put("total", all.size());
        out.put("data", data);
        return out;
    }

    private JSONObject detail(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        boolean guide = isGuide(o, r);
        JSONObject req = orderJson(o, r);
        JSONArray times = new JSONArray();
        for (Slot s : o.times) {
            JSONObject t = new JSONObject(true);
            t.put("date", s.date);
            t.put("starttime", String.valueOf(s.start));
            t.put("endtime", String.valueOf(s.end));
            t.put("hour", s.end - s.start);
            times.add(t);
        }
        req.put("times", times);
        // Only the other party is sent: the app tells the viewer's side by which one is present.
        if (guide) req.put("traveller", AccountApi.brief(store.users.get(o.traveller), r));
        else req.put("guide", AccountApi.brief(store.users.get(o.guide), r));
        JSONObject out = ok("");
        out.put("request", req);
        out.put("btns", btns(o, guide));
        // The chat screen reads a top-level guide: present when the viewer is the guide (who may edit).
        if (guide) out.put("guide", AccountApi.brief(r.user, r));
        return out;
    }

    private JSONObject edit(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (!isGuide(o, r) || !"12".equals(o.status)) return fail("当前状态不能修改预约");
        List<Slot> times;
        int person;
        Float discount = null;
        try {
            times = parseTimes(r.p("times", ""));
            person = Integer.parseInt(r.p("person", String.valueOf(o.person)));
            if (!r.p("discount_total", "").isEmpty()) discount = Float.parseFloat(r.p("discount_total"));
        } catch (NumberFormatException e) {
            return fail("价格或人数格式不正确");
        } catch (IllegalArgumentException e) {
            return fail(e.getMessage());
        }
        if (person < 1) return fail("人数至少为 1");
        if (discount != null && discount <= 0) return fail("价格必须大于 0");
        o.times = times;
        o.person = person;
        o.meetPlace = r.p("meet_place", o.meetPlace);
        o.serviceItem = r.p("service_item", o.serviceItem);
        o.total = hours(o) * o.guidePrice;
        o.discountTotal = discount;
        return ok("预约已修改");
    }

    private List<User> recommendations(Order o) {
        List<String> asked = new ArrayList<>();
        for (Order x : store.orders.values()) if (x.group == o.group) asked.add(x.guide);
        List<User> out = new ArrayList<>();
        for (User u : new AccountApi(server).guidesIn(store.users.get(o.guide).guide.city)) {
            if (!asked.contains(u.sn) && !u.sn.equals(o.traveller)) out.add(u);
        }
        return out;
    }

    private JSONObject recommend(Req r) {
        Order o = order(r);
        if (o == null || isGuide(o, r)) return fail("订单不存在");
        JSONObject guides = new JSONObject(true);
        for (User u : recommendations(o)) {
            JSONObject g = new JSONObject(true);
            g.put("id", String.valueOf(u.guide.id));
            g.put("user_id", u.sn);
            g.put("cydalin_sn", u.sn);
            g.put("first_name", u.firstname);
            g.put("profile_pic", r.url(u.picture));
            g.put("rate", (int) Math.round(Double.parseDouble(AccountApi.score(u.guide))));
            g.put("price", u.guide.price);
            g.put("promotion_words", u.guide.promotionWords);
            g.put("basic_verified", u.basicVerified ? "1" : "0");
            guides.put(u.sn, g);
        }
        JSONObject out = ok("");
        out.put("num", guides.size());
        out.put("guides", guides);
        return out;
    }

    private JSONObject sendMore(Req r) {
        Order o = order(r);
        if (o == null || isGuide(o, r)) return fail("订单不存在");
        List<User> allowed = recommendations(o);
        JSONArray sns = new JSONArray();
        for (String sn : AccountApi.codes(r.p("sns"))) {
            User g = store.users.get(sn);
            if (g == null || !allowed.contains(g)) return fail("不能发送给该达人: " + sn);
            sns.add(newOrder(r.user, g, o, o.group).sn);
        }
        if (sns.isEmpty()) return fail("请选择达人");
        JSONObject out = ok("已发送给 " + sns.size() + " 位达人");
        out.put("order_sns", sns);
        return out;
    }

    /** A guide's answer to a sent order: accept (-> 12) or decline (-> 11). */
    private JSONObject move(Req r, boolean byGuide, String to, String msg, String from) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (isGuide(o, r) != byGuide || !from.equals(o.status)) return fail("当前状态不能进行此操作");
        o.status = to;
        o.answered = Store.now();
        return ok(msg);
    }

    private static boolean mayCancel(Order o, boolean guide) {
        return (!guide && "0".equals(o.status)) || "12".equals(o.status) || "29".equals(o.status) && !started(o);
    }

    private JSONObject cancel(Req r, boolean byGuide) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (isGuide(o, r) != byGuide || !mayCancel(o, byGuide)) return fail("当前状态不能取消预约");
        o.status = byGuide ? "-1" : "-20";
        return ok("预约已取消");
    }

    private JSONObject check(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        boolean guide = isGuide(o, r);
        if ("edit".equals(r.p("tag"))) {
            return guide && "12".equals(o.status) ? ok("可以修改预约") : fail("当前状态不能修改预约");
        }
        if (!"cancel".equals(r.p("tag"))) return fail("未知的检查: " + r.p("tag"));
        if (!mayCancel(o, guide)) return fail("当前状态不能取消预约");
        return ok("29".equals(o.status)
                ? "该预约已付款 ¥" + money(price(o)) + "，取消后款项将退回，确定取消预约 " + o.sn + " 吗？"
                : "确定取消预约 " + o.sn + " 吗？");
    }

    private JSONObject confirm(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (isGuide(o, r) || !"29".equals(o.status) || !started(o)) return fail("服务开始后才能确认完成");
        o.status = "300";
        return ok("已确认完成");
    }

    private JSONObject complaint(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (isGuide(o, r) || !"29".equals(o.status) || !started(o)) return fail("服务开始后才能投诉");
        if (o.complaint != null) return fail("已经投诉过了");
        if (r.p("content", "").isEmpty()) return fail("请填写投诉内容");
        o.complaint = r.p("content").trim();
        return ok("投诉已提交");
    }

    /** byGuide: the guide reviews the traveller (user-reviews); else the traveller reviews the guide with a score. */
    private JSONObject review(Req r, boolean byGuide) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (isGuide(o, r) != byGuide) return fail(byGuide ? "只有达人可以评价旅客" : "只有旅客可以评价达人");
        if (!"300".equals(o.status)) return fail("完成后才能评价");
        if (byGuide ? o.userReviewed : o.guideReviewed) return fail("已经评价过了");
        String content = r.p("content", "");
        if (content.isEmpty()) return fail("请填写评价内容");
        if (byGuide) {
            o.userReview = content;
            o.userReviewed = true;
        } else {
            float score;
            try {
                score = Float.parseFloat(r.p("score", ""));
            } catch (NumberFormatException e) {
                return fail("请打分");
            }
            if (score < 0 || score > 5) return fail("评分须在 0 到 5 之间");
            o.guideScore = r.p("score");
            o.guideReview = content;
            o.guideReviewed = true;
            User g = store.users.get(o.guide);
            g.guide.scoreSum += score;
            g.guide.reviewNum++;
        }
        return ok("评价成功");
    }

    private JSONObject pay(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        if (isGuide(o, r) || !"12".equals(o.status)) return fail("当前状态不能付款");
        JSONObject out = ok("");
        out.put("order_sn", o.sn);
        out.put("pay_type", r.p("tab", "alipay"));
        out.put("real_amount", money(price(o)));
        return out;
    }

    /** Signs the order string the app will hand to Alipay (SHA-256 hex in this stand-in). */
    private JSONObject sign(Req r) throws Exception {
        String data = r.p("data", "");
        if (data.isEmpty()) return fail("没有要签名的数据");
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        JSONObject out = ok("");
        out.put("sign", hex.toString());
        return out;
    }

    // ---- chat ----

    private JSONObject chatSend(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        String content = r.p("content", "");
        if (content.isEmpty()) return fail("内容不能为空");
        Message m = new Message();
        m.id = store.nextId++;
        m.orderSn = o.sn;
        m.from = r.user.sn;
        m.to = isGuide(o, r) ? o.traveller : o.guide;
        m.content = content;
        m.created = Store.now();
        store.messages.add(m);
        JSONObject out = ok("发送成功");
        out.put("id", m.id);
        return out;
    }

    /** How many chat messages to the viewer (over all its orders) are still unread. */
    private JSONObject unreadSummary(Req r) {
        int n = 0;
        for (Message m : store.messages) if (m.to.equals(r.user.sn) && !m.read) n++;
        JSONObject out = ok("");
        out.put("chat_session", n);
        return out;
    }

    /** The viewer's chats, one per order that has messages, the one with the newest message first. */
    private JSONObject chatSessions(Req r) {
        JSONArray data = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            Message m = store.messages.get(i);
            if (seen.contains(m.orderSn) || !m.from.equals(r.user.sn) && !m.to.equals(r.user.sn)) continue;
            seen.add(m.orderSn);
            Order o = store.orders.get(m.orderSn);
            User other = store.users.get(isGuide(o, r) ? o.traveller : o.guide);
            JSONObject j = new JSONObject(true);
            j.put("chat_sn", o.sn);
            j.put("order_sn", o.sn);
            j.put("opposite_side", other.sn);
            j.put("first_name", other.firstname);
            j.put("profile_pic", r.url(other.picture));
            j.put("last_msg", m.content);
            j.put("last_mag_id", String.valueOf(m.id));
            j.put("last_mag_created", m.created);
            j.put("unreads", String.valueOf(unread(o, r.user.sn)));
            data.add(j);
        }
        return AccountApi.list(data);
    }

    /** Messages of an order in ascending ids; page 1 is the newest page_size of them. */
    private JSONObject chatQuery(Req r) {
        Order o = order(r);
        if (o == null) return fail("订单不存在");
        List<Message> all = new ArrayList<>();
        for (Message m : store.messages) if (m.orderSn.equals(o.sn)) all.add(m);
        int page = Math.max(1, Integer.parseInt(r.p("page", "1")));
        int size = Math.max(1, Integer.parseInt(r.p("page_size", "10")));
        int to = Math.max(0, all.size() - (page - 1) * size), from = Math.max(0, to - size);
        JSONArray data = new JSONArray();
        for (Message m : all.subList(from, to)) {
            User u = store.users.get(m.from);
            JSONObject j = new JSONObject(true);
            j.put("id", m.id);
            j.put("chat_id", o.sn);
            j.put("send_user_id", m.from);
            j.put("receive_user_id", m.to);
            j.put("content", m.content);
            j.put("msg_type", "text");
            j.put("readed", m.read ? "1" : "0");
            j.put("created", String.valueOf(m.created));
            JSONObject su = new JSONObject(true);
            su.put("cydalin_sn", u.sn);
            su.put("first_name", u.firstname);
            su.put("profile_pic", r.url(u.picture));
            su.put("is_guide", u.guide != null ? "1" : "0");
            su.put("basic_verified", u.basicVerified ? "1" : "0");
            j.put("send_user", su);
            data.add(j);
            if (m.to.equals(r.user.sn)) m.read = true;
        }
        JSONObject out = ok("");
        out.put("total", all.size());
        out.put("data", data);
        return out;
    }
}
