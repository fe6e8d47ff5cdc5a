/*
 * Holds shared client settings and the server path for each remote call, grouped by area: account,
 * booking, common reference data, chat, verification, expert service settings, messages,
 * experience, topics, collections and HTML5 pages. Each path starts with "/" because
 * ClientHttpUtil.request joins its url argument directly after
 * HttpClientApplication.getBasicDomain(), then adds any suffix and query parameters. A path here
 * should therefore never include the domain. Every string is sent exactly as written, so
 * separators and letter case must be kept.
 */
package cc.cydalin.http.client.core;

/**
 * Interface fields are implicitly public static final, so any class that implements or imports
 * this interface reads them as compile-time constants.
 */
public interface ClientConstantValue {
    //是否在调试状态之中
    boolean DEBUG = true;

    /**
     * Matches the DEFAULT_CHARSET that CommonResponseHandler uses to decode response bodies.
     */
    String ENCODING = "UTF-8";

    /**
     * Ten items per page, held as text rather than as a number.
     */
    String PAGE_SIZE = "10";

    /**
     * Unlike the other paths this one ends in "?"; ClientHttpUtil.getAccessTokenFromServer builds
     * the same base domain plus "/token?" address for its client_credential request.
     */
    String URL_TOKEN ="/token?";

    //-----用户登录、注册部分-----
    String URL_ACCOUNT_SIGNUP = "/account/signup";

    /**
     * Example: with base domain D and token T, request with the token option gives D +
     * "/account/login?access_token=T", followed by "&lang=" and "&currency=" when those values are
     * set.
     */
    String URL_ACCOUNT_LOGIN = "/account/login";

    String URL_ACCOUNT_LOGOUT = "/account/logout";

    String URL_ACCOUNT_CHANGE_PASSWORD_BY_OLD ="/account/change-password-by-old";

    //------账号管理部分-----
    String URL_ACCOUNT_CHANGE_EMAIL = "/account/change-email";

    String URL_ACCOUNT_GET_SETTING = "/account/get-setting";

    String URL_ACCOUNT_UPDATE_PROFILE = "/account/update-profile";

    String URL_ACCOUNT_UPDATE_PROFILE_OTHER = "/account/update-profile-other";

    String URL_ACCOUNT_UPDATE_PRIVACY_SETTING = "/account/update-privacy-setting";

    String URL_ACCOUNT_UPDATE_NOTIFICATION_SETTING = "/account/update-notification-setting";

    /**
     * The profile picture and photo paths below all sit under /account, next to the other account
     * calls.
     */
    String URL_ACCOUNT_PROFILE_PICTURE = "/account/profile-picture";

    String URL_ACCOUNT_UPLOAD_PHOTO = "/account/upload-photo";

    String URL_ACCOUNT_LIST_PHOTOS = "/account/list-photos";

    String URL_ACCOUNT_DELETE_PHOTO = "/account/delete-photo";


    //-----订单相关-----
    String URL_BOOK_SEND = "/book/send";

    /**
     * Separators are mixed: send_more and recommend_guide use underscores, while guide-cancel and
     * user-time use hyphens.
     */
    String URL_BOOK_SEND_MORE = "/book/send_more";

    String URL_BOOK_EDIT ="/book/edit";

    String URL_BOOK_ACCEPT = "/book/accept";

    String URL_BOOK_DECLINE = "/book/decline";

    String URL_BOOK_CONFIRM = "/book/confirm";

    String URL_BOOK_COMPLAINT = "/book/complaint";

    String URL_BOOK_GUIDE_CANCEL = "/book/guide-cancel";

    String URL_BOOK_ORDER_CANCEL = "/book/order-cancel";

    String URL_BOOK_DETAIL = "/book/detail";

    String URL_BOOK_GUIDE_REVIEWS = "/book/guide-reviews";
    //用户收到评论
    String URL_BOOK_USER_REVIEWS = "/book/user-reviews";

    String URL_BOOK_MYSERVICE = "/book/myservice";

    //用户发出的订单，即作为行者
    String URL_BOOK_MYREQUEST = "/book/myrequest";

    String URL_BOOK_PAY = "/book/pay";

    /**
     * The signing path sits under /book with the other booking calls.
     */
    String URL_ALIPAY_RSA_SIGN = "/book/alipay-rsasign";

    String URL_BOOK_RECOMMEND_GUIDE = "/book/recommend_guide";

    String URL_BOOK_CHECK = "/book/check";

    String URL_BOOK_USER_TIME = "/book/user-time";


    //------获得常用基础数据相关-----------
    /**
     * 行业分类
     */
    String URL_COMMON_CATEGORY_LIST ="/common/category_list";

    /**
     * 兴趣列表
     */
    String URL_COMMON_INTEREST_LIST ="/common/interest_list";
    /**
     * 职业列表
     */
    String URL_COMMON_OCCUPATION_LIST ="/common/occupation_list";

    /**
     * 学历列表
     */
    String URL_COMMON_EDUCATION_DEGREE_LIST ="/common/education_degree_list";

    /**
     * 时区列表
     */
    String URL_COMMON_TIMEZONE_LIST ="/common/timezone_list";

    /**
     * 语系列表
     */
    String URL_COMMON_LANGUAGE_LIST ="/common/language_list";

    /**
     * 国家列表
     */
    String URL_COMMON_COUNTRY_LIST ="/common/country_list";
    /**
     * 城市列表
     */
    String URL_COMMON_CITY_LOCALE ="/common/city_locale";

    /**
     * 地图查询
     */
    String URL_COMMON_MAP_QUERY = "/common/map_query";


    // ----发送聊天消息
    String URL_CHAT_SEND_MESSAGE ="/chat/send-message";

    // ----读取聊天消息
    String URL_CHAT_QUERY_ORDER_SN ="/chat/query";

    //专家信息操作部分
    String URL_EXPERT_INFO ="/users/user_index";

    /**
     * A single segment with no area prefix, so it resolves directly under the base domain.
     */
    String URL_EXPERT_SEARCH ="/search";

    //用户个人设置
    String URL_ACCOUNT_USERS_SHOW ="/users/show";


    //------申请专家认证部分
    String URL_VERIFICATION_PHONE ="/verification/phone";

    /**
     * Holds the same text as URL_VERIFICATION_PHONE, so either constant reaches the same address.
     */
    String URL_VERIFICATION_PHONE2 ="/verification/phone";

    String URL_VERIFICATION_EMAIL ="/verification/email";

    String URL_VERIFICATION_FACEBOOK ="/verification/facebook";

    String URL_VERIFICATION_TWITTER ="/verification/twitter";

    String URL_VERIFICATION_SINAWEIBO ="/verification/sinaweibo";

    String URL_VERIFICATION_LINKEDIN ="/verification/linkedin";

    String URL_VERIFICATION_QQCONNECT ="/verification/qqconnect";

    String URL_VERIFICATION_REMOVE ="/verification/remove";

    String URL_VERIFICATION_OFFLINE ="/verification/offline";
    String URL_VERIFICATION_OFFLINE_INFOR ="/verification/offline-infor";
    /**
     * guideID and guideID-infor keep their mixed case, which must be preserved because the path
     * text is sent as is.
     */
    String URL_VERIFICATION_GUIDEID ="/verification/guideID";
    String URL_VERIFICATION_GUIDEID_INFOR ="/verification/guideID-infor";

    /**
     * These four expert service paths sit under /account, not under a separate expert prefix.
     */
    String URL_EXPERT_GET_SERVICE_SETTING ="/account/get-service-setting";

    String URL_EXPERT_UPDATE_SERVICE_SETTING ="/account/update-service-setting";

    String URL_EXPERT_UPDATE_SERVICE_AREA ="/account/update-service-area";

    String URL_EXPERT_UPDATE_SERVICE_TIME ="/account/update-service-time";

    //-----用户消息部分
    String URL_MESSAGES_CHAT_SESSION =	"/messages/chat_session";
    String URL_MESSAGES_TALK_COMMENTS = "/messages/talk_comments";
    String URL_MESSAGES_TALK_LIKES =	"/messages/talk_likes";
    String URL_MESSAGES_UNREAD_SUMMARY = "/messages/unread_summary";
    /**
     * Resolves under /experience, not /messages, even though it is grouped with the message paths.
     */
    String URL_MESSAGES_EXPERIENCE_LIKES =	"/experience/appraisal_list";

    //-----经验部分
    /**
     * 评论列表
     */
    String URL_EXPERIENCE_COMMENT_LIST ="/experience/comment_list";

    String URL_EXPERIENCE_COMMENT_ADD ="/experience/comment_add";

    String URL_EXPERIENCE_COMMENT_REMOVE ="/experience/comment_remove";

    //经验部分
    String URL_EXPERIENCE_GET_SYS_TAGS ="/experience/get_sys_tags";

    String URL_EXPERIENCE_GET_RECOMMEND_EXPERIENCE ="/experience/get_recommend_experience";

    String URL_EXPERIENCE_GET_EXPERT_EXPERIENCE ="/experience/get_expert_experience";

    String URL_EXPERIENCE_GET_EXPERIENCE_DETAIL ="/experience/get_experience_detail";

    String URL_EXPERIENCE_CREATE_EXPERIENCE ="/experience/create_experience";

    /**
     * Sits under /upload rather than /experience.
     */
    String URL_EXPERIENCE_UPLOAD_PIC_TOKENS ="/upload/experience-token";


    /**
     * The picture, publish, disable and remove calls below all use underscores and sit under
     * /experience.
     */
    String URL_EXPERIENCE_PICTURE_HANDLER ="/experience/picture_handler";
    String URL_EXPERIENCE_PUBLISH_EXPERIENCE ="/experience/publish_experience";
    String URL_EXPERIENCE_DISABLE_EXPERIENCE ="/experience/disable_experience";
    String URL_EXPERIENCE_REMOVE_EXPERIENCE ="/experience/remove_experience";
    /**
     * 点赞
     */
    String URL_EXPERIENCE_APPRAISAL_TOGGLE ="/experience/appraisal_toggle";

    //专家发送话题的URL
    String URL_TALK_CREATE_TALK_AS_EXPERT ="/topic_talk/create_talk_as_expert";
    //旅行者发送话题的URL
    String URL_TALK_CREATE_TALK_AS_TRAVELLER ="/topic_talk/create_talk_as_traveller";
    //话题的专家内容的URL
    String URL_TALK_GET_EXPERT_CONTENT ="/topic_talk/get_expert_content";
    //点赞
    String URL_TALK_APPRAISAL_TOGGLE ="/expert_square/appraisal_toggle";
    //评论的URL
    String URL_TALK_COMMENT_LIST ="/topic_talk/comment_list";
    /**
     * Adding a comment goes to /expert_square, while listing and removing comments use
     * /topic_talk; the appraisal toggle above also uses /expert_square.
     */
    String URL_TALK_COMMENT_ADD ="/expert_square/comment_add";
    String URL_TALK_COMMENT_REMOVE ="/topic_talk/comment_remove";
    /**
     * 专家图文部分
     */
    String URL_TALK_TALK_REMOVE ="/topic_talk/talk_remove";

    /**
     * The segment picture_handerl is spelled the same way as the constant name.
     */
    String URL_TALK_PICTURE_HANDERL ="/topic_talk/picture_handerl";


    //-----收藏和关注、取关
    String URL_COLLECTION_GET_EXPERTS_BY_CITY ="/collection/get_experts_by_city";
    /**
     * All collection paths use underscores, and toggle_save is a single path for both saving and
     * unsaving.
     */
    String URL_COLLECTION_GET_FOLLOW_TOTAL ="/collection/get_follow_total";
    String URL_COLLECTION_GET_USER_WISHED_CITIES ="/collection/get_user_wished_cities";
    String URL_COLLECTION_TOGGLE_SAVE ="/collection/toggle_save";


    // HTML5
    String URL_HTML5_INFO_ABOUT="/info/about";
    String URL_HTML5_INFO_PRIVACY_POLICY="/info/privacy-policy";
    /**
     * Has no /info prefix, unlike the about and privacy-policy paths above.
     */
    String URL_HTML5_INFO_TERMS_OF_SERVICE="/terms-of-service";
    String URL_HTML5_FEEDBACK="/feedback";
    String URL_HTML5_HELP="/help";
    /**
     * Shares the /account prefix with the API paths above but names a different path.
     */
    String URL_HTML5_ACCOUNT_USER_SETTING="/account/user-setting";
    String URL_HTML5_ACCOUNT_PASSWORD="/account/password";
    String URL_HTML5_SERVICE_SETTING="/service-setting";
    String URL_HTML5_VERIFICATIONS="/verifications";
    String URL_HTML5_COLLECTION_FUNS="/collection/funs";
    String URL_HTML5_COLLECTION="/collection";
    /**
     * Last of the HTML5 page paths; like the rest, it is joined directly after the base domain.
     */
    String URL_HTML5_EXPERT_REGISTER="/expert-register";

}
