/*
 * Shows the list of likes the user has received. init shows the reply cached in preferences under
 * TAG straight away, then requests fresh data. request is the one network call and can be
 * overridden; getDataList's callback parses the reply, sorts it with the highest numeric id first,
 * stores the raw text as the new cache and redraws. ListAdapter reads the activity's dataList
 * field on every call, so replacing that list and calling notifyDataSetChanged is enough to
 * refresh the rows. Refresh restarts from page 1, while load-more fetches nothing and only stops
 * the indicator.
 */
package cn.cydalin.client.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.MessageTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.activity.base.AbsBaseListActtivity;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.PreferencesUtils;
import cn.cydalin.client.utils.RelativeDateFormat;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class ReceiveLikeListActivity extends AbsBaseListActtivity {
	/**
	 * Set from the runtime class name in getLayoutId and used both as the log tag and as the
	 * preferences key of the cached reply, so a subclass keeps its own cache.
	 */
	private static String TAG = "";
	/**
	 * Replaced with a new list after each successful fetch rather than filled in place; the
	 * adapter always reads this field, not a copy.
	 */
	protected List<ReceiveMsg> dataList;
	private ListAdapter mAdapter;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected String setTitleName() {
		return "收到的赞";
	}

	@Override
	protected int getLayoutId() {
		TAG = getClass().getSimpleName();
		return R.layout.chat_session_layout;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void init() {
		imageLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayHeadPhoto(mAppContext);
		dataList = new ArrayList<ReceiveMsg>();
		mAdapter = new ListAdapter();
		dropDownListView.setDivider(null);
		setAdapter(mAdapter);
		// The cache is shown before the request goes out, so the user sees the last reply while
		// the new one loads; the network result then replaces it.
		getCacheData();
		getDataList();
	}

	private void getCacheData() {
		dropDownListView.showReflesting();
		String response = PreferencesUtils.getString(mAppContext, TAG, "");
		// An empty or missing cache leaves the list empty until the request returns.
		if (TextUtils.isEmpty(response) == false) {
			List<ReceiveMsg> dataList = ReceiveMsg
					.parseJson2Array(response);
			showLoading(dropDownListView, "正在更新...");
			// Cleared and refilled in place here, unlike the network path, which swaps in a new
			// list.
			ListUtils.clear(this.dataList);
			this.dataList.addAll(dataList);
			showListView(dropDownListView);
		}
	}

	@Override
	protected void doLoadMore() {
		// There is no second page: load-more only ends the indicator.
		onLoadFinish();
	}

	@Override
	protected void doRefresh() {
		setCurrPage(1);
		getDataList();
	}

	protected void getDataList() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		request(mAppHttpContext, new CommonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				Logger.i(TAG, "getDataList onSuccess :" + responseString);
				// The body is parsed again from responseString; ret "0" marks success, and
				// otherwise msg carries the text that is toasted.
				JSONObject jsonObject = JSONObject.parseObject(responseString);
				String msg = jsonObject.getString("msg");
				if ("0".equals(jsonObject.getString("ret"))) {
					dataList = ReceiveMsg
							.parseJson2Array(responseString);
					// reverseOrder over ReceiveMsg.compareTo puts the largest numeric id first,
					// e.g. ids 5, 12, 7 become 12, 7, 5.
					Collections.sort(dataList, Collections.reverseOrder());
					// Only a successful reply is cached, so a failed request keeps the previous
					// cache for the next launch.
					PreferencesUtils.putString(mAppContext, TAG,
							responseString);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.show(mAppContext, "" + msg);
				}
				if (dataList != null) {
					Logger.i(TAG, "getDataList dataList :" + dataList.size());
				}
				onLoadFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				Logger.i(TAG, "getDataList onFailure :" + responseString);
				// A failed request leaves the current rows, cached or earlier, on screen.
				onLoadFinish();
			}
		});
	}

	/** 收到的赞; a subclass lists other received messages in the same rows. */
	protected void request(CydalinApplication app, CommonResponseHandler handler) {
		// The handler is passed through unchanged; parsing and caching live in its callbacks in
		// getDataList.
		MessageTask.experienceLikes(app, handler);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more state, since either may have started the
	 * request, then redraws.
	 */
	public void onLoadFinish() {
		dropDownListView.onRefreshComplete();
		dropDownListView.onLoadMoreComplete();
		mAdapter.notifyDataSetChanged();
	}
	
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View converView, ViewGroup parentView) {
			View view;
			ViewHolder holder;
			// 检查是否可复用
			if (converView != null && converView instanceof LinearLayout) {
				// A recycled view is reused only if it is a LinearLayout; it then carries the
				// ViewHolder set as its tag when it was first inflated.
				view = converView;
				holder = (ViewHolder) view.getTag();
			} else {
				// Inflated without a parent; the holder keeps each child lookup so later binds
				// skip findViewById.
				view = View.inflate(mAppContext, R.layout.receive_comment_item,
						null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.item_layout = view.findViewById(R.id.item_layout);
				holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
				holder.iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
				holder.tv_user_name = (TextView) view
						.findViewById(R.id.tv_user_name);
				holder.tv_comment_time = (TextView) view
						.findViewById(R.id.tv_comment_time);
				holder.tv_be_comment_content = (TextView) view
						.findViewById(R.id.tv_be_comment_content);
				holder.tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
			}
			final ReceiveMsg item = dataList.get(position);
			fillData2View(holder, item);
			// A new listener is set on each bind so it captures this position's item; a recycled
			// row would otherwise open the item it showed before.
			holder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getExperience_id falls back to talk_id when experience_id is empty.
					String talk_id = item.getExperience_id();
					CommentDetailsActivity.lanuch(ReceiveLikeListActivity.this,
							CommentDetailsActivity.class, talk_id);
				}
			});
			return view;
		}

		private void fillData2View(ViewHolder holder, ReceiveMsg item) {
			if (item != null) {
				try {
					String profile_pic = item.getProfile_pic();
					imageLoader.displayImage(
							ImageUrlUtils.proccessNetUrl(profile_pic),
							holder.iv_photo, options);
					holder.tv_user_name.setText(item.getFirst_name());
					String create_time = item.getCreate_time();
					// create_time holds seconds, and times 1000 gives milliseconds, e.g. "1500"
					// becomes 1500000, which is passed on as a string.
					long currTime = Long.parseLong(create_time) * 1000;
					String formatTime = RelativeDateFormat
							.formatMillianStr2RelateTime(currTime + "");
					holder.tv_comment_time.setText(formatTime);
					holder.tv_be_comment_content.setText(item.getComment_content());
					holder.tv_comment_content.setVisibility(View.GONE);
					holder.tv_be_comment_content.setText(item.getTitle());
					holder.tv_be_comment_content.setBackgroundColor(Color.TRANSPARENT);
					holder.iv_verified.setVisibility(View.GONE);
				} catch (NumberFormatException e) {
					Logger.i(TAG, "fileData Ex:" + e.toString());
				}
			}
		}

		class ViewHolder {
			View item_layout;
			ImageView iv_photo;
			ImageView iv_verified;
			TextView tv_user_name;
			TextView tv_be_comment_content;
			TextView tv_comment_content;
			TextView tv_comment_time;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session for this screen opens and closes with the
		// activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
