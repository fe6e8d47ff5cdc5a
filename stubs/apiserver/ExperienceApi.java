/*
 * Stand-in for the app's API server: experiences ("玩法"). Picture uploads, create / save draft,
 * publish, disable (close), remove with the owner checked, the recommend list (all published),
 * an expert's or my own lists by state, detail, likes (toggle and the list of likes received),
 * comments (and the list of comments received), and the system tags.
 */
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import apiserver.ApiServer.Req;
import apiserver.Store.Comment;
import apiserver.Store.Experience;
import apiserver.Store.Like;
import apiserver.Store.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps each experience route to a handler that reads and changes the shared Store: experiences,
 * likes and comments all take ids from the one store.nextId counter, and a removal only sets the
 * removed flag. A draft is edited in place by passing its experience_id back to create, and only
 * drafts may be edited; change moves an owner's experience between the experience and closed
 * states. Lists prepend while walking the store, so they come out in reverse of its iteration
 * order, then page through slice, which clamps current_page and page_size to at least 1 and clips
 * to the list's size. Like and comment counts are not stored but counted by scanning store.likes
 * and store.comments each time item builds an entry.
 */
final class ExperienceApi {

    private final ApiServer server;
    private final Store store;

    ExperienceApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/experience/picture_handler", true, this::upload);
        server.route("/experience/create_experience", true, this::create);
        server.route("/experience/publish_experience", true, r -> change(r, "closed", "experience", "已重新发布"));
        server.route("/experience/disable_experience", true, r -> change(r, "experience", "closed", "已关闭"));
        server.route("/experience/remove_experience", true, r -> change(r, null, null, "已删除"));
        server.route("/experience/get_recommend_experience", false, r -> page(r, filter(r.p("usn", ""), "experience")));
        server.route("/experience/get_expert_experience", false, this::expertList);
        server.route("/experience/get_experience_detail", false, this::detail);
        server.route("/experience/get_sys_tags", false, r -> {
            JSONObject o = ok("");
            o.put("tags", new JSONArray(new ArrayList<Object>(Arrays.asList(Store.SYS_TAGS))));
            return o;
        });
        server.route("/experience/appraisal_toggle", true, this::toggleLike);
        server.route("/experience/appraisal_list", true, this::likesReceived);
        server.route("/experience/comment_add", true, this::commentAdd);
        server.route("/experience/comment_list", false, this::commentList);
        server.route("/messages/talk_comments", true, this::commentsReceived);
    }

    private JSONObject upload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return fail("没有收到图片");
        String name = server.storePicture(file, r.fileNames.get("file"));
        JSONObject o = ok("上传成功");
        o.put("filename", name);
        o.put("filepath", r.url(name));
        return o;
    }

    /** A pics entry is an upload's filename or, for a draft saved again, the picture's address. */
    private String picture(String entry) {
        String name = entry.trim();
        name = name.substring(name.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        return store.pictures.containsKey(name) ? name : null;
    }

    private JSONObject create(Req r) {
        String type = r.p("type", "experience");
        if (!type.equals("experience") && !type.equals("draft")) return fail("类型无效: " + type);
        Experience e;
        String id = r.p("experience_id", "");
        if (id.isEmpty()) {
            e = new Experience();
            e.owner = r.user.sn;
        } else {
            e = store.experiences.get(Integer.valueOf(id));
            if (e == null || e.removed) return fail("玩法不存在");
            if (!e.owner.equals(r.user.sn)) return fail("只能修改自己的玩法");
            if (!e.type.equals("draft")) return fail("只有草稿可以编辑");
        }
        String title = r.p("title", ""), content = r.p("content", "");
        List<String> pics = new ArrayList<>();
        for (String p : AccountApi.codes(r.p("pics"))) {
            String name = picture(p);
            if (name == null) return fail("图片不存在: " + p);
            pics.add(name);
        }
        if (type.equals("experience") && (title.isEmpty() || content.isEmpty() || pics.isEmpty())) {
            return fail("发布需要标题、内容和图片");
        }
        String place = r.p("place", e.place);   // the editor does not load a draft's place: keep it
        JSONObject where = null;
        if (!place.isEmpty()) {
            try {
                where = JSON.parseObject(place);
            } catch (Exception ex) {
                return fail("地点无效");
            }
        }
        e.title = title;
        e.content = content;
        e.pics = pics;
        e.tags = new ArrayList<>(AccountApi.codes(r.p("tags")));
        e.peopleNum = r.p("people_num", "0");
        e.group = r.p("suitable_group", "0");
        e.season = r.p("suitable_season", "0");
        e.duration = r.p("suggest_duration", "4");
        e.place = place;
        e.locality = label(where, "locality");
        e.admArea = label(where, "adm_area");
        e.country = label(where, "country");
        e.type = type;
        if (e.id == 0) {
            e.id = store.nextId++;
            store.experiences.put(e.id, e);
        }
        e.created = Store.now();
        JSONObject o = ok(type.equals("draft") ? "草稿已保存" : "发布成功");
        o.put("id", String.valueOf(e.id));
        return o;
    }

    private static String label(JSONObject place, String key) {
        if (place == null) return "";
        String v = place.getString(key + "_label");
        if (v == null) v = place.getString(key);
        return v == null ? "" : v.toLowerCase();
    }

    /** Owner-only state change: from -> to, or removal when both are null. */
    private JSONObject change(Req r, String from, String to, String msg) {
        Experience e = store.experiences.get(Integer.valueOf(r.p("id", "0")));
        if (e == null || e.removed) return fail("玩法不存在");
        if (!e.owner.equals(r.user.sn)) return fail("只能操作自己的玩法");
        if (to == null) {
            e.removed = true;
        } else if (!e.type.equals(from)) {
            return fail(to.equals("closed") ? "只有已发布的玩法可以关闭" : "只有已关闭的玩法可以重新发布");
        } else {
            e.type = to;
        }
        return ok(msg);
    }

    private List<Experience> filter(String owner, String type) {
        List<Experience> out = new ArrayList<>();
        for (Experience e : store.experiences.values()) {
            if (!e.removed && e.type.equals(type) && (owner.isEmpty() || e.owner.equals(owner))) out.add(0, e);
        }
        return out;   // newest first
    }

    private JSONObject expertList(Req r) {
        String usn = r.p("usn", "");
        if (!usn.isEmpty()) return page(r, filter(usn, "experience"));
        if (r.user == null) return ApiServer.error(44002, "请先登录");
        String type = r.p("type", "experience");
        if (!Arrays.asList("experience", "draft", "closed").contains(type)) return fail("类型无效: " + type);
        return page(r, filter(r.user.sn, type));
    }

    private static <T> List<T> slice(List<T> all, Req r) {
        int page = Math.max(1, Integer.parseInt(r.p("current_page", "1")));
        int size = Math.max(1, Integer.parseInt(r.p("page_size", "10")));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JSONObject page(Req r, List<Experience> all) {
        JSONArray data = new JSONArray();
        for (Experience e : slice(all, r)) data.add(item(e, r));
        JSONObject o = ok("");
        o.put("total", all.size());
        o.put("data", data);
        return o;
    }

    private JSONObject detail(Req r) {
        Experience e = store.experiences.get(Integer.valueOf(r.p("id", "0")));
        if (e == null || e.removed || !e.type.equals("experience") && (r.user == null || !e.owner.equals(r.user.sn))) {
            return fail("玩法不存在");
        }
        JSONObject o = ok("");
        o.put("experience", item(e, r));
        return o;
    }

    /** An experience as the lists and the detail read it (ExpertTalkItem). */
    private JSONObject item(Experience e, Req r) {
        int likes = 0, comments = 0;
        boolean liked = false;
        for (Like l : store.likes) {
            if (l.experience != e.id) continue;
            likes++;
            if (r.user != null && l.user.equals(r.user.sn)) liked = true;
        }
        for (Comment c : store.comments) if (c.experience == e.id) comments++;
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(e.id));
        o.put("title", e.title);
        o.put("content", e.content);
        JSONArray images = new JSONArray();
        for (String p : e.pics) images.add(r.url(p));
        o.put("images", images);
        o.put("tags", new JSONArray(new ArrayList<Object>(e.tags)));
        o.put("suitable_people_num", e.peopleNum);
        o.put("suitable_group", e.group);
        o.put("suitable_season", e.season);
        o.put("suggest_duration", e.duration);
        o.put("txt_people_num", peopleText(e.peopleNum, r.zh()));
        o.put("txt_suitable_group", bits(e.group, r.zh() ? new String[]{"年轻人", "老年人", "儿童"} : new String[]{"Young", "Elderly", "Children"}, r.zh()));
        o.put("txt_suitable_season", bits(e.season, r.zh() ? new String[]{"春", "夏", "秋", "冬"} : new String[]{"Spring", "Summer", "Autumn", "Winter"}, r.zh()));
        o.put("txt_suggest_duration", durationText(e.duration, r.zh()));
        o.put("country", e.country);
        o.put("adm_area", e.admArea);
        o.put("locality", e.locality);
        o.put("place", e.place);
        o.put("type", e.type);
        o.put("create_time", String.valueOf(e.created));
        o.put("appraisal_count", String.valueOf(likes));
        o.put("appraisal_status", liked ? "1" : "0");
        o.put("comment_count", String.valueOf(comments));
        o.put("comment_status", comments > 0);
        o.put("verified", false);
        o.put("user_info", AccountApi.brief(store.users.get(e.owner), r));
        return o;
    }

    private static String peopleText(String code, boolean zh) {
        switch (code) {
            case "1": return zh ? "个人" : "Individual";
            case "2": return zh ? "团体" : "Group";
            default: return zh ? "不限" : "Any";
        }
    }

    /** Bit flags to their names joined by "/": suitable_group 1|2|4, suitable_season 1|2|4|8. */
    private static String bits(String flags, String[] names, boolean zh) {
        int v;
        try {
            v = Integer.parseInt(flags);
        } catch (NumberFormatException e) {
            v = 0;
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) if ((v & (1 << i)) != 0) out.add(names[i]);
        return out.isEmpty() || out.size() == names.length ? (zh ? "不限" : "Any") : String.join("/", out);
    }

    private static String durationText(String hours, boolean zh) {
        switch (hours) {
            case "12": return zh ? "半天" : "Half a day";
            case "24": return zh ? "一天以上" : "More than a day";
            default: return zh ? hours + "小时" : hours + " hours";
        }
    }

    private Experience published(Req r) {
        Experience e = store.experiences.get(Integer.valueOf(r.p("id", "0")));
        return e == null || e.removed || !e.type.equals("experience") ? null : e;
    }

    private JSONObject toggleLike(Req r) {
        Experience e = published(r);
        if (e == null) return fail("玩法不存在");
        boolean removed = store.likes.removeIf(l -> l.experience == e.id && l.user.equals(r.user.sn));
        if (!removed) {
            Like l = new Like();
            l.id = store.nextId++;
            l.experience = e.id;
            l.user = r.user.sn;
            l.time = Store.now();
            store.likes.add(l);
        }
        int total = 0;
        for (Like l : store.likes) if (l.experience == e.id) total++;
        JSONObject o = ok(removed ? "已取消赞" : "已赞");
        o.put("total", total);
        return o;
    }

    private JSONObject likesReceived(Req r) {
        JSONArray data = new JSONArray();
        for (Like l : store.likes) {
            JSONObject o = received(r, l.experience, l.user, l.id, l.time, "");
            if (o != null) data.add(0, o);
        }
        return AccountApi.list(data);
    }

    /** Comments that others left on the viewer's talks, newest first. */
    private JSONObject commentsReceived(Req r) {
        JSONArray data = new JSONArray();
        for (Comment c : store.comments) {
            JSONObject o = received(r, c.experience, c.author, c.id, c.time, c.content);
            if (o != null && !c.author.equals(r.user.sn)) data.add(0, o);
        }
        return AccountApi.list(data);
    }

    /**
     * A like or comment by user on an experience, as the messages pages read it; null unless that
     * is the viewer's talk.
     */
    private JSONObject received(Req r, int experience, String user, int id, long time, String comment) {
        Experience e = store.experiences.get(experience);
        if (e.removed || !e.owner.equals(r.user.sn)) return null;
        User by = store.users.get(user);
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(id));
        o.put("experience_id", String.valueOf(e.id));
        o.put("talk_id", "");
        o.put("square_id", "");
        o.put("title", e.title);
        o.put("content", "");
        o.put("comment_content", comment);
        o.put("order_sn", "");
        o.put("user_id", by.sn);
        o.put("first_name", by.firstname);
        o.put("profile_pic", r.url(by.picture));
        o.put("create_time", String.valueOf(time));
        return o;
    }

    private JSONObject commentAdd(Req r) {
        Experience e = published(r);
        if (e == null) return fail("玩法不存在");
        String content = r.p("content", "");
        if (content.isEmpty()) return fail("评论内容不能为空");
        Comment c = new Comment();
        c.id = store.nextId++;
        c.experience = e.id;
        c.parentId = r.p("parent_id", "0");
        c.content = content;
        c.author = r.user.sn;
        c.time = Store.now();
        store.comments.add(c);
        JSONObject o = ok("评论成功");
        o.put("id", String.valueOf(c.id));
        return o;
    }

    private JSONObject commentList(Req r) {
        Experience e = published(r);
        if (e == null) return fail("玩法不存在");
        List<Comment> all = new ArrayList<>();
        for (Comment c : store.comments) if (c.experience == e.id) all.add(0, c);
        JSONArray data = new JSONArray();
        for (Comment c : slice(all, r)) {
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(c.id));
            o.put("parent_id", c.parentId);
            o.put("comment_content", c.content);
            o.put("create_time", String.valueOf(c.time));
            o.put("user_detail", AccountApi.brief(store.users.get(c.author), r));
            data.add(o);
        }
        JSONObject o = ok("");
        o.put("total", all.size());
        o.put("data", data);
        return o;
    }
}
