/*
 * Holds one recommended expert for display, plus a select flag; every field starts null or false
 * until a setter fills it.
 */
package cn.cydalin.client.entity;

/**
 * 推荐达人: one expert offered after a booking, with a flag for "send to this one too".
 * Filled by hand in RecommendExpertJSON.
 */
public class RecommendExpert {
	private String id;
	private String user_id;
	private String first_name;
	private String cydalin_sn;
	private String profile_pic;
	/**
	 * Boxed, so a missing grade stays null instead of reading as 0.
	 */
	private Integer grade; // 评分
	/**
	 * Kept as text exactly as received; no numeric parsing happens here.
	 */
	private String price;
	private String desc; // 推广语
	/**
	 * Primitive, so an expert whose flag was never set counts as unverified.
	 */
	private boolean verified;
	/**
	 * Starts false, so no expert is chosen until setSelect(true) is called.
	 */
	private boolean select;

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getCydalin_sn() {
		return cydalin_sn;
	}

	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
