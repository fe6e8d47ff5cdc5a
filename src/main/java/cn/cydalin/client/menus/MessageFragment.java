package cn.cydalin.client.menus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.MessageTask;

import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.R;
import cn.cydalin.client.activity.ChatActivity;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.Conversation;
import cn.cydalin.client.message.ReceiveCommentListActivity;
import cn.cydalin.client.message.ReceiveLikeListActivity;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.RelativeDateFormat;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 消息：收到的评论、收到的赞，和我的会话（每个有消息的订单一个），点一个会话进入该订单的聊天。
 * 每次回到本页都重新拉取会话，读过的会话不再显示未读数。
 */
public class MessageFragment extends AbsBaseMenuFragment {

	private ListAdapter mAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected int getLayoutId() {
		return R.layout.message_fragment_layout;
	}

	@Override
	protected void init() {
		setTitleName(R.string.activity_title_msg);
		imageLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayHeadPhoto(mAppContext);
		mAdapter = new ListAdapter();
		dropDownListView.setDivider(null);
		setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.rl_talk_comments).setOnClickListener(this);
		findViewById(R.id.rl_talk_likes).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getDataList();
	}

	@Override
	protected void doRefresh() {
		getDataList();
	}

	@Override
	protected void doLoadMore() {
		dropDownListView.onLoadMoreComplete();
	}

	private void getDataList() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		MessageTask.chatSession(mAppHttpContext, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if ("0".equals(response.getString("ret"))) {
					mAdapter.setData(JSON.parseArray(response.getString("data"), Conversation.class));
				} else {
					ToastUtils.show(mAppContext, response.getString("msg"));
				}
				onLoadFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
				ToastUtils.show(mAppContext, "加载失败");
				onLoadFinish();
			}
		});
	}

	private void onLoadFinish() {
		dropDownListView.onRefreshComplete();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_talk_comments) {
			ActivityUtils.startActivity(ReceiveCommentListActivity.class, getActivity());
		} else if (v.getId() == R.id.rl_talk_likes) {
			ActivityUtils.startActivity(ReceiveLikeListActivity.class, getActivity());
		}
	}

	class ListAdapter extends BaseListViewAdapter {
		void setData(List<Conversation> data) {
			list = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : View.inflate(mAppContext, R.layout.chat_session_item, null);
			final Conversation item = (Conversation) getItem(position);
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(item.getProfile_pic()),
					(ImageView) view.findViewById(R.id.iv_photo), options);
			((TextView) view.findViewById(R.id.tv_user_name)).setText(item.getFirst_name());
			((TextView) view.findViewById(R.id.tv_comment_content)).setText(item.getLast_msg());
			((TextView) view.findViewById(R.id.tv_comment_time)).setText(RelativeDateFormat
					.formatMillianStr2RelateTime(item.getLast_mag_created() * 1000 + ""));
			TextView unreads = (TextView) view.findViewById(R.id.tv_unread_count);
			unreads.setText(item.getUnreads());
			unreads.setVisibility("0".equals(item.getUnreads()) ? View.GONE : View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatActivity.lanuch(getActivity(), ChatActivity.class, item.getOrder_sn());
				}
			});
			return view;
		}
	}
}
