/*
 * Shows a secondary screen titled with the service-address string over the setting_auth layout,
 * handing its content root to the base class through setParentView. initCurrentWidget is empty, so
 * onStart does no widget set-up of its own.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;
import android.view.View;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.utils.ResourceUtils;

public class ServiceAddressActivity extends BaseSubordinateActivity {

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_auth);
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initCurrentWidget();
	}

	private void initCurrentWidget() {
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_service_address);
	}


}
