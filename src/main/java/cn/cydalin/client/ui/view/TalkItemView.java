/*
 * Shows one talk item as a list row. setData stores the item, and fillData copies its image,
 * author, title, location and like and comment counts into views inflated from
 * cydalin_talk_item_sub. A single onClick serves five tappable views: it opens the author's page
 * or the comment details, then tells an optional OnViewPositionClickListener. Tapping the heart
 * sends a toggle request, and its answer updates the stored item, and the row only while the row
 * still shows that item. mActivity is set only when the constructing context is an Activity, and
 * both launches pass it.
 */
package cn.cydalin.client.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;
import cn.cydalin.client.ui.utils.AddressLocalUtil;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class TalkItemView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "TalkItemView";
	private Context mContext;
	private Activity mActivity;
	private OnViewPositionClickListener mPsListener;
	private ImageView item_image;
	private View ll_title_location;
	private ImageView iv_user_photo;
	private ImageView iv_verified;
	private View rlly_user_photo;
	private TextView tv_username;
	private TextView tv_title;
	private TextView tv_location;
	private TextView tv_heart;
	private TextView tv_heart_count;
	private TextView tv_comment;
	private TextView tv_comment_count;

	private ExpertTalkItem mTalkItem;
	/**
	 * When false, tapping the author photo skips opening the home page. It is true by default and
	 * set through enableEnterUserHomePager.
	 */
	private boolean enablShowHomePage = true;

	public TalkItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public TalkItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TalkItemView(Context context) {
		super(context);
		init(context);
	}

	ImageLoader imageLoader;
	private DisplayImageOptions circleOptions;
	private DisplayImageOptions norOptions;

	private void init(Context context) {

		// Inflation and the failure toast use the application context; only the activity launches
		// use mActivity.
		mContext = context.getApplicationContext();

		// A context that is not an Activity throws ClassCastException here, which is caught, so
		// mActivity stays null.
		try {
			mActivity = (Activity) context;
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageLoader = ImageLoader.getInstance();

		// Author photos use the head-photo options built from the passed context; item images use
		// the default options.
		circleOptions = ImageHelper.configDisplayHeadPhoto(context);

		norOptions = ImageHelper.configDisplayDefault();
		// The views must be found before setListener attaches click handling to them.
		findViews();
		setListener();
	}

	private void findViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root adds the layout's views as children, so the
		// findViewById calls below search them.
		layoutInflater.inflate(R.layout.cydalin_talk_item_sub, this);

		item_image = (ImageView) findViewById(R.id.item_image);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		iv_verified = (ImageView) findViewById(R.id.iv_verified);
		rlly_user_photo = findViewById(R.id.rlly_user_photo);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_heart = (TextView) findViewById(R.id.tv_heart);
		tv_heart_count = (TextView) findViewById(R.id.tv_heart_count);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		ll_title_location = findViewById(R.id.ll_title_location);

	}

	public void setOnViewPositionClickListener(OnViewPositionClickListener listener) {
		mPsListener = listener;
	}

	private void setListener() {
		item_image.setOnClickListener(this);
		rlly_user_photo.setOnClickListener(this);
		tv_heart.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		ll_title_location.setOnClickListener(this);

	}

	/**
	 * Replaces the shown item and redraws at once; a null item leaves every view as it was.
	 */
	public void setData(ExpertTalkItem talkItem) {
		mTalkItem = talkItem;
		fillData();
	}

	private void fillData() {
		if (mTalkItem != null) {
			imageLoader.displayImage(ImageUrlUtils.getUrl(mTalkItem.getFirstImageUrl()), item_image, norOptions);

			UserInfo userInfo = mTalkItem.getUser_info();
			Logger.i(TAG, mTalkItem.getTitle() + "----" + "fillData firtImageUrl :" + mTalkItem.getFirstImageUrl());
			Logger.i(TAG, "fillData userInfo :" + userInfo);
			// Without user info, the photo, name and verified badge keep whatever an earlier
			// setData put there.
			if (userInfo != null) {

				imageLoader.displayImage(ImageUrlUtils.getUrl(userInfo.getProfile_pic()), iv_user_photo, circleOptions);
				TextViewUtils.setText(tv_username, userInfo.getFirst_name());
				if (userInfo.getBasic_verified()) {
					iv_verified.setVisibility(View.VISIBLE);
				} else {
					iv_verified.setVisibility(View.GONE);
				}
			}
			// The heart background shows whether the item is already liked, and a later toggle
			// answer flips it.
			if (mTalkItem.getAppraisal_status()) {
				tv_heart.setBackgroundResource(R.drawable.selector_talk_heart_selected);// 已赞
			} else {
				tv_heart.setBackgroundResource(R.drawable.selector_talk_heart_btn);
			}

			TextViewUtils.setText(tv_title, mTalkItem.getTitle());
			// tv_location is first set to the locality, and then the same view is handed to
			// AddressLocalUtil.cityLocal together with the item's formatted labels.
			TextViewUtils.setText(tv_location, mTalkItem.getLocality());
			Logger.i(TAG, "tv_location：" + tv_location);
			AddressLocalUtil.cityLocal(mTalkItem.formatLabels(), tv_location);
			TextViewUtils.setText(tv_heart_count, mTalkItem.getAppraisal_count());
			TextViewUtils.setText(tv_comment_count, mTalkItem.getComment_count());
		}
	}

	public void enableEnterUserHomePager(boolean enable) {
		enablShowHomePage = enable;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener is told right after the request is sent, not after its answer arrives.
		case R.id.tv_heart:
			requestSetLike();
			if (mPsListener != null) {
				mPsListener.onLikeClick(mTalkItem);
			}
			break;
		case R.id.rlly_user_photo:
			// When disabled, or without user info, the home page is not opened, but
			// onUserIconClick still fires.
			if (enablShowHomePage && mTalkItem.getUser_info() != null) {
				String sn = mTalkItem.getUser_info().getCydalin_sn();
				boolean isVerified = mTalkItem.getUser_info().getBasic_verified();
				Logger.i(TAG, "sn:" + sn);
				ExpertMsgFragmentActivity.lanuch(mActivity, ExpertMsgFragmentActivity.class, sn, isVerified);
			}
			if (mPsListener != null) {
				mPsListener.onUserIconClick(mTalkItem);
			}
			break;

		// item_image and tv_comment fall through to ll_title_location, so all three open the
		// comment details for the current item and fire onCommentClick.
		case R.id.item_image:

		case R.id.tv_comment:

		case R.id.ll_title_location:
			CommentDetailsActivity.lanuch(mActivity, CommentDetailsActivity.class, mTalkItem);
			if (mPsListener != null) {
				mPsListener.onCommentClick(mTalkItem);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the toggle for the current item's id, so mTalkItem must already be set by setData
	 * before the heart is tapped.
	 */
	private void requestSetLike() {

		// The application's static context serves as the HTTP context, not this view's context.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// The answer is for the item tapped, even if this row shows another item by then.
		final ExpertTalkItem item = mTalkItem;
		ExperienceTask.appraisalToggle(mAppHttpContext, item.getId(), new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				String msg = response.getString("msg");

				// Only ret "0" counts as success. Any other ret leaves the count and heart
				// unchanged, and msg is read but never shown. The row is redrawn only while it
				// still shows the item.
				if ("0".equals(response.getString("ret"))) {
					boolean shown = item == mTalkItem;

					// The new count is the server's total, not the old count plus or minus one.
					String total = response.getString("total");
					item.setAppraisal_count(total);
					if (shown) TextViewUtils.setText(tv_heart_count, item.getAppraisal_count());

					// The status is flipped from its local value, not read from the response. A
					// liked item becomes false with an unselected heart, and an unliked one
					// becomes true with a selected heart.
					if (item.getAppraisal_status()) {
						item.setAppraisal_status("false");// 取消赞

						if (shown) tv_heart.setBackgroundResource(R.drawable.selector_talk_heart_btn);

					} else {
						item.setAppraisal_status("true");// 赞
						if (shown) tv_heart.setBackgroundResource(R.drawable.selector_talk_heart_selected);

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {

				// Any failed request only shows a toast, and the item and the heart stay
				// unchanged.
				ToastUtils.show(mContext, "请求失败");
			}
		});
	}

	/**
	 * Each callback gets the item the row held at the moment of the tap and runs after the view's
	 * own action.
	 */
	public interface OnViewPositionClickListener {

		public void onLikeClick(ExpertTalkItem talkItem);

		public void onCommentClick(ExpertTalkItem talkItem);

		public void onUserIconClick(ExpertTalkItem talkItem);

		public void onPicClick(ExpertTalkItem talkItem);

	}
}
