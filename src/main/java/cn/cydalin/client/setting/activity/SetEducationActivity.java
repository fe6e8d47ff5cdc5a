package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

/**
 * 学历：从服务端的学历列表中选一项，与行业一样返回它的name
 */
public class SetEducationActivity extends AbsBaseActivity {
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private ListView lv_list;
	private JSONArray mDegrees = new JSONArray();

	public static void lauchForResult(Class<?> cls, Activity act, String title, String userProperty, int requestCode) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected String setTitleName() {
		return getIntent().getStringExtra(titleKey);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}

	@Override
	protected void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void init() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.cydalin_activity_time_zone_item,
				R.id.tv_name);
		lv_list.setAdapter(adapter);
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		CommonTask.educationDegreeList(mAppHttpContext, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if ("0".equals(response.getString("ret"))) {
					mDegrees = response.getJSONArray("data");
					for (int i = 0; i < mDegrees.size(); i++) {
						adapter.add(mDegrees.getJSONObject(i).getString("localeString"));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("return", mDegrees.getJSONObject(position).getString("name"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
