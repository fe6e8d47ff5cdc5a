/*
 * Profile record for one user, held as strings exactly as received. A few derived getters turn the
 * stored text into values the app sends or shows: a verified flag and a one-letter gender
 * parameter. It is Serializable with a fixed serial version so that it can be passed between
 * screens.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户信息. Filled by fastjson from the server's user objects (keys as the setters), so every
 * field has a setter. Carried inside Intent extras (BookingOrders, ExpertInfo ...), hence
 * Serializable.
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cydalin_sn;
	private String first_name;
	private String last_name;
	private String profile_pic;
	/**
	 * Kept as the raw text received; read it through getBasic_verified, which maps it to a
	 * boolean.
	 */
	private String basic_verified;
	private String email;
	private String gender;
	private String age;
	private String work;
	private String school;
	private String introduce;
	private String timezone; // 显示用的时区名称
	/**
	 * occupation and occupation_value, like degree and degree_value, are stored independently;
	 * nothing here keeps each pair consistent.
	 */
	private String occupation;
	private String occupation_value;
	private String degree;
	private String degree_value;
	private String interest;

	/** 时区id, 修改资料时提交 */
	public String timeZoneId;

	public String getCydalin_sn() {
		return cydalin_sn;
	}

	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	/**
	 * Null, empty, "0" and "false" count as unverified; anything else ("1", "true") as verified.
	 */
	public boolean getBasic_verified() {
		// Trace: "1" passes all three checks and gives true; "false" fails the second check and
		// gives false; null fails TextUtils.isEmpty and gives false. The checks are
		// case-sensitive, so "False" or "FALSE" count as verified.
		return !"0".equals(basic_verified) && !"false".equals(basic_verified) && !TextUtils.isEmpty(basic_verified);
	}

	public void setBasic_verified(String basic_verified) {
		this.basic_verified = basic_verified;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 修改资料时提交的性别参数: "Male" gives "m", anything else "f" (the same split the screen
	 * uses to show the gender).
	 */
	public String getGenderParam() {
		// The comparison is case-sensitive: "male", "MALE", null or an unset gender all give "f".
		return "Male".equals(gender) ? "m" : "f";
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOccupation_value() {
		return occupation_value;
	}

	public void setOccupation_value(String occupation_value) {
		this.occupation_value = occupation_value;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getDegree_value() {
		return degree_value;
	}

	public void setDegree_value(String degree_value) {
		this.degree_value = degree_value;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}
}
