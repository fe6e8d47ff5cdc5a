/*
 * List adapter for a talk's detail screen: position 0 is a header row showing the ExpertTalkItem
 * set by setTalkItem, and each later position shows one CommentDetails entry from the base list,
 * shifted down by one. getCount adds one to the base count for the header, while getItemViewType
 * and getViewTypeCount keep the two row layouts apart so a recycled view always matches its holder
 * class. Clicking the header's image opens an image browser at the first picture, and clicking its
 * user area opens that user's expert page, both reading the stored talk item at click time. Tags
 * are shown by an inner GirdAdapter in a grid inside the header.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.BrowseImagePagerActivity;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.CommentDetails;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;
import cn.cydalin.client.ui.utils.AddressLocalUtil;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.Logger;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentDetailsAdapter extends BaseListViewAdapter {

	private static final String TAG = "CommentDetailsAdapter";
	/**
	 * Type 0 is the header at position 0 and type 1 covers every comment row, and both must stay
	 * below the 2 returned by getViewTypeCount.
	 */
	private static final int ViewType_FirstItem = 0;
	private static final int ViewType_OtherItems = 1;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * These round options are used for avatars, both the header user's and each commenter's, while
	 * options is used for the talk's main image.
	 */
	private DisplayImageOptions circleOptions;
	/**
	 * This field is read when the header is filled and again inside its click handlers, so it must
	 * be set before the header is drawn or tapped.
	 */
	private ExpertTalkItem mTalkItem;

	public CommentDetailsAdapter(List<CommentDetails> mList, Activity context) {
		this.context = context;
		this.list = mList;
		imageLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayDefault();
		circleOptions = ImageHelper.configDisplayHeadPhoto(context);
	}

	@Override
	public int getCount() {
		// The count is one more than the base count, reserving position 0 for the header.
		return super.getCount() + 1;
	}

	/**
	 * Nothing is refreshed here, so the header picks up the new item only the next time getView
	 * draws position 0.
	 */
	public void setTalkItem(ExpertTalkItem mTalkItem) {
		this.mTalkItem = mTalkItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides both the layout inflated and the holder class cast below, and ListView
		// hands back only views of the same type.
		int type = getItemViewType(position);
		/***************** 第一个条目的内容 *********************/
		if (convertView == null) {
			switch (type) {
			case ViewType_FirstItem: {
				DtlHolder dtlHolder = new DtlHolder();
				convertView = View.inflate(context,
						R.layout.cydalin_talk_detail_header, null);
				convertView.setTag(dtlHolder);
				initDetailView(dtlHolder, convertView);
				// Filling right after inflating shows the talk item at once, and if it is still
				// null the header stays as inflated.
				fillDetaiViewData(dtlHolder, mTalkItem);
			}
				break;

			/***************** 其他条目的内容 *********************/
			case ViewType_OtherItems: {
				CmtHolder cHolder = new CmtHolder();
				convertView = View.inflate(context,
						R.layout.cydalin_item_comment_details, null);
				iniCommentView(convertView, cHolder);
				convertView.setTag(cHolder);
				// Subtracting one skips the header, so with three comments, positions 1 to 3 map
				// to list indexes 0 to 2.
				fileComemntData(cHolder, (CommentDetails) list.get(position-1));
			}
				break;
			}
		}else{
			switch (type) {
			case ViewType_FirstItem: {
				DtlHolder dtlHolder = (DtlHolder)convertView.getTag();
				// The header is refilled on every pass so that an item set later by setTalkItem
				// appears when the header is redrawn.
				fillDetaiViewData(dtlHolder, mTalkItem);
			}
				break;
			case ViewType_OtherItems: {
				CmtHolder cHolder = (CmtHolder)convertView.getTag();
				fileComemntData(cHolder, (CommentDetails) list.get(position-1));
			}
				break;
			}
		}
		return convertView;
	}

	private void fileComemntData(final CmtHolder holder, CommentDetails bean) {
		UserInfo user_detail = bean.getUser_detail();
		// With no user details, the avatar, name and badge are cleared, so a recycled row does not
		// keep those of the comment it showed before.
		if (user_detail != null) {
			imageLoader.displayImage(
					ImageUrlUtils.getUrl(user_detail.getProfile_pic()),
					holder.mHeadPhoto, circleOptions);
			TextViewUtils.setText(holder.mName, user_detail.getFirst_name());
			if (user_detail.getBasic_verified())
				holder.mVerified.setVisibility(View.VISIBLE);
			else
				holder.mVerified.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(null, holder.mHeadPhoto, circleOptions);
			TextViewUtils.setText(holder.mName, null);
			holder.mVerified.setVisibility(View.GONE);
		}
		String create_time = bean.getCreate_time();
		String longToDate = DateUtils.longToDate("yyyy.MM.dd",
				Long.parseLong(create_time) * 1000);
		TextViewUtils.setText(holder.mCommentTime, longToDate);
		TextViewUtils.setText(holder.mContent, bean.getComment_content());

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ViewType_FirstItem : ViewType_OtherItems;
	}

	/******************* 其他条目 数据及控件初始化 ********************************/
	private void iniCommentView(View convertView, CmtHolder holder) {
		// The ids come from cydalin_item_comment_details, and a missing id leaves its holder field
		// null.
		holder.mHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
		holder.mVerified = (ImageView) convertView
				.findViewById(R.id.iv_verified);
		holder.mName = (TextView) convertView.findViewById(R.id.tv_user_name);
		holder.mCommentTime = (TextView) convertView
				.findViewById(R.id.tv_comment_time);
		holder.mContent = (TextView) convertView
				.findViewById(R.id.tv_comment_content);
	}

	public static class CmtHolder {
		ImageView mHeadPhoto;
		TextView mName;
		ImageView mVerified;

		TextView mCommentTime;
		TextView mContent;
	}

	/******************* 第一个条目 数据及控件初始化 ********************************/
	private void initDetailView(DtlHolder holder, View convertView) {
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_location = (TextView) convertView
				.findViewById(R.id.tv_location);

		holder.item_image = (ImageView) convertView
				.findViewById(R.id.item_image);
		holder.tv_img_count = (TextView) convertView
				.findViewById(R.id.tv_img_count);

		holder.rlly_user_photo = convertView.findViewById(R.id.rlly_user_photo);
		holder.iv_user_photo = (ImageView) convertView
				.findViewById(R.id.iv_user_photo);
		holder.iv_verified = (ImageView) convertView
				.findViewById(R.id.iv_verified);
		holder.tv_username = (TextView) convertView
				.findViewById(R.id.tv_username);

		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tv_people_count = (TextView) convertView
				.findViewById(R.id.tv_people_count);
		holder.tv_right_season = (TextView) convertView
				.findViewById(R.id.tv_right_season);
		holder.tv_people_type = (TextView) convertView
				.findViewById(R.id.tv_people_type);
		holder.tv_need_time = (TextView) convertView
				.findViewById(R.id.tv_need_time);
		holder.tv_item_des = (TextView) convertView
				.findViewById(R.id.tv_item_des);
		holder.gv_tags = (GridView) convertView.findViewById(R.id.gv_tags);

		// Listeners are attached once per inflated header and read mTalkItem only when tapped, so
		// they follow later setTalkItem calls without being attached again.
		holder.item_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The browser opens at index 0, the same image the header shows first.
				BrowseImagePagerActivity.lanuch(context,
						BrowseImagePagerActivity.class, mTalkItem.getImages(),
						0);
			}
		});
		
		holder.rlly_user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user info is looked up at click time, and the expert page receives this
				// user's cydalin_sn and verified flag.
				String cydalin_sn = mTalkItem.getUser_info().getCydalin_sn();
				boolean basic_verified = mTalkItem.getUser_info().getBasic_verified();
				ExpertMsgFragmentActivity.lanuch(context, ExpertMsgFragmentActivity.class,cydalin_sn,basic_verified);
			}
		});
	}

	public static class DtlHolder {
		ImageView item_image;
		TextView tv_img_count;
		TextView tv_title;
		TextView tv_location;

		View rlly_user_photo;
		ImageView iv_user_photo;
		ImageView iv_verified;
		TextView tv_username;
		TextView tv_date;
		TextView tv_people_count;
		TextView tv_right_season;
		TextView tv_people_type;
		TextView tv_need_time;
		TextView tv_item_des;
		GridView gv_tags;
		GirdAdapter adapter;
	}

	// 向第一个条目填充数据
	private void fillDetaiViewData(DtlHolder holder, ExpertTalkItem talkItem) {
		// Without a talk item, a new header stays empty and a recycled one keeps what it showed
		// before.
		if (talkItem == null) {
			Logger.i(TAG, "talkItem == null");
			return;
		}
		imageLoader.displayImage(
				ImageUrlUtils.getUrl(talkItem.getFirstImageUrl()),
				holder.item_image, options);
		holder.tv_title.setText(talkItem.getTitle());
		holder.tv_location.setText(talkItem.getLocality());

		if (talkItem.getImages() != null) {
			// The counter always starts at 1 because the header shows the first image, so four
			// images give "1/4", and with no image list the text is left unchanged.
			holder.tv_img_count.setText("1/" + talkItem.getImages().size());
		}

		UserInfo user_info = talkItem.getUser_info();
		// When user info is missing, the header avatar, name and badge are left untouched, unlike
		// the comment rows, which clear them.
		if (user_info != null) {
			imageLoader.displayImage(
					ImageUrlUtils.getUrl(user_info.getProfile_pic()),
					holder.iv_user_photo, circleOptions);
			holder.tv_username.setText(talkItem.getUser_info().getFirst_name());
			if (user_info.getBasic_verified())
				holder.iv_verified.setVisibility(View.VISIBLE);
			else
				holder.iv_verified.setVisibility(View.GONE);
		}
		String longToDate = DateUtils.longToDate("yyyy.MM.dd",
				Long.parseLong(talkItem.getCreate_time()) * 1000);
		holder.tv_date.setText(longToDate);
		holder.tv_people_count.setText(talkItem.getTxt_people_num());
		holder.tv_right_season.setText(talkItem.getTxt_suitable_season());
		holder.tv_people_type.setText(talkItem.getTxt_suitable_group());
		holder.tv_need_time.setText(talkItem.getTxt_suggest_duration());
		// The labels come from the stored mTalkItem, which is the same object as talkItem on every
		// call from getView, and are passed with the location view.
		AddressLocalUtil.cityLocal(mTalkItem.formatLabels(), holder.tv_location);
		holder.tv_item_des.setText(talkItem.getContent());

		// A new GirdAdapter is made on each fill, so the tag grid reflects the current item's
		// tags.
		holder.gv_tags.setAdapter(new GirdAdapter(talkItem.getTags()));

	}

	class GirdAdapter extends BaseAdapter {

		private List<String> mTags;

		public GirdAdapter(List<String> tags) {
			this.mTags = tags;
		}

		@Override
		public int getCount() {
			// A null tag list is treated as empty, giving no cells.
			return this.mTags != null ? mTags.size() : 0;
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
			// Every tag cell reports disabled, so taps in the grid are not handled as item clicks.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on each call and convertView is ignored, so no cell state
			// carries over.
			View view = View.inflate(context, R.layout.tag_item, null);
			TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			String txtTag = mTags.get(position);
			tv_tag.setText(txtTag);
			return view;
		}
	}
}
