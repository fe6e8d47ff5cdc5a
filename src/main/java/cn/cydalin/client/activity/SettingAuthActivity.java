/*
 * Settings screen that shows the setting_auth layout inside the shared subordinate-activity frame
 * and gives the base class its content root and localized title.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;
import android.view.View;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.utils.ResourceUtils;

public class SettingAuthActivity extends BaseSubordinateActivity {

	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_auth);
		// Kept for setParentView; this is the window's content root, which now holds the
		// setting_auth layout.
		view = findViewById(android.R.id.content);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		initCurrentWidget();
	}

	
	/**
	 * Runs on every onStart, so any setup added here repeats each time the screen becomes visible
	 * again.
	 */
	private void initCurrentWidget() {
		
		
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(SettingAuthActivity.this, R.string.activity_title_by_auth);
	}
}
