/*
 * Carries one service offering, an id plus thirteen text attributes, as a mutable bean. An
 * instance starts empty, with only an id, or fully filled through the fourteen-argument
 * constructor, and any field can be replaced later through its setter. toString lists every field
 * for logging.
 */
package cn.cydalin.client.entity;

public class ServiceInfo {

	/**
	 * A boxed Long, so an unset record has a null id; unboxing that null into a long throws
	 * NullPointerException.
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
	private String profile;


	/**
	 * Leaves every field null, so each getter returns null until its setter runs.
	 */
	public ServiceInfo() {
	}

	/**
	 * Sets only the id; the other thirteen fields stay null.
	 */
	public ServiceInfo(Long id) {
		this.id = id;
	}

	/**
	 * The arguments are positional and all but id are Strings, so swapping two of them, such as
	 * host_car and host_ticket, still compiles and quietly stores each value in the other's field.
	 */
	public ServiceInfo(Long id, String price, String person,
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
		this.profile = profile;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Stored as text exactly as supplied; callers must convert it before doing any arithmetic.
	 */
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

	public String getProfile() {
		return this.profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	@Override
	public String toString() {
		// Appends each field directly, so unset values appear as the text null; all fourteen
		// fields are included, in declaration order.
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
