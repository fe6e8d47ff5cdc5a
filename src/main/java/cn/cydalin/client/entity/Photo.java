/*
 * Holds one picture's id, file name, local and remote locations, creation time, hash, sort key and
 * three size variants as plain fields with getters and setters and no logic. Unlike Order and
 * SearchHistory, it does not implement Serializable, so Java serialization of a Photo fails with
 * NotSerializableException.
 */
package cn.cydalin.client.entity;

public class Photo {
	  private Long id;
	  private String filename;
	  private String localFileUrl;
	  private String fileurl;
	  /**
	   * create_time is a Long here, whereas Order keeps its create_time as a Date.
	   */
	  private Long create_time;
	  /**
	   * Stored exactly as given; nothing in this class computes the hash or checks it against a
	   * file.
	   */
	  private String md5_hash;
	  /**
	   * sort is a String, so ordering by it compares text: "10" comes before "9".
	   */
	  private String sort;
	  private String large;
	  private String medium;
	  private String small;
	public Photo() {
		super();
	}
	public Photo(Long id) {
		this.id = id;
	}
	/**
	 * Arguments are assigned in declaration order; localFileUrl and fileurl, and large, medium and
	 * small, are adjacent Strings, so swapping two of them compiles and stores each value in the
	 * other's field.
	 */
	public Photo(Long id, String filename, String localFileUrl, String fileurl,
			Long create_time, String md5_hash, String sort, String large,
			String medium, String small) {
		super();
		this.id = id;
		this.filename = filename;
		this.localFileUrl = localFileUrl;
		this.fileurl = fileurl;
		this.create_time = create_time;
		this.md5_hash = md5_hash;
		this.sort = sort;
		this.large = large;
		this.medium = medium;
		this.small = small;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getLocalFileUrl() {
		return localFileUrl;
	}
	public void setLocalFileUrl(String localFileUrl) {
		this.localFileUrl = localFileUrl;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public Long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}
	public String getMd5_hash() {
		return md5_hash;
	}
	public void setMd5_hash(String md5_hash) {
		this.md5_hash = md5_hash;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getLarge() {
		return large;
	}
	public void setLarge(String large) {
		this.large = large;
	}
	public String getMedium() {
		return medium;
	}
	public void setMedium(String medium) {
		this.medium = medium;
	}
	public String getSmall() {
		return small;
	}
	public void setSmall(String small) {
		this.small = small;
	}
	
}
