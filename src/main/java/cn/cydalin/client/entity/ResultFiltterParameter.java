/*
 * Collects the search filter criteria as plain strings, one per criterion, with no validation or
 * parsing here. Callers decide each value's format and which fields to send.
 */
package cn.cydalin.client.entity;

/**
 * 搜索结果筛选参数, the values sent with a guide search. Unset values stay null.
 */
public class ResultFiltterParameter {
	private String city;
	private String date;
	/**
	 * Counts and ranges such as people, price and age are Strings as well, so the caller formats
	 * them exactly as the request needs.
	 */
	private String people;
	private String language;
	private String category;
	private String price;
	private String gender;
	private String age;
	private String skill;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSkill() {
		return skill;
	}
}
