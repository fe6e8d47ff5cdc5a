/*
 * Lets the user edit a nickname that starts out as the property passed in by the launcher. The
 * clear icon empties the field. Leaving through the title-bar back button or the system back key
 * returns the trimmed text under "return". The result is RESULT_OK only when that text is
 * non-empty and differs from the original; otherwise it is RESULT_CANCELED.
 */
package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;

/**
 * 设置用户昵称
 *  
 */
public class SetUserNameActivity extends AbsBaseActivity implements View.OnClickListener{
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private View clean_ic;
	private EditText et_userName;
	private String property;
	
	/**
	 * 启动该界面
	 * @param act
	 * @param title 界面标题
	 * @param userProperty 用户属性
	 * @param requestCode
	 */
	public static void lauchForResult(Activity act,String title,String userProperty,int requestCode){
		Intent intent = new Intent(act, SetUserNameActivity.class);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected String setTitleName() {
		// The title is a fixed string resource, so the title extra from lauchForResult is not used
		// here.
		return getString(R.string.setting_title_by_edit_name);
	}

	
	
	@Override
	protected int getLayoutId() {
		return R.layout.setting_edit_username;
	}

	@Override
	protected void init() {
		// The original value is kept so the back handlers can tell whether anything changed.
		property = getIntent().getStringExtra(propertyKey);
		et_userName.setText(property);
	}

	@Override
	protected void initView() {
		et_userName = (EditText)findViewById(R.id.et_userName);
		clean_ic = findViewById(R.id.clean_ic);
	}
	@Override
	protected void setListener() {
		clean_ic.setOnClickListener(this);
		setTitleBarBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = et_userName.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra("return", userName);
				// Example: original "Tom" and input " Tom " trim to "Tom", which equals the
				// original and gives a cancelled result. A blank field is also cancelled. The
				// typed text is still put in the intent either way.
				if(TextUtils.isEmpty(userName) || userName.equals(property)){
					setResult(RESULT_CANCELED, intent);
				}else{
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_ic:
			// Only empties the field; the result is decided when the screen is left.
			et_userName.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the title-bar back button. finish is called directly instead of the
		// superclass handler.
		String userName = et_userName.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("return", userName);
		if(TextUtils.isEmpty(userName) || userName.equals(property)){
			setResult(RESULT_CANCELED, intent);
		}else{
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	
	@Override
	protected View.OnClickListener reload() {
		return null;
	}
}
