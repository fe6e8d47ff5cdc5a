/*
 * Holds one search hit as a mutable bean of text values plus one boolean flag, filled and read
 * through getter and setter pairs named after the fields, underscores included. Values are stored
 * as given, with no parsing or checks, so numeric-looking data such as price, rate or review_num
 * stay strings that callers must convert themselves. The only accessor with logic is getRate,
 * which puts a default in place of a missing rate on read, and toString prints every field for
 * logging.
 */
package cn.cydalin.client.entity;

/**
 * There is no explicit constructor, so the implicit no-arg one leaves every String null and
 * basic_verified false until setters run.
 */
public class SearchResult {

	/**
	 * These fields have package access, so code in cn.cydalin.client.entity can read or write
	 * them directly and skip the null default that getRate applies.
	 */
	String id;
	String user_id;
	String rule;
	String price;
	String price_tips;
	String price_negotiable;
	String person_allowed;
	String cancel_rule;
	String level;
	String super_guide;
	String create_time;
	String time_type;
	String time_data;
	String time_update;
	String trip_category;
	String reply_time;
	String reply_rate;
	String serve_time;
	String promotion_words;
	String host_room;
	String host_bed;
	String host_car;
	String host_ticket;
	String host_camera;
	String currency;
	String live_years;
	String status;
	String guide_integrity;
	String score_level;
	String first_name;
	String cydalin_sn;
	String email;
	String profile_pic_timestamp;
	String language;
	String driver_license;
	String photography;
	String first_aid;
	String email_verified;
	String mobile_verified;
	String range;
	String review_num;
	String rate;
	String has_activity;
	String profile_pic;

	/**
	 * A primitive, so unlike the String fields it is never null; an instance that was never given
	 * a value reads as false, which callers cannot tell apart from an explicit false.
	 */
	boolean basic_verified;

	/**
	 * Bean introspection derives property names by dropping get, set or is and lowercasing the
	 * next letter, so getUser_id exposes a property named user_id, matching the field; renaming an
	 * accessor changes the property name it exposes.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Setters store the argument as it is, including null or an empty string; nothing trims or
	 * validates it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return this.user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRule() {
		return this.rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * Price is kept as text, so sorting or summing prices needs parsing first; comparing the
	 * strings directly would put "100" before "20", because '1' sorts before '2'.
	 */
	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_tips() {
		return this.price_tips;
	}

	public void setPrice_tips(String price_tips) {
		this.price_tips = price_tips;
	}

	public String getPrice_negotiable() {
		return this.price_negotiable;
	}

	public void setPrice_negotiable(String price_negotiable) {
		this.price_negotiable = price_negotiable;
	}

	public String getPerson_allowed() {
		return this.person_allowed;
	}

	public void setPerson_allowed(String person_allowed) {
		this.person_allowed = person_allowed;
	}

	public String getCancel_rule() {
		return this.cancel_rule;
	}

	public void setCancel_rule(String cancel_rule) {
		this.cancel_rule = cancel_rule;
	}

	public String getLevel() {
		return this.level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSuper_guide() {
		return this.super_guide;
	}

	public void setSuper_guide(String super_guide){
		 this.super_guide = super_guide;
	}

	public String getCreate_time() {
		return this.create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTime_type() {
		return this.time_type;
	}

	public void setTime_type(String time_type) {
		this.time_type = time_type;
	}

	public String getTime_data() {
		return this.time_data;
	}

	public void setTime_data(String time_data) {
		this.time_data = time_data;
	}

	public String getTime_update() {
		return this.time_update;
	}

	public void setTime_update(String time_update) {
		this.time_update = time_update;
	}

	public String getTrip_category() {
		return this.trip_category;
	}

	public void setTrip_category(String trip_category) {
		this.trip_category = trip_category;
	}

	public String getReply_time() {
		return this.reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_rate() {
		return this.reply_rate;
	}

	public void setReply_rate(String reply_rate) {
		this.reply_rate = reply_rate;
	}

	public String getServe_time() {
		return this.serve_time;
	}

	public void setServe_time(String serve_time) {
		this.serve_time = serve_time;
	}

	public String getPromotion_words() {
		return this.promotion_words;
	}

	public void setPromotion_words(String promotion_words) {
		this.promotion_words = promotion_words;
	}

	public String getHost_room() {
		return this.host_room;
	}

	public void setHost_room(String host_room) {
		this.host_room = host_room;
	}

	public String getHost_bed() {
		return this.host_bed;
	}

	public void setHost_bed(String host_bed) {
		this.host_bed = host_bed;
	}

	public String getHost_car() {
		return this.host_car;
	}

	public void setHost_car(String host_car) {
		this.host_car = host_car;
	}

	public String getHost_ticket() {
		return this.host_ticket;
	}

	public void setHost_ticket(String host_ticket) {
		this.host_ticket = host_ticket;
	}

	public String getHost_camera() {
		return this.host_camera;
	}

	public void setHost_camera(String host_camera) {
		this.host_camera = host_camera;
	}

	public String getCurrency() {
		return this.currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLive_years() {
		return this.live_years;
	}

	public void setLive_years(String live_years) {
		this.live_years = live_years;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGuide_integrity() {
		return this.guide_integrity;
	}

	public void setGuide_integrity(String guide_integrity) {
		this.guide_integrity = guide_integrity;
	}

	public String getScore_level() {
		return this.score_level;
	}

	public void setScore_level(String score_level) {
		this.score_level = score_level;
	}

	public String getFirst_name() {
		return this.first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getCydalin_sn() {
		return this.cydalin_sn;
	}

	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProfile_pic_timestamp() {
		return this.profile_pic_timestamp;
	}

	public void setProfile_pic_timestamp(String profile_pic_timestamp) {
		this.profile_pic_timestamp = profile_pic_timestamp;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDriver_license() {
		return this.driver_license;
	}

	public void setDriver_license(String driver_license) {
		this.driver_license = driver_license;
	}

	public String getPhotography() {
		return this.photography;
	}

	public void setPhotography(String photography) {
		this.photography = photography;
	}

	public String getFirst_aid() {
		return this.first_aid;
	}

	public void setFirst_aid(String first_aid) {
		this.first_aid = first_aid;
	}

	public String getEmail_verified() {
		return this.email_verified;
	}

	public void setEmail_verified(String email_verified) {
		this.email_verified = email_verified;
	}

	public String getMobile_verified() {
		return this.mobile_verified;
	}

	public void setMobile_verified(String mobile_verified) {
		this.mobile_verified = mobile_verified;
	}

	public String getRange() {
		return this.range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getReview_num() {
		return this.review_num;
	}

	public void setReview_num(String review_num) {
		this.review_num = review_num;
	}

	/**
	 * Because the default is written back into the field, calling this getter changes what
	 * toString prints: before the first call an unset rate shows as null, afterwards as "0". Only
	 * null is replaced; an empty string passes through unchanged.
	 */
	public String getRate() {
		// a missing rate is stored and reported as "0"
		if (this.rate == null) {
			this.rate = "0";
		}
		return this.rate;
	}

	/**
	 * Passing null here clears the stored value again, so the next getRate call writes "0" once
	 * more.
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getHas_activity() {
		return this.has_activity;
	}

	public void setHas_activity(String has_activity) {
		this.has_activity = has_activity;
	}

	public String getProfile_pic() {
		return this.profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	/**
	 * Uses the is prefix because the field is a primitive boolean, so bean introspection sees a
	 * property named basic_verified.
	 */
	public boolean isBasic_verified() {
		return this.basic_verified;
	}

	public void setBasic_verified(boolean basic_verified) {
		this.basic_verified = basic_verified;
	}

	@Override
	public String toString() {
		// Reads fields directly rather than through the getters, so a rate that getRate never
		// defaulted prints as null rather than "0", and any unset String prints as the text null.
		// Fields appear in declaration order, ending with basic_verified as true or false.
		return "SearchResult [id=" + this.id + ", user_id=" + this.user_id
				+ ", rule=" + this.rule + ", price=" + this.price
				+ ", price_tips=" + this.price_tips + ", price_negotiable="
				+ this.price_negotiable + ", person_allowed="
				+ this.person_allowed + ", cancel_rule=" + this.cancel_rule
				+ ", level=" + this.level + ", super_guide="
				+ this.super_guide + ", create_time=" + this.create_time
				+ ", time_type=" + this.time_type + ", time_data="
				+ this.time_data + ", time_update=" + this.time_update
				+ ", trip_category=" + this.trip_category + ", reply_time="
				+ this.reply_time + ", reply_rate=" + this.reply_rate
				+ ", serve_time=" + this.serve_time + ", promotion_words="
				+ this.promotion_words + ", host_room=" + this.host_room
				+ ", host_bed=" + this.host_bed + ", host_car=" + this.host_car
				+ ", host_ticket=" + this.host_ticket + ", host_camera="
				+ this.host_camera + ", currency=" + this.currency
				+ ", live_years=" + this.live_years + ", status=" + this.status
				+ ", guide_integrity=" + this.guide_integrity
				+ ", score_level=" + this.score_level + ", first_name="
				+ this.first_name + ", cydalin_sn=" + this.cydalin_sn
				+ ", email=" + this.email + ", profile_pic_timestamp="
				+ this.profile_pic_timestamp + ", language=" + this.language
				+ ", driver_license=" + this.driver_license + ", photography="
				+ this.photography + ", first_aid=" + this.first_aid
				+ ", email_verified=" + this.email_verified
				+ ", mobile_verified=" + this.mobile_verified + ", range="
				+ this.range + ", review_num=" + this.review_num + ", rate="
				+ this.rate + ", has_activity=" + this.has_activity
				+ ", profile_pic=" + this.profile_pic + ", basic_verified="
				+ this.basic_verified + "]";
	}

}
