/*
 * Pairs a local file path with the name under which the server stores that upload.
 */
package cn.cydalin.client.entity;

/**
 * 图片上传口令: a local file to upload and the name the server gave it.
 */
public class UploadPicTokens {
	private String filepath;
	private String uploadFilename;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getUploadFilename() {
		return uploadFilename;
	}
}
