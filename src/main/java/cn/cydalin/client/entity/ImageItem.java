/*
 * Plain holder for one picture in selection lists; all of its state is set through setters after
 * construction.
 */
package cn.cydalin.client.entity;

/**
 * 一张图片: an album picture (id, thumbnail and file path from the MediaStore) or a picture already
 * on the server (netPic, imagePath is its url). The same instances travel between the picker,
 * the preview and the editor, so identity equality is enough.
 */
public class ImageItem {
	private String imageId;
	private String thumbnailPath;
	private String imagePath;
	/**
	 * Starts false; instances are shared rather than copied, so setting it is visible to every
	 * holder of the same object.
	 */
	private boolean isSelected = false;
	/**
	 * False for album pictures; when true, imagePath holds a url rather than a local file path.
	 */
	private boolean netPic = false;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isNetPic() {
		return netPic;
	}

	public void setNetPic(boolean netPic) {
		this.netPic = netPic;
	}
}
