/*
 * Lets the user pick up to three tags from a list fetched from the server and returns the picked
 * tags joined by "|". init starts with an empty list and adapter, then getTags requests the tags
 * and, when ret is "0", refills the list with unticked tags and refreshes the adapter. Row clicks
 * and each row's checkbox listener both enforce the three-tag cap and store the tick in mDataList.
 * The confirm button in the title bar, the title-bar back button and the back key all finish with
 * the joined tags in "return", as OK, or CANCELED when nothing is ticked.
 */
package cn.cydalin.client.mytalks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

public class SetTalkTagsActivity extends AbsBaseActivity {
	
	protected static final String TAG = "MyTalkTagsActivity";
	private static String titleKey="titleKey";
	private static String propertyKey="propertyKey";
	private TextView enter_btn;
	private ListView lv_list;
	private ListAdapter mAdapter;
	ArrayList<MyTag> mDataList;
	private String property;
	
	public static void lauchForResult(Class<?> cls, Activity act, String title,String userProperty, int requestCode) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}
	/**
	 * This overload leaves the title extra unset, so setTitleName falls back to the tags title for
	 * screens started through it.
	 */
	public static void lauchForResult(Class<?> cls, Activity act, String userProperty, int requestCode) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected String setTitleName() {
		// Uses the title passed at launch when there is one; otherwise the default tags title.
		String title = getIntent().getStringExtra(titleKey);
		return title != null ? title : getString(R.string.my_talk_title_tags);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}
	
	@Override
	protected void init() {
		// The list starts empty and rows appear only after getTags' response arrives; on failure
		// or a ret other than "0" it stays empty.
		mDataList=new ArrayList<MyTag>();
		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);
		
		getTags();
	}
	
	@Override
	protected void initView() {
    	lv_list = (ListView) findViewById(R.id.lv_list);
    	enter_btn=(TextView) findViewById(R.id.tv_attention);
    	enter_btn.setText("确定");
	}
	
	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.i(TAG, "position:" + position);
				CheckBox cBox = (CheckBox) view.findViewById(R.id.item_cb);
				// At most three tags may be selected; unchecking is always allowed
				if(getSelectedCount()<3){
					cBox.setChecked(!cBox.isChecked());
				}else{
					if(cBox.isChecked()){
						cBox.setChecked(!cBox.isChecked());
					}else{
						ToastUtils.show(mAppContext, "最多选三个标签");
					}
				}
				// With three ticked, tapping an unticked row shows the toast and leaves the box
				// unticked, so false is stored; tapping a ticked row unticks it and stores false.
				mDataList.get(position).setSelected(cBox.isChecked());
				Logger.i(TAG, "setOnItemClickListener:" + cBox.isChecked());
			}
		});
		// 右上角“确定”与返回一样带回所选标签
		enter_btn.setVisibility(View.VISIBLE);
		enter_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm reuses onBackPressed, so it returns the same result as the back key.
				onBackPressed();
			}
		});
		setTitleBarBackBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the result as onBackPressed does: an empty ids string gives CANCELED,
				// anything else OK.
				String ids = getFomatSelectIds();
				Intent intent = new Intent();
				intent.putExtra("return", ids);
				if (ids.length() > 0) {
					setResult(Activity.RESULT_OK, intent);
				} else {
					setResult(Activity.RESULT_CANCELED, intent);
				}
				finish();
			}
		});
	}
	
	/**
	 * Counts ticked tags across the whole list; both cap checks compare this number to 3.
	 */
	private int getSelectedCount(){
		int count=0;
		for(MyTag t:mDataList){
			if(t.isSelected){
				count++;
			}
		}
		return count;
	}
	
	private void getTags() {
		// Passes the application-wide context to the request rather than this activity.
		CydalinApplication mAppHttpContext=(CydalinApplication) CydalinApplication.context;
		ExperienceTask.getSysTags(mAppHttpContext, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {

				String msg = response.getString("msg");
				String ret = response.getString("ret");

				// Any ret other than "0" returns early and leaves the current list and rows as
				// they were.
				if (!"0".equals(ret)) {
					return;
				} else {
					// Clearing first makes a later response replace the list rather than append to
					// it; every tag starts unticked, so earlier ticks are dropped.
					mDataList.clear();
					JSONArray jsonArray=response.getJSONArray("tags");
					for (int i = 0; i < jsonArray.size(); i++) {
						MyTag tag=new MyTag();
						String tagdes=jsonArray.getString(i);
						tag.setDes(tagdes);
						tag.setSelected(false);
						mDataList.add(tag);
					}
					// Without this call the ListView keeps its old row count and never shows the
					// new tags.
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Nothing ticked gives an empty ids string and RESULT_CANCELED; the "return" extra is set
		// in both cases.
		String ids = getFomatSelectIds();
		Intent intent = new Intent();
		intent.putExtra("return", ids);
		if (ids.length() > 0) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED, intent);
		}
		finish();
	}
	
	private String getFomatSelectIds(){
		// Joins ticked descriptions with "|" and drops the trailing separator: "a" and "b" ticked
		// give "a|b|", then "a|b"; none ticked gives "".
		String idS = "";
		for (MyTag  tag : mDataList) {
			if(tag.isSelected()){
				idS+=tag.getDes()+"|";
			}
		}
		if(idS.length()>1){
			idS=idS.substring(0, idS.length()-1);
		}
		return idS;
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class ListAdapter extends BaseAdapter{
		
		public int getCount() {
			return mDataList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.cydalin_activity_time_zone_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.item_cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// The tag's description is both the row label and the value joined into the result.
			holder.tv_name.setText(mDataList.get(position).getDes());
			holder.item_cb.setVisibility(View.VISIBLE);
			// Reapplies the stored tick on a recycled row before the new listener is bound; the old
			// listener, tied to the row's previous position, is dropped first.
			holder.item_cb.setOnCheckedChangeListener(null);
			holder.item_cb.setChecked(mDataList.get(position).isSelected);
			final ViewHolder holderRef=holder;
			holder.item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// This row's flag is still false here, so the count covers only other rows:
					// three others ticked undoes the new tick. setChecked(false) re-enters this
					// listener with isChecked false, which stores false.
					if(isChecked&&getSelectedCount()>=3){
						holderRef.item_cb.setChecked(false);
						ToastUtils.show(mAppContext, "最多只能选3个标签");
					}
					// Reads the box again rather than using isChecked, since the cap check may
					// have just unticked it.
					mDataList.get(position).setSelected(holderRef.item_cb.isChecked());
				}
			});
			return view;
		}
		
		class ViewHolder{
			TextView tv_name;
			CheckBox item_cb;
		}
		public boolean isEnabled(int position) {
			return true;
		}
	}
	/**
	 * One tag from the server: its description and whether it is ticked.
	 */
	private class MyTag{
		private boolean isSelected;
		private String des;
		
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public String getDes() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
		
	}
}
