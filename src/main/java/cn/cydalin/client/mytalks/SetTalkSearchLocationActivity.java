/*
 * Lets the user pick a city and returns it to the caller. On start it finds the current city: if
 * the network country code is "cn" it sets up the application's shared Baidu location client and
 * waits for a fix, otherwise LocationUtil reports a city name. Either path sets isCurCityResult
 * and passes the city to getCityGeoInfoFromServerce, which typing and the search button also call.
 * The mapQuery answer fills mDataList, with the located city kept at index 0, and getCityLocale
 * then fetches the label each row shows. Tapping a row returns that row's address JSON and label.
 */
package cn.cydalin.client.mytalks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.entity.CityInfo;
import cn.cydalin.client.utils.LocationUtil;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SetTalkSearchLocationActivity extends AbsBaseActivity {
	private static final String TAG = "SetTalkSearchLocationActivity";
	private ListView lv_search_location;
	private TextView tv_clear;
	private TextView tv_search;
	private EditText et_input;
	/**
	 * Shared by the adapter and the row click listener; a list position indexes it directly.
	 */
	ListAdapter mAdapter;
	ArrayList<CityInfo> mDataList;
	private static CydalinApplication app;
	private LocationClient mBDLocationClient;
	LocationUtil locationUtil;
	private String curCity;

	/**
	 * Extra key under which lauchForResult stores userProperty.
	 */
	private static String propertyKey = "propertyKey";

	/**
	 * Opens this picker. requestCode is passed on, so the caller matches it in
	 * onActivityResult. A picked row comes back as the city's JSON under "return" and its label
	 * under "des".
	 */
	public static void lauchForResult(Class<?> cls, Activity act, String userProperty, int requestCode) {
		Intent it = new Intent(act, cls);
		it.putExtra(propertyKey, userProperty);
		act.startActivityForResult(it, requestCode);
	}

	@Override
	protected String setTitleName() {
		return "搜索城市";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_talk_search_location;
	}

	@Override
	protected void initView() {
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		et_input = (EditText) findViewById(R.id.et_input);
		lv_search_location = (ListView) findViewById(R.id.lv_search_location);
	}

	@Override
	protected void init() {
		// The list and adapter must exist before initLocation, because location callbacks write
		// into mDataList and notify mAdapter.
		mDataList = new ArrayList<CityInfo>();
		mAdapter = new ListAdapter();
		lv_search_location.setAdapter(mAdapter);

		initLocation();

	}

	@Override
	protected void setListener() {
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String city = et_input.getText().toString().trim();
				Logger.i(TAG, "afterTextChanged:" + city);
				if (city.length() > 0) {
					Logger.i(TAG, "search:" + city);
					getCityGeoInfoFromServerce(city);
				}
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = et_input.getText().toString().trim();
				if (city.length() > 0) {
					Logger.i(TAG, "search:" + city);
					getCityGeoInfoFromServerce(city);
				}
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The resulting afterTextChanged sees empty text and sends nothing, so the last
				// results stay listed.
				et_input.setText("");
			}
		});
		lv_search_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null, so the row is read straight from mDataList by position.
				CityInfo cityInfo = mDataList.get(position);
				String addressJson = cityInfo.getAddressJson();
				String des = cityInfo.getCityLabel();
				Logger.i(TAG,"addressJson:"+addressJson);
				Logger.i(TAG,"des:"+des);
				Intent ret = new Intent();
				ret.putExtra("return", addressJson);
				ret.putExtra("des", des);
				// The result is set before finish so the caller's onActivityResult receives it.
				setResult(RESULT_OK, ret);
				finish();
			}
		});
		super.setListener();
	}

	private void initLocation() {
		app = (CydalinApplication) getApplication();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String networkCountryIso = tm.getNetworkCountryIso();
		// getNetworkCountryIso gives the lowercase ISO code of the registered network; only "cn"
		// selects Baidu.
		if ("cn".equals(networkCountryIso)) {
			Logger.i(TAG, " 国内网络环境，用百度api");

			// The client belongs to the application, so the options set here apply to that shared
			// instance.
			mBDLocationClient = app.mLocationClient;
			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors); // 设置定位模式
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setIsNeedAddress(true);
			option.setOpenGps(true);

			mBDLocationClient.setLocOption(option);
			// Registered here and unregistered in onDestroy; an already started client is asked
			// for a new fix instead of being started again.
			mBDLocationClient.registerLocationListener(mBDLcListener);
			if (mBDLocationClient != null && mBDLocationClient.isStarted()) {
				mBDLocationClient.requestLocation();
			} else
				mBDLocationClient.start();
		} else {
			locationUtil = new LocationUtil(mAppContext);
			locationUtil.getCurrentCity(new LocationUtil.AddressListener() {
				@Override
				public void onRecCityName(String city) {
					Logger.i(TAG, "onRecCityName:"+city);
					isCurCityResult = true;
					getCityGeoInfoFromServerce(city);
				}
			});
		}
	}

	/**
	 * Each fix sets isCurCityResult, even one without a city; a null or empty city is then dropped
	 * by the check in getCityGeoInfoFromServerce.
	 */
	private BDLocationListener mBDLcListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			String addrStr = location.getAddrStr();
			String city = location.getCity();
			String province = location.getProvince();
			String street = location.getStreet();
			String district = location.getDistrict();

			Logger.i(TAG, "AddrStr:" + addrStr);
			Logger.i(TAG, "street:" + street);
			Logger.i(TAG, "district:" + district);
			Logger.i(TAG, "city:" + city);
			Logger.i(TAG, "province:" + province);
			Logger.i(TAG, "latitude:" + latitude);
			Logger.i(TAG, "longitude:" + longitude);
			isCurCityResult = true;

			getCityGeoInfoFromServerce(city);
		}
	};

	/**
	 * The located city, put back at the head of the list after each search answer.
	 */
	private CityInfo mCurCityInfo;
	/**
	 * True from a location result until the locale answer for the located city clears it; while
	 * true, any mapQuery success is treated as the located city.
	 */
	private boolean isCurCityResult;

	@Override
	public void onDestroy() {
		if (mBDLocationClient != null) {
			mBDLocationClient.unRegisterLocationListener(mBDLcListener);
		}
		if (locationUtil != null) {
			locationUtil.removeLcListener();
		}
		super.onDestroy();
	}
	private String jsAddress;
	/**
	 * Only the first parsed city is used, and its address JSON is data[0] as text. Example:
	 * located Beijing, then search "Shanghai" gives [Beijing, Shanghai]; another search replaces
	 * Shanghai. A ret other than "0" shows msg as a toast, exceptions such as missing fields are
	 * only logged, and a failed request changes nothing.
	 */
	private void getCityGeoInfoFromServerce(String city) {
		// Covers location fixes that carry no city name.
		if (TextUtils.isEmpty(city)) {
			Logger.i(TAG, "获取不到城市");
			return;
		}
		CydalinApplication mAppHttpContext=(CydalinApplication)CydalinApplication.context;

		CommonTask.mapQuery(mAppHttpContext, city, new CommonResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				try {
					Logger.i(TAG, "getCityGeoInfoFromServerce onSuccess:" + responseString);
					String msg = response.getString("msg");
					String result = response.getString("ret");
					if ("0".equals(result)) {
						List<CityInfo> cityInfoList = CityInfo.parseJson2Array(response);
						if (cityInfoList != null && cityInfoList.size() > 0) {
							mDataList.clear();
							JSONArray jsonArray = response.getJSONArray("data");
							// Rendered as JSON text; this is what a tapped row returns under
							// "return".
							String addrjson = jsonArray.getString(0);
							CityInfo cityInfo = cityInfoList.get(0);
							cityInfo.setAddressJson(addrjson);
							// A located-city result replaces the list; a search result is listed after the located city
							if(isCurCityResult&&cityInfo!=null){
								mCurCityInfo = cityInfo;
								mDataList.add(0,mCurCityInfo);
							}else{
								if(mCurCityInfo!=null){
									mDataList.add(0,mCurCityInfo);
								}
								mDataList.add(cityInfo);
							}
							// The rows show at once; the locale answer then fills in the label.
							mAdapter.notifyDataSetChanged();
							getCityLocale(cityInfo, isCurCityResult);
						}
					} else{
						 // Concatenation shows "null" when the response has no msg.
						 ToastUtils.show(mAppContext, "" + msg);
					}
				} catch (Exception ex) {
					Logger.e(TAG, "getCityGeoInfoFromServerce Ex:" + ex.toString() + "\n"
							+ responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});
	}

	/**
	 * Requests a readable label for a city from its formatted address, with commas turned into "|"
	 * and spaces removed, e.g. "Beijing, China" becomes "Beijing|China". With no formatted address
	 * no request is made and the row's label stays unset. Only the first data element's
	 * formatted_address is used. isCurCity is the flag's value when the request was made, not when
	 * the answer arrives.
	 */
	private void getCityLocale(final CityInfo info, final boolean isCurCity) {
		String address = info.getFormatted_address();
		if(!TextUtils.isEmpty(address)){
			address = address.replace(",", "|").replace(" ", "");
			CydalinApplication mAppHttpContext=(CydalinApplication)CydalinApplication.context;

			CommonTask.cityLocale(mAppHttpContext, address, new CommonResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					try {
						Logger.i(TAG, "getCityLocale onSuccess:" + responseString);
						String msg = response.getString("msg");
						String result = response.getString("ret");
						if ("0".equals(result)) {
							JSONArray dataJsonObj = response.getJSONArray("data");
							if (dataJsonObj != null && dataJsonObj.size() > 0) {
								JSONObject addressJson = dataJsonObj.getJSONObject(0);
								String lacale = addressJson.getString("formatted_address");
								if (isCurCity) {
									info.setCityLabel(lacale);
									// From here on, mapQuery answers are treated as searches and
									// listed after the located city.
									isCurCityResult = false;
								}else {
									// The label goes on the city this request was made for, even when
									// a later answer has replaced the list meanwhile.
									info.setCityLabel(lacale);
								}
							}
							// Runs on every ret "0" answer, even with empty data, so the label
							// shows up here.
							mAdapter.notifyDataSetChanged();
						} else{
							 // Concatenation shows "null" when the response has no msg.
							 ToastUtils.show(mAppContext, "" + msg);
						}
					} catch (Exception ex) {
						Logger.e(TAG, "getCityLocale Ex:" + ex.toString() + "\n" + responseString);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
						String responseString) {
				}
			});
		}
	}

	/**
	 * getItem and getItemId return placeholders; callers read rows from mDataList by position.
	 */
	class ListAdapter extends BaseAdapter {

		public ListAdapter() {
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when the
			// row is inflated.
			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.cydalin_activity_time_zone_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.item_cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// The item layout includes a checkbox that this picker does not use.
			viewHolder.item_cb.setVisibility(View.GONE);
			// A label that is still null, before the locale answer, leaves the row blank.
			viewHolder.tv_name.setText(mDataList.get(position).getCityLabel());

			return view;
		}

		class ViewHolder {
			CheckBox item_cb;
			TextView tv_name;
		}
	}

	@Override
	public void onBackPressed() {
		// The cancel result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		Intent ret = new Intent();
		ret.putExtra("return", "");
		setResult(RESULT_CANCELED,ret );
		super.onBackPressed();
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause for analytics session timing.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
