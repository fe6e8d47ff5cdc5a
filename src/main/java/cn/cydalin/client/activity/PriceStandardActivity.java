/*
 * Edits a price kept in the shared CydalinApplication.tempMap under "price": the stored value is
 * put into the field on every start, and the field is written back when the screen is destroyed.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.utils.ResourceUtils;

public class PriceStandardActivity extends BaseSubordinateActivity {

	private View view;
	private EditText et_price;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_standard);
		view = findViewById(android.R.id.content);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initCurrentWidget();
		initData();
	}

	private void initData() {
		// An empty or missing stored value leaves the field as it is.
		if (!TextUtils.isEmpty((String)CydalinApplication.tempMap.get("price"))) {
			et_price.setText((String)CydalinApplication.tempMap.get("price"));
		}
	}
	
	private void savePrice(String price) {
		// Overwrites any price stored earlier under the same key.
		CydalinApplication.tempMap.put("price", price);
	}

	private void initCurrentWidget() {
		et_price = (EditText) view.findViewById(R.id.et_price);
	}
	
	@Override
	public View setParentView() {
		return view;
	}
	
	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_price_standard);
	}
	
	@Override
	protected void onDestroy() {
		String price = et_price.getText().toString();
		// Empty text is not saved, so clearing the field keeps the older value in the map; e.g.
		// "80" stays after the user deletes it.
		if (!TextUtils.isEmpty(price)) {
			savePrice(price);
		}
		super.onDestroy();
	}
}
