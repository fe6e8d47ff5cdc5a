/*
 * Holds one comment with its string id, creation time, text and the commenting user's profile, and
 * names the JSON keys for these values. compareTo parses the ids as numbers, so comments sort by
 * id in descending order.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;

public class CommentDetails implements Serializable,Comparable<CommentDetails> {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String create_time;
	private String comment_content;
	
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
	
	public String getComment_content() {
		return comment_content;
	}
	
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	
	
	//直接对应json返回值
	public static String DEFAULT_KEY_CREATE_TIME = "create_time";
	public static String DEFAULT_KEY_FIRST_NAME = "first_name";
	public static String DEFAULT_KEY_CONTENT = "comment_content";
	public static String DEFAULT_PROFILE_PIC = "profile_pic";
	public static String DEFAULT_KEY_VERIFIED = "verified";
	
	private UserInfo user_detail;
	
	
	public UserInfo getUser_detail() {
		return user_detail;
	}
	
	public void setUser_detail(UserInfo user_detail) {
		this.user_detail = user_detail;
	}

	/**
	 * Compares the other id against this one, so larger ids come first. Numeric parsing puts "12"
	 * before "9" where string order would not. If either id is null or not numeric, the exception
	 * is swallowed and the pair compares equal.
	 */
	@Override
	public int compareTo(CommentDetails another) {
		int ret = 0;
		try {
			long id1 = Long.parseLong(another.getId());
			long id2 = Long.parseLong(getId());
			ret = Long.valueOf(id2).compareTo(id1);
		} catch (Exception e) {
		}
		return ret;
	}	
}
