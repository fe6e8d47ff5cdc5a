/*
 * Stores one record of settings, an id plus eleven integer values, as a mutable bean that can be
 * built empty, with only an id, or with every value at once. Each value sits in a boxed Integer,
 * so a setting can be null as well as a number, and callers must handle that case before unboxing.
 */
package cn.cydalin.client.entity;

public class Settings {

	private Long id;
	/**
	 * Null means not set; writing int v = getPrivacy_sns() while the field is null throws
	 * NullPointerException during auto-unboxing. The same holds for every Integer field below.
	 */
	private Integer privacy_sns;
	private Integer privacy_search;
	private Integer mobile_message;
	private Integer mobile_request;
	private Integer email_offer;
	private Integer email_news;
	private Integer email_message;
	private Integer email_request;
	private Integer email_review;
	private Integer email_complain;
	private Integer dynamic_notice;

	/**
	 * All twelve fields start null.
	 */
	public Settings() {
	}

	/**
	 * Sets only the id; the eleven settings stay null until their setters run.
	 */
	public Settings(Long id) {
		this.id = id;
	}

	/**
	 * Eleven Integer parameters in a row mean that swapping any two still compiles and quietly
	 * stores each value under the other's name, so keep the argument order identical to the
	 * parameter list.
	 */
	public Settings(Long id, Integer privacy_sns, Integer privacy_search,
			Integer mobile_message, Integer mobile_request, Integer email_offer,
			Integer email_news, Integer email_message, Integer email_request,
			Integer email_review, Integer email_complain, Integer dynamic_notice) {
		this.id = id;
		this.privacy_sns = privacy_sns;
		this.privacy_search = privacy_search;
		this.mobile_message = mobile_message;
		this.mobile_request = mobile_request;
		this.email_offer = email_offer;
		this.email_news = email_news;
		this.email_message = email_message;
		this.email_request = email_request;
		this.email_review = email_review;
		this.email_complain = email_complain;
		this.dynamic_notice = dynamic_notice;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getPrivacy_sns() {
		return this.privacy_sns;
	}

	public void setPrivacy_sns(Integer privacy_sns) {
		this.privacy_sns = privacy_sns;
	}

	public Integer getPrivacy_search() {
		return this.privacy_search;
	}

	public void setPrivacy_search(Integer privacy_search) {
		this.privacy_search = privacy_search;
	}

	public Integer getMobile_message() {
		return this.mobile_message;
	}

	public void setMobile_message(Integer mobile_message) {
		this.mobile_message = mobile_message;
	}

	public Integer getMobile_request() {
		return this.mobile_request;
	}

	public void setMobile_request(Integer mobile_request) {
		this.mobile_request = mobile_request;
	}

	public Integer getEmail_offer() {
		return this.email_offer;
	}

	public void setEmail_offer(Integer email_offer) {
		this.email_offer = email_offer;
	}

	public Integer getEmail_news() {
		return this.email_news;
	}

	public void setEmail_news(Integer email_news) {
		this.email_news = email_news;
	}

	public Integer getEmail_message() {
		return this.email_message;
	}

	public void setEmail_message(Integer email_message) {
		this.email_message = email_message;
	}

	public Integer getEmail_request() {
		return this.email_request;
	}

	public void setEmail_request(Integer email_request) {
		this.email_request = email_request;
	}

	public Integer getEmail_review() {
		return this.email_review;
	}

	public void setEmail_review(Integer email_review) {
		this.email_review = email_review;
	}

	public Integer getEmail_complain() {
		return this.email_complain;
	}

	public void setEmail_complain(Integer email_complain) {
		this.email_complain = email_complain;
	}

	public Integer getDynamic_notice() {
		return this.dynamic_notice;
	}

	/**
	 * No setter validates its argument; any Integer, including null or a negative number, is
	 * stored as given.
	 */
	public void setDynamic_notice(Integer dynamic_notice) {
		this.dynamic_notice = dynamic_notice;
	}

}
