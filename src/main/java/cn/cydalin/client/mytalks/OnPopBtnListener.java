/*
 * Callbacks run when the upper or lower pop-up button is pressed.
 */
package cn.cydalin.client.mytalks;

interface OnPopBtnListener {
	public void onPopUpBtnClick();

	public void onPopDownBtnClick();
}
