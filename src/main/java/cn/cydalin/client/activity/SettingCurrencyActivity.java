/*
 * Lets the user pick the app currency from a fixed two-row list. onCreate builds the rows as JSON
 * objects with id, currency code and display name. The base list activity then renders each row
 * through customItemView, which shows the check icon only on the row whose code equals the
 * application's current currency. A tap stores the chosen code under app_currency and re-renders
 * the list so the icon can move.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.JSONListAcitivity;
import cn.cydalin.client.utils.AppSettingUtil;
import cn.cydalin.client.utils.ResourceUtils;

import com.alibaba.fastjson.JSONObject;

public class SettingCurrencyActivity extends JSONListAcitivity {
	
	
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first so the two hard-coded entries are the only rows in the list.
		dataList.clear();
		
		JSONObject cny = new JSONObject();
		cny.put("id", "1");
		cny.put("currency", "CNY");
		cny.put("name", "人民币 CNY");
		dataList.add(cny);
		
		JSONObject usd = new JSONObject();
		usd.put("id", "2");
		usd.put("currency", "USD");
		usd.put("name", "美元 USD");
		dataList.add(usd);
		
		// Renders the rows now, because loadData is empty and nothing else supplies data.
		reLoadData();
		
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	public View setParentView() {
		return view;
	}
	
	@Override
	public String setTitleName() {
		return ResourceUtils.getString(SettingCurrencyActivity.this, R.string.activity_title_by_setting_currency);
	}
	
	@Override
	protected int getItemViewResourceId() {
		return R.layout.setting_currency_item;
	}

	@Override
	protected void customItemView(int index, View itemView) {
		JSONObject json = dataList.get(index);
		if(json!=null){
			TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_title.setText(json.getString("name"));
			
			ImageView tv_yes = (ImageView) itemView.findViewById(R.id.tv_yes);
			String currency = json.getString("currency");  
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
			String appCurrency = mAppHttpContext.getAppCurrency();
			// Exact, case-sensitive match: with a current currency of CNY, only the first row
			// shows the icon and the USD row's icon is GONE.
			boolean isNow = appCurrency.equals(currency);
			tv_yes.setVisibility(isNow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onItemViewClick(int index, JSONObject json) {
		JSONObject item = dataList.get(index);
		if(item!=null){
			String currency = item.getString("currency");
			AppSettingUtil.setValue("app_currency", currency, getApplicationContext());
			// Redraws every row so customItemView reads the application's current currency again
			// when setting the check icon.
			reLoadData();
		}
	}
}
