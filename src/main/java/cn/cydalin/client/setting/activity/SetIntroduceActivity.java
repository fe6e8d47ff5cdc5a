/*
 * Edits a free-text introduction passed in by the caller and returns the text under "return".
 * initView fills the box with the given text; the title-bar back and right buttons both trim the
 * text and report RESULT_OK only when it is non-empty and differs from the original. The back key
 * compares the untrimmed text instead and reports RESULT_OK on any difference, an empty box
 * included.
 */
package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;

/**
 * 个人简介
 * 
 */
public class SetIntroduceActivity extends AbsBaseActivity implements
		OnClickListener {
	private EditText talk_content;
	private TextView enter_btn;
	private String property = "";
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";

	/**
	 * The title extra is sent but not read here, since setTitleName uses a fixed string resource.
	 */
	public static void lauchForResult(Class<?> cls, Activity act, String title,
			String userProperty, int requestCode) {
		Intent i = new Intent(act, cls);
		i.putExtra(titleKey, title);
		i.putExtra(propertyKey, userProperty);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected String setTitleName() {
		return getString(R.string.setting_title_by_edit_introduce);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.setting_introduce_layout;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		talk_content = (EditText) findViewById(R.id.talk_content);

		// A missing extra replaces the "" default with null.
		property = getIntent().getStringExtra(propertyKey);
		talk_content.setText(property);
		enter_btn = (TextView) findViewById(R.id.tv_attention);
		enter_btn.setText("发表");
	}

	@Override
	protected void setListener() {
		setTitleBarBackBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String resStr = talk_content.getText().toString().trim();
				Intent i = new Intent();
				i.putExtra("return", resStr);
				if (!TextUtils.isEmpty(resStr) && !resStr.equals(property)) {
					setResult(Activity.RESULT_OK, i);
				} else {
					setResult(Activity.RESULT_CANCELED, i);
				}
				finish();
			}
		});
		
		// Repeats the back button's rule; for example an original "hi" with the box holding " hi "
		// trims to "hi" and gives RESULT_CANCELED.
		setTitleBarRightText("确定");
		setTitleBarRightBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String resStr = talk_content.getText().toString().trim();
				Intent i = new Intent();
				i.putExtra("return", resStr);
				if (!TextUtils.isEmpty(resStr) && !resStr.equals(property)) {
					setResult(Activity.RESULT_OK, i);
				} else {
					setResult(Activity.RESULT_CANCELED, i);
				}
				finish();
			}
		});


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Untrimmed, so " hi " against an original "hi" counts as a change here and returns
		// RESULT_OK.
		String resStr = (talk_content.getText().toString());
		Intent i = new Intent();
		i.putExtra("return", resStr);
		if (resStr.equals(property)) {
			setResult(Activity.RESULT_CANCELED, i);
		} else {
			setResult(Activity.RESULT_OK, i);
		}
		finish();
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}

}
