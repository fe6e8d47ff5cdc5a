/*
 * Holds one post's text and the list of its image url strings.
 */
package cn.cydalin.client.entity;

import java.util.List;

/**
 * 说说内容 (fastjson target): the text and its image urls.
 */
public class Talk {
	//直接对应json返回值
	public static String DEFAULT_KEY_IMAGES = "images";

	private String content;
	/**
	 * Stays null when no list was set, so callers must check before iterating.
	 */
	private List<String> images;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
