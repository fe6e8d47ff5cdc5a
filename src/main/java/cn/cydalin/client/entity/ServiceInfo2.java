/*
 * Carries the attributes of a service offering as a mutable bean. Unlike ServiceInfo, its profile
 * is a UserInfo object rather than text, so one instance holds both the offer and a nested user
 * record. The empty and id-only constructors leave everything else null, the long constructor
 * fills id and the twelve String fields, and profile is set through setProfile. toString prints
 * every field, with the profile shown through its own string form.
 */
package cn.cydalin.client.entity;

public class ServiceInfo2 {

	/**
	 * Holds a reference to the caller's UserInfo; getProfile returns that same object, so a change
	 * made through either reference shows in both.
	 */
	private UserInfo profile;

	public UserInfo getProfile() {
		return this.profile;
	}

	public void setProfile(UserInfo profile) {
		this.profile = profile;
	}

	/**
	 * A boxed Long that may be null; unboxing a null id into a long throws NullPointerException.
	 */
	private Long id;
	private String price;
	private String person;
	private String category_selected;
	private String host_bed;
	private String host_car;
	private String host_ticket;
	private String host_camera;
	private String price_negotiable;
	private String live_years;
	private String range;
	private String time_type;
	private String time_data;

	/**
	 * Leaves every field, including profile, null.
	 */
	public ServiceInfo2() {
	}

	/**
	 * Sets only the id; profile and the twelve String fields stay null.
	 */
	public ServiceInfo2(Long id) {
		this.id = id;
	}

	/**
	 * The String arguments are positional, so transposed values still compile and land in the
	 * wrong fields; callers must follow the parameter order exactly.
	 */
	public ServiceInfo2(Long id, String price, String person,
			String category_selected, String host_bed, String host_car,
			String host_ticket, String host_camera, String price_negotiable,
			String live_years, String range, String time_type,
			String time_data, String profile) {
		this.id = id;
		this.price = price;
		this.person = person;
		this.category_selected = category_selected;
		this.host_bed = host_bed;
		this.host_car = host_car;
		this.host_ticket = host_ticket;
		this.host_camera = host_camera;
		this.price_negotiable = price_negotiable;
		this.live_years = live_years;
		this.range = range;
		this.time_type = time_type;
		this.time_data = time_data;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPerson() {
		return this.person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getCategory_selected() {
		return this.category_selected;
	}

	public void setCategory_selected(String category_selected) {
		this.category_selected = category_selected;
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

	public String getPrice_negotiable() {
		return this.price_negotiable;
	}

	public void setPrice_negotiable(String price_negotiable) {
		this.price_negotiable = price_negotiable;
	}

	public String getLive_years() {
		return this.live_years;
	}

	public void setLive_years(String live_years) {
		this.live_years = live_years;
	}

	public String getRange() {
		return this.range;
	}

	public void setRange(String range) {
		this.range = range;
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

	@Override
	public String toString() {
		// Each field is appended directly; a null profile prints as null, and otherwise the
		// UserInfo's toString supplies the text.
		return "ServiceInfo [id=" + this.id + ", price=" + this.price
				+ ", person=" + this.person + ", category_selected="
				+ this.category_selected + ", host_bed=" + this.host_bed
				+ ", host_car=" + this.host_car + ", host_ticket="
				+ this.host_ticket + ", host_camera=" + this.host_camera
				+ ", price_negotiable=" + this.price_negotiable
				+ ", live_years=" + this.live_years + ", range=" + this.range
				+ ", time_type=" + this.time_type + ", time_data="
				+ this.time_data + ", profile=" + this.profile + "]";
	}

}
