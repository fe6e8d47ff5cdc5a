/*
 * Shows the user's followed-expert count and a list of wished-for city names. init builds an
 * ArrayAdapter over the cities list and fires two independent requests. One request puts the total
 * in the title; the other refills cities and switches between the loading, prompt and list states.
 * Tapping a prompt reruns both requests through reload and onClick.
 */
package cn.cydalin.client.menus;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CollectionTask;

import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的兴趣：关注的达人数和想去的城市（关注的达人所在城市）
 */
public class InterestFragment extends AbsBaseMenuFragment {

	private TextView tv_interest_title;
	private ListView listview;
	/**
	 * The adapter is built over this same list, so the list is changed in place and
	 * notifyDataSetChanged is called; replacing the list object would cut it off from the adapter.
	 */
	private List<String> cities = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_fragment_interest;
	}

	@Override
	protected void initView() {
		tv_interest_title = (TextView) findViewById(R.id.tv_interest_title);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void init() {
		setTitleName("我的兴趣");
		// Must run before requestHttp, so that the callbacks find mAdapter already set.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cities);
		listview.setAdapter(mAdapter);
		requestHttp();
	}

	private void requestHttp() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// Failure here is ignored, so on error the title keeps its layout text; only the cities
		// request drives the loading and prompt states.
		CollectionTask.getFollowTotal(mAppHttpContext, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				// A ret of "0" counts as success; any other ret leaves the title unchanged.
				if ("0".equals(response.getString("ret"))) {
					tv_interest_title.setText("关注的达人：" + response.getString("total"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});

		CollectionTask.getUserWishedCities(mAppHttpContext, new CommonResponseHandler() {

			@Override
			public void onStart() {
				showLoading(listview);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (!"0".equals(response.getString("ret"))) {
					showPrompt(listview, response.getString("msg"));
					return;
				}
				// Clearing first keeps a reload from appending duplicates.
				cities.clear();
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.size(); i++) {
					// Each array entry adds its locality string; an entry without one adds null.
					cities.add(data.getJSONObject(i).getString("locality"));
				}
				mAdapter.notifyDataSetChanged();
				if (cities.isEmpty()) {
					showPrompt(listview, "亲，还没有关注的达人哦！");
				} else {
					showListView(listview);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
				showPrompt(listview, "访问失败,点击重新加载");
			}
		});
	}

	@Override
	protected View.OnClickListener reload() {
		// Returning this makes a tap on the prompt call onClick, which repeats both requests.
		return this;
	}

	@Override
	public void onClick(View v) {
		requestHttp();
	}
}
