package cn.cydalin.client.ui.utils;

import cn.cydalin.client.ui.view.CustomProgressDialog;

public class ProgressDialogUtils {
		
	/**                    
	 * @Description: 开始菊花
	 * @param dialog
	 * @param message
	 * @return void
	 */
	public static void startProgressDialog(CustomProgressDialog dialog,String message) {
		// A null dialog is ignored.
		if(dialog != null){
			// Appending "" makes a null message display as the text "null".
			dialog.setMessage(message + "");
			dialog.show();
		}

	}
	
	
	
	/**                    
	 * @Description: 结束菊花
	 * @param dialog
	 * @return void
	 */
	public static void stopProgressDialog(CustomProgressDialog dialog) {

		if (dialog != null) {	
				dialog.dismiss();
		}
	}
	

}
