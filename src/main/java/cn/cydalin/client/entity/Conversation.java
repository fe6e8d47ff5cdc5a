/*
 * Holds a flat, mutable record of string, date, numeric and byte values and has no logic of its
 * own. Every field is a reference type (String, Date, Long, Float, Integer or byte[]), so any of
 * them can be null. Each getter returns exactly what its setter or a constructor stored. Instances
 * come from the empty constructor, the id-only constructor or the all-fields constructor. Fields
 * can then be set or read one by one in any order, and no value is checked, converted or copied on
 * the way in or out.
 */
package cn.cydalin.client.entity;

import java.util.Date;

public class Conversation {
	/**
	 * Kept as a String here, while ExpertInfo keeps its cydalin_sn as an int, so any conversion
	 * between the two is up to callers.
	 */
	private String cydalin_sn;
	private String content;// 消息内容
	private String prefix;
	private String mobile;
	private String show_mobile;
	private String sn;
	private String msg;
	private String ret;
	/**
	 * The Date fields are stored and returned as the same objects, so a caller that mutates a
	 * returned Date also changes this record.
	 */
	private Date date_start;
	private Date date_end;
	private Date reg_date;
	/**
	 * The Long, Float and Integer fields start as null, and auto-unboxing one into a primitive
	 * before it is set throws NullPointerException.
	 */
	private Long people;
	private Long created;
	private Long create_time;
	private Long last_mag_created;
	private Float total_hours;
	private Float total;
	/**
	 * page, page_size and current_page are only stored: nothing here computes one from another or
	 * checks their range, so 0 or negative values pass through.
	 */
	private Integer page;
	private Integer page_size;
	private Integer current_page;
	/**
	 * Raw bytes are kept by reference, so setData and getData hand over the same array and a write
	 * through either side is visible to both.
	 */
	private byte[] data;
	private String last_msg;
	private String last_mag_id;
	private String last_msg_type;
	private String opposite_side;
	private String chat_sn;
	private Integer id;
	private String role;
	private String first_name;
	private String profile_pic;// 对方头像
	/**
	 * unreads and readed are Strings, so a count or flag must be parsed by the caller, and this
	 * class does not tell null apart from empty.
	 */
	private String unreads;
	private String rel_opposite;
	private String rel_me;
	private String rel_user;
	private String readed;
	private String send_user_sn;
	private String rel_guide;
	private String last_name;
	private String email;
	private String reg_ip;
	private String reg_domain;
	private String active;
	private String order_sn;
	private String redirect_sn;
	
	
	/**
	 * Leaves every field null, for callers that fill the record through setters.
	 */
	public Conversation() { 
	}

	/**
	 * Sets only id, and every other field stays null.
	 */
	public Conversation(Integer id) {
		this.id = id;
	}

	/**
	 * Arguments are positional and mostly Strings, so two swapped arguments still compile. id
	 * comes seventh, after sn, not in field order. profile_pic has no parameter and stays null
	 * until setProfile_pic is called.
	 */
	public Conversation(String cydalin_sn, String content, String prefix,
			String mobile, String show_mobile, String sn, Integer id,
			String msg, String ret, Date date_start, Date date_end,
			Date reg_date, Long people, Long created, Long create_time,Long last_mag_created,
			Float total_hours, Float total, Integer page, 
			Integer page_size, Integer current_page, byte[] data,
			String last_msg,String last_mag_id,String last_msg_type,String opposite_side,String chat_sn,String role,String first_name,String unreads,
			String rel_opposite,String rel_me,String rel_user,String readed,String send_user_sn,String rel_guide,String last_name,String email,String reg_ip,
			String reg_domain,String active,String order_sn,String redirect_sn
			) {
		this.cydalin_sn = cydalin_sn;
		this.content = content;
		this.prefix = prefix;
		this.mobile = mobile;
		this.show_mobile = show_mobile;
		this.sn = sn;
		this.id = id;
		this.msg = msg;
		this.ret = ret;
		this.date_start = date_start;
		this.date_end = date_end;
		this.reg_date = reg_date;
		this.people = people;
		this.created = created;
		this.create_time = create_time;
		this.last_mag_created=last_mag_created;
		this.total_hours = total_hours;
		this.total = total;
		this.page = page;
		this.page_size = page_size;
		this.current_page = current_page;
		// Stores the caller's array itself, so later changes to that array show up in getData.
		this.data = data;
		this.last_msg=last_msg;
		this.last_mag_id=last_mag_id;
		this.last_msg_type=last_msg_type;
		this.opposite_side=opposite_side;
		this.chat_sn=chat_sn;
		this.role=role;
		this.first_name=first_name;
		this.unreads=unreads;
		this.rel_opposite=rel_opposite;
		this.rel_me=rel_me;
		this.rel_user=rel_user;
		this.readed=readed;
		this.send_user_sn=send_user_sn;
		this.rel_guide=rel_guide;
		this.last_name=last_name;
		this.email=email;
		this.reg_ip=reg_ip;
		this.reg_domain=reg_domain;
		this.active=active;
		this.order_sn=order_sn;
		this.redirect_sn=redirect_sn;
	}

	public String getCydalin_sn() {
		return this.cydalin_sn;
	}

	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShow_mobile() {
		return this.show_mobile;
	}

	public void setShow_mobile(String show_mobile) {
		this.show_mobile = show_mobile;
	}

	public String getSn() {
		return this.sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		// Returns the boxed value, which is null until setId or a constructor that takes id has
		// run.
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRet() {
		return this.ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public Date getDate_start() {
		return this.date_start;
	}

	public void setDate_start(Date date_start) {
		this.date_start = date_start;
	}

	public Date getDate_end() {
		return this.date_end;
	}

	public void setDate_end(Date date_end) {
		this.date_end = date_end;
	}

	public Date getReg_date() {
		return this.reg_date;
	}

	public void setReg_date(Date reg_date) {
		this.reg_date = reg_date;
	}

	public Long getPeople() {
		return this.people;
	}

	public void setPeople(Long people) {
		this.people = people;
	}

	/**
	 * created, create_time and last_mag_created are Longs with no unit fixed by this class, so any
	 * conversion to a Date happens in callers.
	 */
	public Long getCreated() {
		return this.created;
	}

	public void setCreated(Long created) {
		this.created = created;
	}

	public Long getCreate_time() {
		return this.create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}
	public Long getLast_mag_created() {
		return this.last_mag_created;
	}

	public void setLast_mag_created(Long last_mag_created) {
		this.last_mag_created = last_mag_created;
	}

	/**
	 * total_hours and total are Float wrappers where null means unset, so callers must check them
	 * before arithmetic.
	 */
	public Float getTotal_hours() {
		return this.total_hours;
	}

	public void setTotal_hours(Float total_hours) {
		this.total_hours = total_hours;
	}

	public Float getTotal() {
		return this.total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}

	public Integer getPage() {
		return this.page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getPage_size() {
		return this.page_size;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}

	public Integer getCurrent_page() {
		return this.current_page;
	}

	public void setCurrent_page(Integer current_page) {
		this.current_page = current_page;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	
	public String getLast_msg() {
		return last_msg;
	}

	public void setLast_msg(String last_msg) {
		this.last_msg = last_msg;
	}

	public String getLast_mag_id() {
		return last_mag_id;
	}

	public void setLast_mag_id(String last_mag_id) {
		this.last_mag_id = last_mag_id;
	}

	public String getLast_msg_type() {
		return last_msg_type;
	}

	public void setLast_msg_type(String last_msg_type) {
		this.last_msg_type = last_msg_type;
	}

	public String getOpposite_side() {
		return opposite_side;
	}

	public void setOpposite_side(String opposite_side) {
		this.opposite_side = opposite_side;
	}

	public String getChat_sn() {
		return chat_sn;
	}

	public void setChat_sn(String chat_sn) {
		this.chat_sn = chat_sn;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public String getUnreads() {
		return unreads;
	}

	public void setUnreads(String unreads) {
		this.unreads = unreads;
	}

	public String getRel_opposite() {
		return rel_opposite;
	}

	public void setRel_opposite(String rel_opposite) {
		this.rel_opposite = rel_opposite;
	}

	public String getRel_me() {
		return rel_me;
	}

	public void setRel_me(String rel_me) {
		this.rel_me = rel_me;
	}

	public String getRel_user() {
		return rel_user;
	}

	public void setRel_user(String rel_user) {
		this.rel_user = rel_user;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getSend_user_sn() {
		return send_user_sn;
	}

	public void setSend_user_sn(String send_user_sn) {
		this.send_user_sn = send_user_sn;
	}

	public String getRel_guide() {
		return rel_guide;
	}

	public void setRel_guide(String rel_guide) {
		this.rel_guide = rel_guide;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getReg_ip() {
		return reg_ip;
	}

	public void setReg_ip(String reg_ip) {
		this.reg_ip = reg_ip;
	}

	public String getReg_domain() {
		return reg_domain;
	}

	public void setReg_domain(String reg_domain) {
		this.reg_domain = reg_domain;
	}

	/**
	 * active is interpreted only by callers: unlike ExpertInfo.isExperter, this class never maps a
	 * flag-like String to a boolean.
	 */
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	/**
	 * order_sn and redirect_sn are stored as given, and this class never links them to sn, chat_sn
	 * or cydalin_sn.
	 */
	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getRedirect_sn() {
		return redirect_sn;
	}

	public void setRedirect_sn(String redirect_sn) {
		this.redirect_sn = redirect_sn;
	}
	

}
