/*
 * Carries one square post for display: the Talk body, its author, the formatted time, the counters
 * and the viewer's like state, plus an animation flag used only by the UI. The DEFAULT_KEY
 * constants name the response keys read when it is filled.
 */
package cn.cydalin.client.entity;

/**
 * 广场的一条说说: the talk, its author and counters. Filled by hand in TalkJSON.
 */
public class TalkItem {
	//直接对应json返回值
	public static String DEFAULT_KEY_TALK = "talk";
	public static String DEFAULT_KEY_USER_INFO = "user_info";
	public static String DEFAULT_KEY_CREATE_TIME = "create_time";
	public static String DEFAULT_KEY_APPRAIASL_COUNT = "appraisal_count";
	public static String DEFAULT_KEY_COMMENT_COUNT = "comment_count";
	public static String DEFAULT_KEY_COMMENT_STATUS = "comment_status";
	public static String DEFAULT_KEY_APPRAISAL_STATUS = "appraisal_status";

	private String id;
	private String create_time; // 已格式化 yyyy.MM.dd
	private Talk talk;
	private UserInfo userInfo;
	/**
	 * Both counters arrive as text and are shown as they are; no arithmetic is done here.
	 */
	private String appraiasl_count; // 点赞次数
	private String comment_count; // 评论次数
	/**
	 * Boxed, so null means the key was absent.
	 */
	private Boolean comment_status;
	private Boolean appraisal_status; // null (key absent) counts as not liked
	//用于动画效果
	private boolean startAnim = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public Talk getTalk() {
		return talk;
	}

	public void setTalk(Talk talk) {
		this.talk = talk;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getAppraiasl_count() {
		return appraiasl_count;
	}

	public void setAppraiasl_count(String appraiasl_count) {
		this.appraiasl_count = appraiasl_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setComment_status(Boolean comment_status) {
		this.comment_status = comment_status;
	}

	public boolean isAppraisal_status() {
		// Boolean.TRUE.equals avoids unboxing a null, which would throw; so an absent and a false
		// status both give false.
		return Boolean.TRUE.equals(appraisal_status);
	}

	public void setAppraisal_status(Boolean appraisal_status) {
		this.appraisal_status = appraisal_status;
	}

	/**
	 * Not part of the response; it only carries UI state between setStartAnim and isStartAnim and
	 * starts false.
	 */
	public boolean isStartAnim() {
		return startAnim;
	}

	public void setStartAnim(boolean startAnim) {
		this.startAnim = startAnim;
	}
}
