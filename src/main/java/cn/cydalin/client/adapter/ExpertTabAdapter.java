/*
 * List adapter showing one row per ExpertTalkItem, with the publish time, text, heart and comment
 * counts, and a ViewPager of the item's images through TalkPagerAdapter. Its constructor destroys
 * the shared ImageLoader singleton if it is already set up and initializes it again with
 * ImageHelper's configuration, so that configuration applies to every user of the loader. getView
 * binds each row, new or recycled, and then attaches click listeners: the comment views open the
 * comment screen, and the heart toggles the item's liked flag and count in place and redraws the
 * list.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ActivityUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertTabAdapter extends BaseListViewAdapter {

	ImageLoader imageLoader;

	public ExpertTabAdapter(List<ExpertTalkItem> list, Activity context) {
		this.list = list;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The loader is destroyed first because Universal Image Loader ignores a second init while
		// it is already initialized.
		if (imageLoader.isInited())
			imageLoader.destroy();
		imageLoader.init(ImageHelper.configImageLoader(context));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ExpertTalkItem item = (ExpertTalkItem) list.get(position);
		OtherHolder otherHolder = null;
		if (convertView == null) {
			otherHolder = new OtherHolder();
			convertView = View.inflate(context, R.layout.cydalin_tiem_expert,
					null);
			initOtherWidget(convertView, otherHolder);
			convertView.setTag(otherHolder);
		} else {
			otherHolder = (OtherHolder) convertView.getTag();
		}
		// Data and listeners are set on every call, recycled or not, so each row's heart listener
		// captures the item it now shows.
		setOtherData(item, otherHolder);
		clickOtherListener(otherHolder, item ,position);
		return convertView;
	}

	private void initOtherWidget(View convertView, OtherHolder holder) {
		holder.mPublishTime = (TextView) convertView
				.findViewById(R.id.tv_publish_time);
		holder.mDescription = (TextView) convertView
				.findViewById(R.id.tv_description);
		holder.mHeart = (TextView) convertView.findViewById(R.id.tv_heart);
		holder.mHeartCount = (TextView) convertView
				.findViewById(R.id.tv_heart_count);
		holder.mComment = (TextView) convertView.findViewById(R.id.tv_comment);
		holder.mCommentCount = (TextView) convertView
				.findViewById(R.id.tv_comment_count);
		holder.mViewPager = (ViewPager) convertView
				.findViewById(R.id.viewPager);
	}

	private void setOtherData(ExpertTalkItem bean, OtherHolder holder) {
		TextViewUtils.setText(holder.mPublishTime, bean.getCreate_time());
		TextViewUtils.setText(holder.mDescription, bean.getContent());
		// Both counts are stored and shown as strings, and the heart handler below parses the
		// appraisal count back to a number.
		TextViewUtils.setText(holder.mHeartCount, bean.getAppraisal_count());
		TextViewUtils.setText(holder.mCommentCount, bean.getComment_count());
		// The heart is set from the item, so a recycled row does not keep another item's state.
		if (bean.getAppraisal_status())
			holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_press);
		else
			holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_normal);

		// A new pager adapter is built on each bind so the pager shows this item's images and not
		// those of the row that was recycled.
		holder.mViewPager.setAdapter(new TalkPagerAdapter(context, imageLoader,
				bean.getImages()));
	}

	View.OnClickListener expertClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtils
					.startActivity(ExpertMsgFragmentActivity.class, context);
		}
	};
	View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtils.startActivity(CommentDetailsActivity.class, context);
		}
	};

	View.OnClickListener HeartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtils.startActivity(CommentDetailsActivity.class, context);
		}
	};

	private void clickOtherListener(final OtherHolder holder, final ExpertTalkItem item, int position) {
		// One shared listener serves every row and opens CommentDetailsActivity without passing
		// the item.
		holder.mComment.setOnClickListener(commentClickListener);
		holder.mCommentCount.setOnClickListener(commentClickListener);
		holder.mHeart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is a toggle: an unliked item becomes liked with its count plus one, e.g.
				// "12" becomes "13", and a liked one goes back with its count minus one; the
				// status is stored as the string "true" or "false", and a non-integer count makes
				// parseInt throw.
				if(!item.getAppraisal_status()){
					holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_press);
					item.setAppraisal_status("true");
					item.setAppraisal_count((Integer.parseInt(item.getAppraisal_count())+1)+"");
					// The redraw runs setOtherData again, which sets the heart and count from the
					// updated item, in line with the background set just above.
					notifyDataSetChanged();
				}else {
					holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_normal);
					item.setAppraisal_status("false");
					item.setAppraisal_count((Integer.parseInt(item.getAppraisal_count())-1)+"");
					notifyDataSetChanged();
				}
			}
		});
	}

	public static class OtherHolder {

		TextView mPublishTime;
		TextView mDescription;

		TextView mHeart;
		TextView mHeartCount;

		TextView mComment;
		TextView mCommentCount;

		ViewPager mViewPager;
	}
}
