/*
 * Search screen that lists a "current location" row above up to ten recent city searches, or above
 * a fixed default city list when the history table is empty. The current city comes from the Baidu
 * location client when the network country code is "cn", and from LocationUtil otherwise; the
 * located city is also inserted at the front of the list. Submitting a keyword from the enter key,
 * the search button or a row tap stores it as the newest history row and opens
 * SearchResultActivity with it. The listener registered on the app-wide Baidu client is removed in
 * onDestroy.
 */
package cn.cydalin.client.activity;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.db.dao.SearchHistoryDao;
import cn.cydalin.client.entity.SearchHistory;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.LocationUtil;
import cn.cydalin.client.utils.Logger;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AbsBaseActivity implements View.OnClickListener {

	private EditText et_input;
	private TextView tv_clear;
	private TextView tv_search;
	ListView listview;
	LocationAdapter adapter;
	private List<String> locations;
	private static String TAG = null;
	private static CydalinApplication app;
	private static SearchHistoryDao searchHistoryDao = null;
	private LocationClient mBDLocationClient;
	/** This screen's listener on the app-wide client, removed again in onDestroy. */
	private BDLocationListener mLocationListener;
	private Thread mThread;
	private static Boolean threadrunning = false;
	private static final int MSG_SUCCESS = 0;
	LocationUtil locationUtil;
	private String mCurCity;
	private static TextView tv_CurrentLocation;

	@Override
	protected String setTitleName() {
		return "搜索";
	}

	@Override
	protected int getLayoutId() {

		// TAG is set here as a side effect and stays null until this runs; it names the page for
		// MobclickAgent and for log lines.
		TAG = getClass().getSimpleName();

		return R.layout.fragment_search_default;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_actionbar).setVisibility(View.VISIBLE);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		et_input = (EditText) findViewById(R.id.et_input);
	}

	@Override
	protected void init() {
		app = (CydalinApplication) getApplication();
		listview = (ListView) findViewById(R.id.lv_search_location);
		searchHistoryDao = SearchHistory.getSearchHistoryDao(this.getApplicationContext());
		QueryBuilder<SearchHistory> qb = searchHistoryDao.queryBuilder();
		// Newest ten rows first: descending id works as recency because goToSearchResult
		// re-inserts each search as a fresh row.
		List<SearchHistory> list = qb.where(SearchHistoryDao.Properties.Id.ge(0))
				.orderDesc(SearchHistoryDao.Properties.Id)
				.limit(10)
				.list();
		locations = new ArrayList<String>();
		if (list.size() <= 0) {
			locations = new ArrayList<String>();
			locations.add("北京");
			locations.add("上海");
			locations.add("厦门");
			locations.add("南京");
			locations.add("西藏");
			locations.add("成都");
			locations.add("广州");
		} else {
			for (int i = 0; i < list.size(); i++) {
				SearchHistory item = list.get(i);
				locations.add(item.getCityname().toString());
			}
		}
		// The adapter holds this same list object, so the location callbacks that add to locations
		// change what it shows once notified.
		adapter = new LocationAdapter(locations);
		listview.setAdapter(adapter);
		initLocation();
	}

	@Override
	protected void setListener() {
		tv_search.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		et_input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on ACTION_DOWN so one key press does not search twice, and returns
				// true to consume it.
				if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
					goToSearchResult();
					return true;
				}
				return false;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the current-location header and only searches once a city is known;
				// other rows are shifted by one, so row 1 maps to locations index 0.
				if (position == 0) {
					if(!TextUtils.isEmpty(mCurCity)){
						et_input.setText(mCurCity);
						goToSearchResult();
					}
				} else {
					et_input.setText(locations.get(position - 1));
					goToSearchResult();
				}
			}
		});
		super.setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			goToSearchResult();
			break;
		case R.id.tv_clear:
			et_input.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 根据输入值,跳到搜索结果
	 */
	private void goToSearchResult() {
		String keyword = et_input.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			QueryBuilder<SearchHistory> qb = searchHistoryDao.queryBuilder();
			// Removing rows with the same city name before inserting keeps one entry per city and
			// gives it the highest id, so it sorts first next time. The visit count restarts at 1.
			DeleteQuery<SearchHistory> deleteQuery = qb.where(SearchHistoryDao.Properties.Cityname.eq(keyword))
					.buildDelete();
			deleteQuery.executeDeleteWithoutDetachingEntities();
			
			SearchHistory item = new SearchHistory();
			item.setCityname(keyword);
			item.setVisitnum(1);
			searchHistoryDao.insert(item);
			Intent intent = new Intent(this,SearchResultActivity.class);
			intent.putExtra("search", keyword);
			ActivityUtils.startActivity(intent , this);
		}
	}

	private class LocationAdapter extends BaseAdapter {

		private List<String> locations;

		public LocationAdapter(List<String> locations) {
			this.locations = locations;
		}

		public int getCount() {
			// One extra row for the current-location header; with a null list only the header is
			// shown.
			return (locations != null ? locations.size() + 1 : 1);
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.cydalin_search_location_item, parent, false);
				holder = new ViewHolder();
				holder.location = (TextView) convertView.findViewById(R.id.tv_location);
				holder.arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.location.setTextSize(16.0f);
			if (position == 0) {
				if(!TextUtils.isEmpty(mCurCity)){
					holder.location.setText("当前位置(" + mCurCity + ")");
				}else{
					holder.location.setText("当前位置");
				}
				tv_CurrentLocation = holder.location;
			} else {
				// Non-header rows hide the arrow, which stays visible only on the header.
				holder.arrow.setVisibility(View.GONE);
				holder.location.setText(locations.get(position - 1));
			}

			return convertView;
		}

		class ViewHolder {
			TextView arrow;
			TextView location;
		}

	}

	private void initLocation() {
		app = (CydalinApplication) getApplication();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getNetworkCountryIso();
		// Chooses the location source from the network country ISO code.
		if ("cn".equals(countryCode)) {
			Logger.e(TAG, "国内");
			mBDLocationClient = app.mLocationClient;
			LocationClientOption option = new LocationClientOption();
			// Device_Sensors mode with GPS on, bd09ll coordinates, and address lookup enabled;
			// address lookup is what lets getCity return a city name.
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			option.setOpenGps(true);
			mBDLocationClient.setLocOption(option);
			// The listener is kept in a field so onDestroy can unregister it from the shared
			// client.
			mBDLocationClient.registerLocationListener(mLocationListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						location.getAddrStr();
						String city = location.getCity();
						location.getProvince();
						location.getStreet();
						location.getDistrict();
						mCurCity = city;
						if(!TextUtils.isEmpty(mCurCity)){
							// Puts the located city at the front of the list, so besides the
							// header it also appears as the first ordinary row, then refreshes the
							// view.
							locations.add(0, mCurCity);
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
			// If the shared client is already running, a single new fix is requested; otherwise
			// starting it delivers fixes to the listener.
			if (mBDLocationClient != null && mBDLocationClient.isStarted()) {
				mBDLocationClient.requestLocation();
			} else {
				mBDLocationClient.start();
			}
		} else {
			Logger.e(TAG, "国外");
			locationUtil = new LocationUtil(mAppContext);
			locationUtil.getCurrentCity(new LocationUtil.AddressListener() {
				@Override
				public void onRecCityName(final String city) {
					Logger.i(TAG, "onRecCityName:" + city);
					mCurCity = city;
					if(!TextUtils.isEmpty(mCurCity)){
						locations.add(0, mCurCity);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		if (mBDLocationClient != null) {
			// Unregistered before super.onDestroy so the app-wide client stops calling into this
			// finished screen.
			mBDLocationClient.unRegisterLocationListener(mLocationListener);
		}
		super.onDestroy();
	}
}
