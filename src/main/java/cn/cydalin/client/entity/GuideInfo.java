/*
 * Serializable holder for a guide's profile values with two numeric readers. getReview_scoreFloat
 * and getLevelFloat parse their String fields to float, log the call and fall back to 0 when
 * parsing fails. Every other member stores or returns a field unchanged.
 */
package cn.cydalin.client.entity;

import cn.cydalin.client.utils.Logger;

import java.io.Serializable;

public class GuideInfo implements Serializable {
	private static final String TAG = "GuideInfo";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive fields such as create_time, user_id, id, reply_time, reply_rate and status default
	 * to 0, and basic_verified defaults to false, so an unset value cannot be told apart from a
	 * real zero or false.
	 */
	private long create_time;
	
	
	/**
	 * Kept as separate Strings, and nothing in this class derives them from price or joins them.
	 */
	private String moneyInteger;
	private String moneyDecimals;

	/**
	 * @return the rule
	 */

	public String getRule() {
		return rule;
	}

	/**
	 * @param rule
	 *            the rule to set
	 */
	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * Declared after its accessors, which Java allows; the field still belongs to every instance
	 * and serializes with the rest.
	 */
	private String rule;
	private int user_id;
	private int id;
	private boolean basic_verified;
	private String service_range;
	private String service_range_json;
	private String price;
	private String level;
	private String review_score;
	private String live_years;
	private int reply_time;
	private double reply_rate;
	private String currency;
	private int status;
	private String first_name;


	/**
	 * review_score has no String getter and is read only here. Float.parseFloat trims whitespace,
	 * so " 4.5 " gives 4.5, while null, "" or text such as "abc" throws and the catch leaves 0.
	 */
	public float getReview_scoreFloat() {
		Logger.i(TAG, "getReview_scoreFloat:"+level);
		float rate=0f;
		try {
			rate=Float.parseFloat(review_score);
		} catch (Exception e) {
		}
		
		return rate;
	}

	public void setReview_score(String review_score) {
		this.review_score = review_score;
	}

	public String getLevel() {
		return level;
	}
	
	/**
	 * Applies the same parse-or-0 rule to level: "3" gives 3.0, and null or "" gives 0.
	 */
	public float getLevelFloat(int starSize) {
		Logger.i(TAG, "getLevelFloat:"+level);
		float levelFloat=0;
		try {
			levelFloat= Float.parseFloat(level);
		} catch (Exception e) {
		}
		
		return levelFloat;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getService_range_json() {
		return service_range_json;
	}

	public void setService_range_json(String service_range_json) {
		this.service_range_json = service_range_json;
	}

	public String getService_range() {
		return service_range;
	}

	public void setService_range(String service_range) {
		this.service_range = service_range;
	}

	public boolean isBasic_verified() {
		return basic_verified;
	}

	public void setBasic_verified(boolean basic_verified) {
		this.basic_verified = basic_verified;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getMoneyInteger() {
		return moneyInteger;
	}

	public void setMoneyInteger(String moneyInteger) {
		this.moneyInteger = moneyInteger;
	}

	public String getMoneyDecimals() {
		return moneyDecimals;
	}

	public void setMoneyDecimals(String moneyDecimals) {
		this.moneyDecimals = moneyDecimals;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getReply_time() {
		return reply_time;
	}

	public void setReply_time(int reply_time) {
		this.reply_time = reply_time;
	}

	public double getReply_rate() {
		return reply_rate;
	}

	public void setReply_rate(double reply_rate) {
		this.reply_rate = reply_rate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLive_years() {
		return live_years;
	}

	public void setLive_years(String live_years) {
		this.live_years = live_years;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

}
