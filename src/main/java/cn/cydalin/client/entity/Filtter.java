package cn.cydalin.client.entity;

import java.util.Date;
import java.util.Map;

/**
 * Search filter values with no checks between them. priceStart may exceed priceEnd, and the int
 * fields read 0 until set, which looks the same as an explicit 0.
 */
public class Filtter {

	private int priceStart;
	private int priceEnd;

	private String sex;
	private String rangeAge;

	/**
	 * The Date and both maps are stored and returned by reference, so changes made through either
	 * side are seen by the other. They stay null until set.
	 */
	private Date travelTime;
	private int numberOfPeople;
	private Map<String, Boolean> languageMap;
	private Map<String, Boolean> travelSubjecMap;

	/**
	 * @return the priceStart
	 */
	public int getPriceStart() {
		return priceStart;
	}

	/**
	 * @param priceStart
	 *            the priceStart to set
	 */
	public void setPriceStart(int priceStart) {
		this.priceStart = priceStart;
	}

	public int getPriceEnd() {
		return priceEnd;
	}

	public void setPriceEnd(int priceEnd) {
		this.priceEnd = priceEnd;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @return the rangeAge
	 */
	public String getRangeAge() {
		return rangeAge;
	}

	/**
	 * @param rangeAge
	 *            the rangeAge to set
	 */
	public void setRangeAge(String rangeAge) {
		this.rangeAge = rangeAge;
	}

	/**
	 * @return the travelTime
	 */
	public Date getTravelTime() {
		return travelTime;
	}

	/**
	 * @param travelTime
	 *            the travelTime to set
	 */
	public void setTravelTime(Date travelTime) {
		this.travelTime = travelTime;
	}

	/**
	 * @return the numberOfPeople
	 */
	public int getNumberOfPeople() {
		return numberOfPeople;
	}

	/**
	 * @param numberOfPeople
	 *            the numberOfPeople to set
	 */
	public void setNumberOfPeople(int numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
	}

	/**
	 * @return the languageMap
	 */
	public Map<String, Boolean> getLanguageMap() {
		return languageMap;
	}

	/**
	 * @param languageMap
	 *            the languageMap to set
	 */
	public void setLanguageMap(Map<String, Boolean> languageMap) {
		this.languageMap = languageMap;
	}

	/**
	 * @return the travelSubjecMap
	 */
	public Map<String, Boolean> getTravelSubjecMap() {
		return travelSubjecMap;
	}

	/**
	 * @param travelSubjecMap
	 *            the travelSubjecMap to set
	 */
	public void setTravelSubjecMap(Map<String, Boolean> travelSubjecMap) {
		this.travelSubjecMap = travelSubjecMap;
	}

}
