/*
 * List adapter for a chat thread that keeps its own list of ChatEntity messages and shows each one
 * in one of two row layouts, chosen by whether the message is outgoing. Rows are recycled per type
 * through a ChatHolder kept as the view tag, and fillItemData writes the time, sender name,
 * content, avatar and verified badge. Messages enter only through the add methods: the list form
 * of addChatEntiryAtLast appends only ids above the current last id, and addChatEntiryAtFirst
 * prepends only ids below the current first id. Each add refreshes the list and returns the new
 * message count.
 */
package cn.cydalin.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.entity.ChatEntity;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.Logger;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天adapter
 *
 */
public class ChatAdapter extends BaseAdapter {

	private static final String TAG = "ChatAdapter";
	/**
	 * These are the view type ids returned by getItemViewType, and they must stay within 0 to
	 * getViewTypeCount()-1, here 0 and 1.
	 */
	public static final int FROM_MSG = 0;
	public static final int TO_MSG = 1;
	private Context context = null;
	private List<ChatEntity> chatList = null;// 聊天内容
	private LayoutInflater inflater = null;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ChatAdapter(Context context) {
		this.context = context;
		// The list starts empty, and the adapter fills it only through the add methods.
		this.chatList = new ArrayList<ChatEntity>();
		imageLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayHeadPhoto(context);
	}

	/**
	 * 获取消息的数量
	 */
	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatEntity entity = chatList.get(position);
		// Outgoing messages map to TO_MSG and all others to FROM_MSG, and ListView only hands back
		// a recycled view of the same type, which is why getView can reuse the holder without
		// checking its layout.
		return entity.isToMsg() ? TO_MSG : FROM_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		int type = getItemViewType(position);
		ChatHolder chatHolder = null;
		if (convertView == null) {
			switch (type) {
			case FROM_MSG: {
				convertView = inflater.inflate(R.layout.chat_from_item, null);
			}
				break;
			case TO_MSG: {
				convertView = inflater.inflate(R.layout.chat_to_item, null);
			}
				break;
			}
			chatHolder = new ChatHolder();
			convertView.setTag(chatHolder);
			initItemView(chatHolder, convertView);
		} else {
			chatHolder = (ChatHolder) convertView.getTag();
		}
		ChatEntity chatEntity = chatList.get(position);
		// Both new and recycled rows are filled here, so a reused view never keeps the previous
		// message.
		fillItemData(chatHolder, chatEntity);
		return convertView;
	}

	private void initItemView(ChatHolder chatHolder, View convertView) {
		chatHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		chatHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		chatHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		chatHolder.iv_photo = (ImageView) convertView
				.findViewById(R.id.iv_photo);
		chatHolder.iv_verified = (ImageView) convertView
				.findViewById(R.id.iv_verified);
	}

	private void fillItemData(ChatHolder chatHolder, ChatEntity chatEntity) {
		ChatEntity.SendUser send_user = chatEntity.getSend_user();
		String create_time = chatEntity.getCreated();
		// The created value is parsed as seconds and multiplied by 1000 to get milliseconds, e.g.
		// "1500000000" becomes 1500000000000, and a null or non-numeric value makes parseLong
		// throw.
		String longToDate = DateUtils.longToDate("yyyy-MM-dd HH:mm",
				Long.parseLong(create_time) * 1000);
		chatHolder.tv_time.setText(longToDate);
		chatHolder.tv_name.setText(send_user.getFirst_name());
		chatHolder.tv_content.setText(chatEntity.getContent());
		imageLoader.displayImage(
				ImageUrlUtils.getUrl(send_user.getProfile_pic()),
				chatHolder.iv_photo, options);
		// Visibility is set on both branches so a recycled row never keeps the previous sender's
		// badge.
		if (send_user.isBaseVerified())
			chatHolder.iv_verified.setVisibility(View.VISIBLE);
		else
			chatHolder.iv_verified.setVisibility(View.GONE);

	}

	public class ChatHolder {
		TextView tv_time;
		TextView tv_name;
		TextView tv_content;
		ImageView iv_photo;
		ImageView iv_verified;
	}

	/**
	 * 添加chatEntity
	 * 
	 * @param chatEntiry
	 */
	public int addChatEntiryAtLast(ChatEntity chatEntiry) {
		if (chatList == null)
			chatList = new ArrayList<ChatEntity>();

		// Unlike the list form, no id check is made here, so the message is always appended.
		chatList.add(chatEntiry);
		notifyDataSetChanged();
		return chatList.size();
	}

	public int addChatEntiryAtLast(List<ChatEntity> list) {
		// With no current messages there is no id to compare against, so the whole batch is taken
		// as it comes.
		if (chatList == null || chatList.isEmpty()) {
			chatList = new ArrayList<ChatEntity>();
			chatList.addAll(list);
			notifyDataSetChanged();
		} else {// 如果不是空的就需要判断 现有数据是否包含list中的数据，如果已经存在就不添加
			// Only the last message's id is compared, so it is treated as the highest id held; for
			// example, with a last id of 40, incoming ids 38, 41 and 42 add only 41 and 42.
			int lastId = chatList.get(getDataSize() - 1).getId();
			List<ChatEntity> filterNewMsg = filterNewMsg(list, lastId);
			Logger.i(TAG, "lastId："+lastId);
			if (filterNewMsg.size() > 0) {
				Logger.i(TAG, "本次更新：" + filterNewMsg.size() + "条数据");
				chatList.addAll(filterNewMsg(list, lastId));
				notifyDataSetChanged();
			} else {
				Logger.i(TAG, "本次没有新数据 ");
			}
		}
		// The returned count includes the messages just added and is unchanged when nothing new
		// arrived.
		return chatList.size();
	}

	/**
	 * 过滤出新数据
	 * @param list
	 * @param curLastId
	 * @return
	 */
	private List<ChatEntity> filterNewMsg(List<ChatEntity> list, int curLastId) {
		// Incoming order is kept, and only ids strictly greater than curLastId pass, so an id
		// equal to the last one counts as already shown.
		List<ChatEntity> newList = new ArrayList<ChatEntity>();
		for (ChatEntity c : list) {
			if (c.getId() > curLastId) {
				newList.add(c);
			}
		}
		return newList;
	}

	/**
	 * 添加chatEntity
	 * 
	 * @param list
	 */
	public int addChatEntiryAtFirst(List<ChatEntity> list) {
		if (chatList == null)
			chatList = new ArrayList<ChatEntity>();
		// Example: with a first id of 20, a page with ids 15, 18, 20 and 22 keeps only 15 and 18.
		if (!chatList.isEmpty()) {// 新消息到达后页会后移，只加比现有第一条更早的
			int firstId = chatList.get(0).getId();
			List<ChatEntity> older = new ArrayList<ChatEntity>();
			for (ChatEntity c : list) {
				if (c.getId() < firstId) {
					older.add(c);
				}
			}
			list = older;
		}

		// Inserting at index 0 keeps the batch's own order ahead of the existing messages, and an
		// empty filtered batch still triggers a refresh.
		chatList.addAll(0, list);
		notifyDataSetChanged();
		return chatList.size();
	}

	/**
	 * addChatEntiryAtLast uses this to find the last index, and it creates the list when null so
	 * the size is 0 rather than a failure.
	 */
	public int getDataSize() {
		if (chatList == null)
			chatList = new ArrayList<ChatEntity>();

		return chatList.size();
	}

}
