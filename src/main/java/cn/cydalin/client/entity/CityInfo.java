/*
 * Describes a place returned by the server (address, location, locality, administrative area,
 * country and their display labels) and turns JSON responses into lists of places. parseJson2Array
 * reads the data string of a response and picks a parser by its first character: an array goes to
 * parseJsonArrayFormat1, and an object whose values are places goes to parseJsonMapFormat2. The
 * label helpers join the three labels into one lower-case key.
 */
package cn.cydalin.client.entity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//返回的城市列表
public class CityInfo{
	static final String TAG = "CityInfo";
	String formatted_address;
	String location;
	String locality;
	String cityLabel;
	
	public String getLocality_label() {
		return locality_label;
	}
	public void setLocality_label(String locality_label) {
		this.locality_label = locality_label;
	}
	public String getAdm_area_label() {
		return adm_area_label;
	}
	public void setAdm_area_label(String adm_area_label) {
		this.adm_area_label = adm_area_label;
	}
	public String getCountry_label() {
		return country_label;
	}
	public void setCountry_label(String country_label) {
		this.country_label = country_label;
	}

	String adm_area;
	String country;
	String locality_label;
	String adm_area_label;
	String country_label;
	
	String addressJson;
	public String getAddressJson() {
		return addressJson;
	}
	public void setAddressJson(String addressJson) {
		this.addressJson = addressJson;
	}
	public void setCityLabel(String cityLabel) {
		this.cityLabel = cityLabel;
	}
	public String getCityLabel() {
		return cityLabel;
	}

	

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getAdm_area() {
		return adm_area;
	}

	public void setAdm_area(String adm_area) {
		this.adm_area = adm_area;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	
	/**
	 * Returns null when parsing throws, because the exception is only logged. Callers must handle
	 * a null list.
	 */
	public static List<CityInfo> parseJsonArrayFormat1(String arrayJson) {
		List<CityInfo> cityList = null;
		try {
			cityList = JSON.parseArray(arrayJson, CityInfo.class);
			if(cityList != null) {
				Log.i(TAG, "parseArray size:"+cityList.size());
			} else {
				Log.i(TAG, "parseArray null:");
			}
		} catch (Exception e) {
			Log.e(TAG, "parse Json Ex:"+e.toString());
		}
		return cityList;
	}
	
	
	/**
	 * The list is created before parsing, so a failure partway returns the places parsed so far
	 * rather than null. Map keys are ignored. Each value is turned back into JSON text with
	 * toString and parsed as a CityInfo, in the order of the parsed object's entries.
	 */
	public static List<CityInfo> parseJsonMapFormat2(String arrayJson) {
		List<CityInfo> cityList = null;
		try {
			cityList = new ArrayList<CityInfo>();
			// 数据是以城市为值的对象，逐项解析
			Set<Map.Entry<String, Object>> entrys = JSON.parseObject(arrayJson).entrySet();
			for(Map.Entry<String, Object> entry :entrys){
				CityInfo city = new CityInfo();
				String itemJsStr = entry.getValue().toString();
				Log.i(TAG, "itemJsStr:"+itemJsStr);
				city = JSON.parseObject(itemJsStr, CityInfo.class);
				cityList.add(city);	
			}
		} catch (Exception e) {
			Log.e(TAG, "parse Json Ex:"+e.toString());
		}
		return cityList;
	}
	
	/**
	 * Any other first character leaves the result null. For example "[{...}]" goes to the array
	 * parser and "{"a":{...}}" to the map parser.
	 */
	public static List<CityInfo> parseJson2Array(JSONObject jsonObj) {
		String arrayJson = jsonObj.getString("data");
		List<CityInfo> cityList = null;
		if(arrayJson.startsWith("[")) {
			cityList = parseJsonArrayFormat1(arrayJson);
		}else if(arrayJson.startsWith("{")){
			cityList = parseJsonMapFormat2(arrayJson);
		}
		
		return cityList;
	}
	
	/**
	 * Reads the experience member of the outer object and parses it as a CityInfo. Any parsing
	 * failure is logged and yields null.
	 */
	public static CityInfo paseExperienceDetailJs2Talk(String rawjson) {
		CityInfo info = null;
		try {
			String json = JSON.parseObject(rawjson).getString("experience");
			info = JSON.parseObject(json, CityInfo.class);
		} catch (Exception e) {
			Log.e(TAG, "parse Json Ex:" + e.toString());
		}
		return info;
	}
	
	/**
	 * Joins the labels with "|" and lower-cases the whole string, so "Paris", "Ile-de-France",
	 * "France" gives "paris|ile-de-france|france".
	 */
	public String getFormatLabels(){
		String labels = locality_label+"|"+adm_area_label+"|"+country_label;
		return labels.toLowerCase();
	}
	
	/**
	 * Builds the same key as getFormatLabels from loose values, so keys made either way compare
	 * equal.
	 */
	public static String formatLabels(String locality_label, String adm_area_label, String country_label){
		String labels = locality_label+"|"+adm_area_label+"|"+country_label;
		return labels.toLowerCase();
	}
}
