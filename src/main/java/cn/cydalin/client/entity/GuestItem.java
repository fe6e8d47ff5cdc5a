package cn.cydalin.client.entity;

/**
 * A guest name with a selection flag. The flag starts false, and the constructor accepts any name,
 * null included.
 */
public class GuestItem {
	private boolean isSelected;
	private String guestName;

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @return the guestName
	 */
	public String getGuestName() {
		return guestName;
	}

	/**
	 * @param guestName the guestName to set
	 */
	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}
	
	public  GuestItem(String guestName){
		this.guestName=guestName;
	}
	
}
