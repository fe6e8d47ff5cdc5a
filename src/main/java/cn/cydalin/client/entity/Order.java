/*
 * Holds one order record as a plain serializable bean: 76 private fields, each with a getter and a
 * setter that read or write it directly, with no validation, conversion or derived values. Three
 * constructors fill it: the no-argument one leaves every field null, the id-only one sets just the
 * key, and the long one copies every field in declaration order. The class keeps no field in step
 * with any other, so times held both as text and as stamps, or flags held both as Strings and as
 * Booleans, agree only if callers set both. Every field type (Long, String, Date, Float, Boolean)
 * is itself serializable, so Java serialization of an instance writes all of them.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;
import java.util.Date;

public class Order implements Serializable{
	/**
	 * Fixed at 1 so serialized instances stay readable after fields are added or removed; changing
	 * this value makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a boxed type or a reference, so an unset value is null rather than 0 or
	 * false, and unboxing one in arithmetic or an if test throws NullPointerException.
	 */
	private Long id;
	private String user_id;
	private String page_url;
	private Long page_total;
	private Long duration;
	private Long person;
	/**
	 * Start and end are each held twice, as a String and as a Long stamp; the setter for one
	 * leaves the other untouched, so updating a time means setting both.
	 */
	private String service_start_time;
	private Long service_start_time_stamp;
	private String service_end_time;
	private Long service_end_time_stamp;
	private String meet_time;
	/**
	 * The Date fields hold the caller's object itself: the constructor and setters store the
	 * reference and the getters return it, so mutating a Date passed in or handed out changes the
	 * order's value too.
	 */
	private Date create_time;
	private Date pay_time;
	private Date pay_time2;
	private Date lock_time;
	/**
	 * Amounts are single-precision Float with about seven significant digits; for example,
	 * 12345.67 reads back unchanged, but 1234567.89 reads back as 1234567.9.
	 */
	private Float total;
	private Float discount_total;
	private Float deal_total;
	/**
	 * mobile_price, cancelation_rate and talaong_fee_rate are Strings while the nearby amounts are
	 * Float, so arithmetic on them needs parsing first, and an empty or non-numeric value makes
	 * Float.parseFloat throw NumberFormatException.
	 */
	private String mobile_price;
	private Float cydalin_traveller_fee;
	private Float cydalin_guide_fee;
	private String cancelation_rate;
	private String talaong_fee_rate;
	private Float currency_rate;
	private Float pay_bank;
	private Float pay_bank2;
	private Float promotion_balance;
	private Float pay_coupon;
	private Float pay_balance;
	private Float pay_promotion_coupon;
	private Float pay_promotion_balance;
	private Float guide_price;
	private String payment_trade_no2;
	private String payment_trade_no;
	private String cancellation_policy;
	private String traveller;
	private String pay_type;
	private String place;
	private String location;
	private String message;
	private String traveller_name;
	private String gender;
	private String mobile; 
	private String meet_place;
	/**
	 * These is_ fields hold flags as Strings, so a check must compare text; calling equals on a
	 * null field throws, while putting the literal first returns false.
	 */
	private String is_send_guide;
	private String emergency_contact_man;
	private String emergency_contact_tel;
	private String real_name;
	private String identity_card;
	private String deal_guide_id;
	private String promotion_id;
	private String promotion_name;
	private String promotion_coupon;
	/**
	 * is_user_reviews and is_guide_reviews are separate from the Boolean user_reviewed and
	 * guide_reviewed declared below; nothing here derives one pair from the other.
	 */
	private String is_user_reviews;
	private String is_guide_reviews;
	private String is_chat_closed;
	private String status;
	private String tmp_status;
	private String is_notify;
	private String type;
	private String guide_timezone;
	private String zone_label;
	private String guide_id;
	private String guide_status;
	private String statusText;
	private String guide;
	private String btns;
	private String versions;
	private String order_sn;
	private String is_change;
	/**
	 * count_unread is text, not a number, so it must be parsed before numeric comparison; compared
	 * as Strings, "10" sorts before "9".
	 */
	private String count_unread;
	/**
	 * These Boolean flags can be null as well as true or false; using one directly in a condition
	 * unboxes it and throws NullPointerException when it is unset.
	 */
	private Boolean is_finish;
	private Boolean guide_reviewed;
	private Boolean user_reviewed;
	private Boolean is_start;
	private String service_item;
	/**
	 * Leaves all 76 fields null, so they can be filled one by one through the setters afterwards.
	 */
	public Order() {
	}
	

	/**
	 * Sets only the key; every other field stays null until its setter is called.
	 */
	public Order(Long id) {
		this.id = id;
	}

	/**
	 * Parameters follow field declaration order and are assigned one-to-one below, for example
	 * payment_trade_no2 before payment_trade_no. Many neighbours share a type, so passing two
	 * Strings in swapped order still compiles and silently stores each value in the other's field.
	 */
	public Order(Long id, String user_id, String page_url, Long page_total,
			Long duration, Long person, String service_start_time,
			Long service_start_time_stamp, String service_end_time,
			Long service_end_time_stamp, String meet_time, Date create_time,
			Date pay_time, Date pay_time2, Date lock_time, Float total,
			Float discount_total, Float deal_total, String mobile_price,
			Float cydalin_traveller_fee, Float cydalin_guide_fee,
			String cancelation_rate, String talaong_fee_rate,
			Float currency_rate, Float pay_bank, Float pay_bank2,
			Float promotion_balance, Float pay_coupon, Float pay_balance,
			Float pay_promotion_coupon, Float pay_promotion_balance,
			Float guide_price, String payment_trade_no2,
			String payment_trade_no, String cancellation_policy,
			String traveller, String pay_type, String place, String location,
			String message, String traveller_name, String gender,
			String mobile, String meet_place, String is_send_guide,
			String emergency_contact_man, String emergency_contact_tel,
			String real_name, String identity_card, String deal_guide_id,
			String promotion_id, String promotion_name, String promotion_coupon,
			String is_user_reviews, String is_guide_reviews,
			String is_chat_closed, String status, String tmp_status,
			String is_notify, String type, String guide_timezone,
			String zone_label, String guide_id, String guide_status,
			String statusText, String guide, String btns, String versions,
			String order_sn, String is_change, String count_unread,
			Boolean is_finish, Boolean guide_reviewed, Boolean user_reviewed,
			Boolean is_start, String service_item) {
		// These are straight copies with no null checks or defaults, so a null argument leaves
		// that field null, just as the no-argument constructor would.
		this.id = id;
		this.user_id = user_id;
		this.page_url = page_url;
		this.page_total = page_total;
		this.duration = duration;
		this.person = person;
		this.service_start_time = service_start_time;
		this.service_start_time_stamp = service_start_time_stamp;
		this.service_end_time = service_end_time;
		this.service_end_time_stamp = service_end_time_stamp;
		this.meet_time = meet_time;
		this.create_time = create_time;
		this.pay_time = pay_time;
		this.pay_time2 = pay_time2;
		this.lock_time = lock_time;
		this.total = total;
		this.discount_total = discount_total;
		this.deal_total = deal_total;
		this.mobile_price = mobile_price;
		this.cydalin_traveller_fee = cydalin_traveller_fee;
		this.cydalin_guide_fee = cydalin_guide_fee;
		this.cancelation_rate = cancelation_rate;
		this.talaong_fee_rate = talaong_fee_rate;
		this.currency_rate = currency_rate;
		this.pay_bank = pay_bank;
		this.pay_bank2 = pay_bank2;
		this.promotion_balance = promotion_balance;
		this.pay_coupon = pay_coupon;
		this.pay_balance = pay_balance;
		this.pay_promotion_coupon = pay_promotion_coupon;
		this.pay_promotion_balance = pay_promotion_balance;
		this.guide_price = guide_price;
		this.payment_trade_no2 = payment_trade_no2;
		this.payment_trade_no = payment_trade_no;
		this.cancellation_policy = cancellation_policy;
		this.traveller = traveller;
		this.pay_type = pay_type;
		this.place = place;
		this.location = location;
		this.message = message;
		this.traveller_name = traveller_name;
		this.gender = gender;
		this.mobile = mobile;
		this.meet_place = meet_place;
		this.is_send_guide = is_send_guide;
		this.emergency_contact_man = emergency_contact_man;
		this.emergency_contact_tel = emergency_contact_tel;
		this.real_name = real_name;
		this.identity_card = identity_card;
		this.deal_guide_id = deal_guide_id;
		this.promotion_id = promotion_id;
		this.promotion_name = promotion_name;
		this.promotion_coupon = promotion_coupon;
		this.is_user_reviews = is_user_reviews;
		this.is_guide_reviews = is_guide_reviews;
		this.is_chat_closed = is_chat_closed;
		this.status = status;
		this.tmp_status = tmp_status;
		this.is_notify = is_notify;
		this.type = type;
		this.guide_timezone = guide_timezone;
		this.zone_label = zone_label;
		this.guide_id = guide_id;
		this.guide_status = guide_status;
		this.statusText = statusText;
		this.guide = guide;
		this.btns = btns;
		this.versions = versions;
		this.order_sn = order_sn;
		this.is_change = is_change;
		this.count_unread = count_unread;
		this.is_finish = is_finish;
		this.guide_reviewed = guide_reviewed;
		this.user_reviewed = user_reviewed;
		this.is_start = is_start;
		this.service_item = service_item;
	}
	
	/**
	 * Returns null for an order built with the no-argument constructor that has not yet been given
	 * an id.
	 */
	public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}


	public String getPage_url() {
		return page_url;
	}


	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}


	/**
	 * page_total, duration and person are boxed Longs and read as null, not 0, until they are set.
	 */
	public Long getPage_total() {
		return page_total;
	}


	public void setPage_total(Long page_total) {
		this.page_total = page_total;
	}


	public Long getDuration() {
		return duration;
	}


	public void setDuration(Long duration) {
		this.duration = duration;
	}


	public Long getPerson() {
		return person;
	}


	public void setPerson(Long person) {
		this.person = person;
	}


	public String getService_start_time() {
		return service_start_time;
	}


	public void setService_start_time(String service_start_time) {
		this.service_start_time = service_start_time;
	}


	/**
	 * Returned exactly as set; this class does not fix the stamp's unit or time zone.
	 */
	public Long getService_start_time_stamp() {
		return service_start_time_stamp;
	}


	/**
	 * Updating only the stamp leaves service_start_time holding the old text.
	 */
	public void setService_start_time_stamp(Long service_start_time_stamp) {
		this.service_start_time_stamp = service_start_time_stamp;
	}


	public String getService_end_time() {
		return service_end_time;
	}


	public void setService_end_time(String service_end_time) {
		this.service_end_time = service_end_time;
	}


	public Long getService_end_time_stamp() {
		return service_end_time_stamp;
	}


	public void setService_end_time_stamp(Long service_end_time_stamp) {
		this.service_end_time_stamp = service_end_time_stamp;
	}


	public String getMeet_time() {
		return meet_time;
	}


	public void setMeet_time(String meet_time) {
		this.meet_time = meet_time;
	}


	/**
	 * Returns the stored Date instance rather than a copy.
	 */
	public Date getCreate_time() {
		return create_time;
	}


	/**
	 * Keeps the caller's Date instance, so later changes the caller makes to it also appear here.
	 */
	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}


	public Date getPay_time() {
		return pay_time;
	}


	public void setPay_time(Date pay_time) {
		this.pay_time = pay_time;
	}


	public Date getPay_time2() {
		return pay_time2;
	}


	public void setPay_time2(Date pay_time2) {
		this.pay_time2 = pay_time2;
	}


	public Date getLock_time() {
		return lock_time;
	}


	public void setLock_time(Date lock_time) {
		this.lock_time = lock_time;
	}


	/**
	 * Returns null when unset; a sum such as getTotal() - getDiscount_total() throws
	 * NullPointerException if either value is null.
	 */
	public Float getTotal() {
		return total;
	}


	public void setTotal(Float total) {
		this.total = total;
	}


	public Float getDiscount_total() {
		return discount_total;
	}


	public void setDiscount_total(Float discount_total) {
		this.discount_total = discount_total;
	}


	public Float getDeal_total() {
		return deal_total;
	}


	public void setDeal_total(Float deal_total) {
		this.deal_total = deal_total;
	}


	public String getMobile_price() {
		return mobile_price;
	}


	public void setMobile_price(String mobile_price) {
		this.mobile_price = mobile_price;
	}


	public Float getCydalin_traveller_fee() {
		return cydalin_traveller_fee;
	}


	public void setCydalin_traveller_fee(Float cydalin_traveller_fee) {
		this.cydalin_traveller_fee = cydalin_traveller_fee;
	}


	public Float getCydalin_guide_fee() {
		return cydalin_guide_fee;
	}


	public void setCydalin_guide_fee(Float cydalin_guide_fee) {
		this.cydalin_guide_fee = cydalin_guide_fee;
	}


	public String getCancelation_rate() {
		return cancelation_rate;
	}


	public void setCancelation_rate(String cancelation_rate) {
		this.cancelation_rate = cancelation_rate;
	}


	public String getTalaong_fee_rate() {
		return talaong_fee_rate;
	}


	public void setTalaong_fee_rate(String talaong_fee_rate) {
		this.talaong_fee_rate = talaong_fee_rate;
	}


	/**
	 * currency_rate is the one rate held as Float; cancelation_rate and talaong_fee_rate are
	 * Strings, so the two kinds need different handling when combined.
	 */
	public Float getCurrency_rate() {
		return currency_rate;
	}


	public void setCurrency_rate(Float currency_rate) {
		this.currency_rate = currency_rate;
	}


	public Float getPay_bank() {
		return pay_bank;
	}


	public void setPay_bank(Float pay_bank) {
		this.pay_bank = pay_bank;
	}


	public Float getPay_bank2() {
		return pay_bank2;
	}


	public void setPay_bank2(Float pay_bank2) {
		this.pay_bank2 = pay_bank2;
	}


	public Float getPromotion_balance() {
		return promotion_balance;
	}


	public void setPromotion_balance(Float promotion_balance) {
		this.promotion_balance = promotion_balance;
	}


	public Float getPay_coupon() {
		return pay_coupon;
	}


	public void setPay_coupon(Float pay_coupon) {
		this.pay_coupon = pay_coupon;
	}


	public Float getPay_balance() {
		return pay_balance;
	}


	public void setPay_balance(Float pay_balance) {
		this.pay_balance = pay_balance;
	}


	public Float getPay_promotion_coupon() {
		return pay_promotion_coupon;
	}


	public void setPay_promotion_coupon(Float pay_promotion_coupon) {
		this.pay_promotion_coupon = pay_promotion_coupon;
	}


	public Float getPay_promotion_balance() {
		return pay_promotion_balance;
	}


	public void setPay_promotion_balance(Float pay_promotion_balance) {
		this.pay_promotion_balance = pay_promotion_balance;
	}


	public Float getGuide_price() {
		return guide_price;
	}


	public void setGuide_price(Float guide_price) {
		this.guide_price = guide_price;
	}


	public String getPayment_trade_no2() {
		return payment_trade_no2;
	}


	public void setPayment_trade_no2(String payment_trade_no2) {
		this.payment_trade_no2 = payment_trade_no2;
	}


	public String getPayment_trade_no() {
		return payment_trade_no;
	}


	public void setPayment_trade_no(String payment_trade_no) {
		this.payment_trade_no = payment_trade_no;
	}


	public String getCancellation_policy() {
		return cancellation_policy;
	}


	/**
	 * cancellation_policy and cancelation_rate are separate fields spelled differently, and their
	 * accessor names follow each spelling: getCancellation_policy versus getCancelation_rate.
	 */
	public void setCancellation_policy(String cancellation_policy) {
		this.cancellation_policy = cancellation_policy;
	}


	public String getTraveller() {
		return traveller;
	}


	public void setTraveller(String traveller) {
		this.traveller = traveller;
	}


	public String getPay_type() {
		return pay_type;
	}


	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}


	public String getPlace() {
		return place;
	}


	public void setPlace(String place) {
		this.place = place;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getTraveller_name() {
		return traveller_name;
	}


	public void setTraveller_name(String traveller_name) {
		this.traveller_name = traveller_name;
	}


	public String getGender() {
		return gender;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getMeet_place() {
		return meet_place;
	}


	public void setMeet_place(String meet_place) {
		this.meet_place = meet_place;
	}


	public String getIs_send_guide() {
		return is_send_guide;
	}


	public void setIs_send_guide(String is_send_guide) {
		this.is_send_guide = is_send_guide;
	}


	public String getEmergency_contact_man() {
		return emergency_contact_man;
	}


	public void setEmergency_contact_man(String emergency_contact_man) {
		this.emergency_contact_man = emergency_contact_man;
	}


	public String getEmergency_contact_tel() {
		return emergency_contact_tel;
	}


	public void setEmergency_contact_tel(String emergency_contact_tel) {
		this.emergency_contact_tel = emergency_contact_tel;
	}


	public String getReal_name() {
		return real_name;
	}


	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}


	public String getIdentity_card() {
		return identity_card;
	}


	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}


	public String getDeal_guide_id() {
		return deal_guide_id;
	}


	public void setDeal_guide_id(String deal_guide_id) {
		this.deal_guide_id = deal_guide_id;
	}


	public String getPromotion_id() {
		return promotion_id;
	}


	public void setPromotion_id(String promotion_id) {
		this.promotion_id = promotion_id;
	}


	public String getPromotion_name() {
		return promotion_name;
	}


	public void setPromotion_name(String promotion_name) {
		this.promotion_name = promotion_name;
	}


	public String getPromotion_coupon() {
		return promotion_coupon;
	}


	public void setPromotion_coupon(String promotion_coupon) {
		this.promotion_coupon = promotion_coupon;
	}


	public String getIs_user_reviews() {
		return is_user_reviews;
	}


	public void setIs_user_reviews(String is_user_reviews) {
		this.is_user_reviews = is_user_reviews;
	}


	public String getIs_guide_reviews() {
		return is_guide_reviews;
	}


	public void setIs_guide_reviews(String is_guide_reviews) {
		this.is_guide_reviews = is_guide_reviews;
	}


	public String getIs_chat_closed() {
		return is_chat_closed;
	}


	public void setIs_chat_closed(String is_chat_closed) {
		this.is_chat_closed = is_chat_closed;
	}


	/**
	 * status and tmp_status are independent Strings; setting one leaves the other as it was.
	 */
	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getTmp_status() {
		return tmp_status;
	}


	public void setTmp_status(String tmp_status) {
		this.tmp_status = tmp_status;
	}


	public String getIs_notify() {
		return is_notify;
	}


	public void setIs_notify(String is_notify) {
		this.is_notify = is_notify;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getGuide_timezone() {
		return guide_timezone;
	}


	public void setGuide_timezone(String guide_timezone) {
		this.guide_timezone = guide_timezone;
	}


	public String getZone_label() {
		return zone_label;
	}


	public void setZone_label(String zone_label) {
		this.zone_label = zone_label;
	}


	public String getGuide_id() {
		return guide_id;
	}


	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}


	public String getGuide_status() {
		return guide_status;
	}


	public void setGuide_status(String guide_status) {
		this.guide_status = guide_status;
	}


	public String getStatusText() {
		return statusText;
	}


	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}


	public String getGuide() {
		return guide;
	}


	public void setGuide(String guide) {
		this.guide = guide;
	}


	public String getBtns() {
		return btns;
	}


	/**
	 * btns is stored as a single String; this class does not parse any structure inside it.
	 */
	public void setBtns(String btns) {
		this.btns = btns;
	}


	public String getVersions() {
		return versions;
	}


	public void setVersions(String versions) {
		this.versions = versions;
	}


	public String getOrder_sn() {
		return order_sn;
	}


	public void setOrder_sn(String order_sn) {
		// order_sn is a String kept apart from the Long id; the class does not tie one to the
		// other.
		this.order_sn = order_sn;
	}


	public String getIs_change() {
		return is_change;
	}


	public void setIs_change(String is_change) {
		this.is_change = is_change;
	}


	public String getCount_unread() {
		return count_unread;
	}


	public void setCount_unread(String count_unread) {
		this.count_unread = count_unread;
	}


	/**
	 * Can return null, so Boolean.TRUE.equals(order.getIs_finish()) avoids the
	 * NullPointerException that if (order.getIs_finish()) throws when the flag is unset.
	 */
	public Boolean getIs_finish() {
		return is_finish;
	}


	public void setIs_finish(Boolean is_finish) {
		this.is_finish = is_finish;
	}


	public Boolean getGuide_reviewed() {
		return guide_reviewed;
	}


	public void setGuide_reviewed(Boolean guide_reviewed) {
		this.guide_reviewed = guide_reviewed;
	}


	public Boolean getUser_reviewed() {
		return user_reviewed;
	}


	public void setUser_reviewed(Boolean user_reviewed) {
		this.user_reviewed = user_reviewed;
	}


	public Boolean getIs_start() {
		return is_start;
	}


	public void setIs_start(Boolean is_start) {
		this.is_start = is_start;
	}


	public String getService_item() {
		return service_item;
	}


	/**
	 * service_item is the last field and the last argument of the full constructor, so a field
	 * added after it must be added there in the same position.
	 */
	public void setService_item(String service_item) {
		this.service_item = service_item;
	}
    
}
