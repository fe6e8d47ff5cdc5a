package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;

/**
 * 年龄段：18-25、26-35、36+，返回所选年龄段的起始年龄（"18"、"26"、"36"）
 */
public class SetAgeActivity extends AbsBaseActivity {
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private static final String[] AGES = { "18", "26", "36" };
	private ListView lv_list;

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
		String[] ranges = { getString(R.string.age_range_small), getString(R.string.age_range_middle),
				getString(R.string.age_range_large) };
		lv_list.setAdapter(new ArrayAdapter<String>(this, R.layout.cydalin_activity_time_zone_item, R.id.tv_name, ranges));
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("return", AGES[position]);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
