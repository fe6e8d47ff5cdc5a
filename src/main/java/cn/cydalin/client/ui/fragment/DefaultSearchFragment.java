/*
 * Shows a search screen with an input box and a list whose first row is the device's current
 * address and whose other rows are up to ten recent searches, or a fixed set of city names when no
 * history is stored. Choosing a row, pressing Enter or tapping the search label records the
 * keyword in the search history table and opens SearchResultActivity with it. locate() starts the
 * application's shared LocationClient and a thread that keeps posting MSG_SUCCESS to the static
 * handler. That handler reads app.currentPosition and writes the address into the first row's
 * TextView. The static threadrunning flag ties these together: the handler and onDestroyView clear
 * it, which ends the thread.
 */
package cn.cydalin.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.BaseFragment;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.SearchResultActivity;
import cn.cydalin.client.db.dao.SearchHistoryDao;
import cn.cydalin.client.entity.SearchHistory;
import cn.cydalin.client.utils.ActivityUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultSearchFragment extends BaseFragment implements
		View.OnClickListener {
	private static String TAG=null;
    private static final int MSG_SUCCESS = 0;
	private TextView tv_search ;
	private TextView tv_clear ;
	private EditText et_input ;
	private Thread mThread;
	private LocationClient mLocationClient;
	/**
	 * Both are static so the static handler and getCurrentAddress can reach them; app is set in
	 * onCreateView and tv_CurrentLocation in the adapter's getView for row 0.
	 */
	private static CydalinApplication app;
	private static TextView tv_CurrentLocation;
	
	/**
	 * True while the polling thread loops; locate() starts no second thread while it is set.
	 */
	private static Boolean threadrunning = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that initialises this class. Each
	 * MSG_SUCCESS rereads the address and writes it into the row only when the address is
	 * non-empty.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				String address = getCurrentAddress();
				if (!TextUtils.isEmpty(address)) {
					try {
						if (tv_CurrentLocation != null) {
							tv_CurrentLocation.setText("当前位置("+address+")");
							// The loop stops only once an address has actually been shown; while
							// tv_CurrentLocation is still null, polling continues.
							threadrunning = false;
						}
					} catch (Exception e) {

					}
				}
				break;
			}
		};
	};
	private List<String> locations;
	public String cityName;
	private static SearchHistoryDao searchHistoryDao = null;
	/**
	 * Joins province, city and district when the map is non-empty and at least one part is
	 * non-empty, otherwise returns null. Example: "P", "" and "D" give "PD".
	 */
	private static String getCurrentAddress(){
		String address = null;
		HashMap<String, String> location = app.currentPosition;
		if (!location.isEmpty()) {
			String province = location.get("province");
			String city = location.get("city");
			String district = location.get("district");
			if(!province.isEmpty()||!city.isEmpty()||!district.isEmpty()){
				address= province+city+district;
			}
		}
		return address;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        TAG = getClass().getSimpleName();
		// Inflation uses attachToRoot false, so the view is returned for the framework to attach.
		ViewGroup parentView = (ViewGroup) getView();
		View view = inflater.inflate(R.layout.fragment_search_default,
				parentView, false);
		initSearchView(view);
		setListener();
		// app must be set before locate() runs and before the adapter asks getCurrentAddress for
		// row 0.
		app = (CydalinApplication) getActivity().getApplication();
		mLocationClient = app.mLocationClient;

		ListView association = (ListView) view
				.findViewById(R.id.lv_search_location);
		searchHistoryDao = SearchHistory.getSearchHistoryDao(getActivity());
		QueryBuilder<SearchHistory> qb = searchHistoryDao.queryBuilder();
		// Rows with Id ≥ 0, highest Id first, at most 10.
		List<SearchHistory> list = qb.where(SearchHistoryDao.Properties.Id.ge(0)).orderDesc(SearchHistoryDao.Properties.Id).limit(10).list();
		locations = new ArrayList<String>();
		// With no stored history, a fixed list of cities is shown instead.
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
		// The adapter puts the current-location row in front, so list row n shows locations[n-1].
		association.setAdapter(new LocationAdapter(locations));
		association.setOnItemClickListener(mListener);

		// Called on every view creation; the guard in locate() keeps it to one polling thread.
		locate();
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// parentActivity comes from BaseFragment and may be null, hence the check before setting
		// the title.
		if(parentActivity != null){
			parentActivity.setTitleName(getString(R.string.search));
		}
	}

	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If there is no address yet, tapping row 0 asks for a location again instead of
			// searching.
			if (position == 0) {
				String address = getCurrentAddress();
				if (address == null || address.isEmpty()) {
					locate();
				} else {
					et_input.setText(address);
					goToSearchResult();
				}
			} else {
				// Offset by one because row 0 is the current-location row.
				et_input.setText(locations.get(position - 1));
				goToSearchResult();
			}

		}
	};

	private void setListener() {
		tv_search.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
	}

	/**
	 * The flag is set before the thread starts, so a second call made while it loops does nothing.
	 * If the client is already running it only requests a new fix; otherwise it starts the client.
	 */
	private void locate() {
		if (!threadrunning) {
			mThread = new Thread(runnable);
			threadrunning = true;
			mThread.start();
			
			InitLocation();
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				mLocationClient.start();
			}
		}
		
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// Requests device-sensor positioning in bd09ll coordinates, with address details and GPS
		// enabled.
		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);

	}

	// Keeps asking the handler to refresh the current location until an address is shown or the
	// view is destroyed
	Runnable runnable = new Runnable() {

		public void run() {
			while (threadrunning) {
					mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
			}
		}
	};

	private void initSearchView(View view) {
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		et_input = (EditText) view
				.findViewById(R.id.et_input);
		et_input.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only ACTION_DOWN is handled, so one Enter press triggers one search instead of
				// two.
				if(KeyEvent.KEYCODE_ENTER==keyCode&&event.getAction()==KeyEvent.ACTION_DOWN){
					goToSearchResult();
					handled = true;
				}
				return handled;
			}
		});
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
	 * A non-empty keyword first has its existing history rows with the same city name deleted,
	 * then one new row is inserted with visitnum 1, so each keyword is stored once. An empty
	 * keyword skips the history but still opens the result screen.
	 */
	private void goToSearchResult() {
		// 输入值传递给下一个activity
		String keyword = et_input.getText().toString().trim();
		if(!keyword.isEmpty()){
		QueryBuilder<SearchHistory> qb = searchHistoryDao.queryBuilder();
		DeleteQuery<SearchHistory> deleteQuery = qb.where(SearchHistoryDao.Properties.Cityname.eq(keyword)).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
		
		SearchHistory item = new SearchHistory();
		item.setCityname(keyword);
		item.setVisitnum(1);
		searchHistoryDao.insert(item);
		}
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		// The result screen receives the keyword under the "search" extra.
		intent.putExtra("search",keyword);
		ActivityUtils.startActivity(intent, getActivity());		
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
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the location thread; a new view calls locate() again
		threadrunning = false;
	}

	/**
	 * Reports one more row than its list holds: row 0 is the current location and the remaining
	 * rows map to locations[position-1].
	 */
	private class LocationAdapter extends BaseAdapter {
		private List<String> locations;

		public LocationAdapter(List<String> locations) {
			this.locations = locations;
		}

		@Override
		public int getCount() {

			return locations.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the string.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Builds a new row only when nothing can be recycled; a recycled row gets its cached
			// views back from its tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.cydalin_search_location_item, parent, false);
				holder = new ViewHolder();
				holder.location = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.arrow = (TextView) convertView
						.findViewById(R.id.tv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.location.setTextSize(16);
			if (position == 0) {
				String address = getCurrentAddress();
				if (address == null || address.isEmpty()) {
					holder.location.setText("当前位置");
				} else {
					holder.location.setText("当前位置("+address+")");
				}
				// Keeps this row's TextView so the static handler can later write the address into
				// it.
				tv_CurrentLocation = holder.location;
			} else {
				// The arrow is hidden on history rows and left as inflated on row 0.
				holder.arrow.setVisibility(View.GONE);
				holder.location.setText(locations.get(position - 1));
			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView location;
		TextView arrow;
	}
}
