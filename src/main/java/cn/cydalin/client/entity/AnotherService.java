package cn.cydalin.client.entity;

import java.io.Serializable;

/**
 * A titled option with a selection flag (the flag starts false).
 */
public class AnotherService implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private boolean select;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
