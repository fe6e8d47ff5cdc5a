/*
 * Edits one text value on a separate screen and hands it back to the caller. lauchForResult puts
 * the title and the current value into the Intent. onCreate shows the value in an EditText taken
 * from the email-editing layout, and setTitleName reads the title. The base class's back view and
 * the system Back key both return the text under "return" with RESULT_OK, so the caller gets a
 * result even if nothing changed.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;

public class ModifyBaseInfoActivity extends BaseSubordinateActivity {

	private View view;
	private EditText edite_text;
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private String property;


	/**
	 * The requestCode comes back unchanged to act's onActivityResult, which lets the caller tell
	 * which field was edited.
	 */
	public static void lauchForResult(Activity act, String title, String userProperty, int requestCode) {
		Intent intent = new Intent(act, ModifyBaseInfoActivity.class);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_edit_email);
		initView();
		property = getIntent().getStringExtra(propertyKey);
		edite_text.setText(property);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mBack comes from the base class; its listener is set in onStart, so it is set again each
		// time the screen starts.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("return", edite_text.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return getIntent().getStringExtra(titleKey);
	}

	private void initView() {
		// The whole content view is the parent view that setParentView reports.
		view = this.findViewById(android.R.id.content);
		edite_text = (EditText) this.findViewById(R.id.edite_text);
		// 借用修改邮箱的布局：只显示一项文字
		edite_text.setVisibility(View.VISIBLE);
		// Hides the rest of the email layout so that only the text field shows.
		findViewById(R.id.content_layout).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("return", edite_text.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
