/*
 * Binds a list of TalkItem posts to ListView rows, each row reused through a Holder stored as the
 * view's tag. getView inflates or recycles a row, setData fills in the author, time, text, counts,
 * verified badge, image pager and like state, and clickListener then attaches the row's handlers.
 * The constructor resets the shared ImageLoader singleton and initialises it with this app's
 * configuration, so building the adapter replaces any configuration set elsewhere. Likes are
 * toggled locally by editing the list item and calling notifyDataSetChanged, which re-binds the
 * visible rows from the changed data.
 */
package cn.cydalin.client.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.activity.LoginActivity;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.TalkItem;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.fragment.ExpertResFragment;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.DrawLineView;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ActivityUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.ResideMenu.ResideMenu;

import java.util.List;

public class TalkAdapter extends BaseListViewAdapter {
	ImageLoader imageLoader;
	private ResideMenu resideMenu;
	private DisplayImageOptions options;

	public TalkAdapter(List<TalkItem> list, Activity context, ResideMenu resideMenu) {
		this.list = list;
		this.context = context;
		this.resideMenu = resideMenu;
		// ImageLoader is a process-wide singleton, and init keeps an existing configuration rather
		// than replacing it, so it is destroyed first to make this configuration take effect; this
		// also affects any other screen using the loader.
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) imageLoader.destroy();
		imageLoader.init(ImageHelper.configImageLoader(context));
		options = ImageHelper.configDisplayHeadPhoto(context);
	}

	/**
	 * Caches each row's child views once per inflated row, so re-binding a recycled row skips the
	 * findViewById lookups.
	 */
	public static class Holder {
		private RelativeLayout mAuthor;
		private ImageView mPhoto;
		private TextView mName;
		private TextView mPublishTime;
		private TextView mDescription;
		private TextView mHeart;
		private TextView mHeartCount;
		private TextView mComment;
		private TextView mCommentCount;
		private ViewPager viewPager;
		private TextView mTag;
		private ImageView mVerified;
		private DrawLineView mDrawUp;
		private DrawLineView mDrawDown;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final TalkItem bean = (TalkItem) list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_tiem_talk, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);

		}
		else {
			holder = (Holder) convertView.getTag();
		}
		// Both calls run on every bind, including recycled rows, so the row's content and its
		// listeners are replaced with ones for the current bean and position.
		setData(bean, holder);
		clickListener(holder, bean, position);
		return convertView;
	}

	/**
	 * 设置数据
	 * @param bean
	 * @param holder
	 */
	@SuppressLint("NewApi")
	private void setData(TalkItem bean, Holder holder) {

		// The picture URL is built by ImageUrlUtils and loaded asynchronously into the avatar view
		// with the head-photo display options.
		imageLoader.displayImage(ImageUrlUtils.getUrl(bean.getUserInfo().getProfile_pic()), holder.mPhoto, options);

		TextViewUtils.setText(holder.mName, bean.getUserInfo().getFirst_name());
		TextViewUtils.setText(holder.mPublishTime, bean.getCreate_time());
		TextViewUtils.setText(holder.mDescription, bean.getTalk().getContent());
		// Counts are passed as strings; the heart click later parses this value as an integer.
		TextViewUtils.setText(holder.mHeartCount, bean.getAppraiasl_count());
		TextViewUtils.setText(holder.mCommentCount, bean.getComment_count());

		// Both branches are needed because a recycled row may still carry the badge visibility of
		// the item it showed before.
		if (bean.getUserInfo().getBasic_verified()) {
			holder.mVerified.setVisibility(View.VISIBLE);
		}
		else {
			holder.mVerified.setVisibility(View.GONE);
		}

		// A new pager adapter is created on every bind with this post's own image list, so a
		// recycled pager never shows the previous post's images.
		holder.viewPager.setAdapter(new TalkPagerAdapter(context, imageLoader, bean.getTalk().getImages()));

		// As with the badge, both backgrounds are set explicitly so a recycled row never keeps the
		// previous item's like state.
		if (bean.isAppraisal_status()) {
			holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_press);
		}
		else {
			holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_normal);
		}

		// The flag lives on the item, and startAnim sets it true, so the animation runs once per
		// item and not each time its row scrolls back into view.
		if (bean.isStartAnim() == false) {
			startAnim(holder, bean);
		}

		// The pager is excluded from ResideMenu's swipe handling so horizontal swipes page through
		// the images instead of opening the menu.
		resideMenu.addIgnoredView(holder.viewPager);

	}

	/**
	 * 初始化布局
	 * @param view
	 * @param holder
	 */
	private void initWidget(View view, Holder holder) {
		holder.mAuthor = (RelativeLayout) view.findViewById(R.id.rl_author);
		holder.mPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		holder.mVerified = (ImageView) view.findViewById(R.id.iv_verified);
		holder.mName = (TextView) view.findViewById(R.id.tv_name);
		holder.mPublishTime = (TextView) view.findViewById(R.id.tv_publish_time);
		holder.mDescription = (TextView) view.findViewById(R.id.tv_description);
		holder.mHeart = (TextView) view.findViewById(R.id.tv_heart);
		holder.mHeartCount = (TextView) view.findViewById(R.id.tv_heart_count);
		holder.mComment = (TextView) view.findViewById(R.id.tv_comment);
		holder.mCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
		holder.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		holder.mTag = (TextView) view.findViewById(R.id.tag);
	}

	/**
	 * Loads the tip animation, switches it to a linear interpolator, attaches it to the tag view,
	 * then marks the item so setData does not start it again.
	 */
	private void startAnim(Holder holder, TalkItem bean) {
		holder.mDrawDown.startDelayed(0L);
		holder.mDrawUp.startDelayed(0L);

		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		holder.mTag.setAnimation(operatingAnim);
		bean.setStartAnim(true);
	}

	View.OnClickListener expertClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtils.startActivity(ExpertResFragment.class, context);
		}
	};

	/**
	 * 打开评论详情页
	 * @param bean
	 */
	private void startCommentActivity(TalkItem bean) {
		Intent intent = new Intent(context, CommentDetailsActivity.class);
		// The post id travels as the "square_id" extra for the comment details screen to read.
		intent.putExtra("square_id", bean.getId());
		ActivityUtils.startActivity(intent, context);
	}

	/**
	 * The comment icon and the comment count both open the comment details; tapping the author
	 * area opens the expert page for the author's cydalin_sn.
	 */
	private void clickListener(final Holder holder, final TalkItem bean, final int position) {
		holder.mComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCommentActivity(bean);
			}
		});

		holder.mCommentCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCommentActivity(bean);
			}
		});

		holder.mAuthor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startActivityByExpert(bean.getUserInfo().getCydalin_sn(), context);
			}
		});

		holder.mHeart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to the login screen and the like state is
				// left unchanged.
				if (GlobalParams.isLogin == false) {
					ActivityUtils.startActivity(LoginActivity.class, context);
				}
				else {
					// The count must be a decimal integer string because it goes through
					// Integer.parseInt; for example, with "12" and not yet liked, a tap sets the
					// status to true and the count to "13", and a second tap sets them back to
					// false and "12".
					if (bean.isAppraisal_status() == false) {
						holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_press);
						((TalkItem) list.get(position)).setAppraisal_status(true);
						((TalkItem) list.get(position)).setAppraiasl_count((Integer.parseInt(bean.getAppraiasl_count()) + 1) + "");
						// Re-binds the visible rows from the updated list, so the count text shows
						// the new value.
						notifyDataSetChanged();

					}
					else {
						holder.mHeart.setBackgroundResource(R.drawable.cydalin_heart_normal);
						((TalkItem) list.get(position)).setAppraisal_status(false);
						((TalkItem) list.get(position)).setAppraiasl_count((Integer.parseInt(bean.getAppraiasl_count()) - 1) + "");
						notifyDataSetChanged();
					}
				}

			}
		});
	}

}
