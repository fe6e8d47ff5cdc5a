/*
 * Shows a round user photo with a verified badge that starts hidden. Three setters load the photo
 * through the shared ImageLoader with head-photo options and then set the badge. One takes a URL
 * and a boolean, one a UserInfo, and setDate takes a URL and a string flag. The URL setters pass
 * the address through ImageUrlUtils.proccessNetUrl, while the UserInfo setter runs the profile
 * picture through ImageUrlUtils.getUrl.
 */
package cn.cydalin.client.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cydalin.client.R;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserAvatar extends RelativeLayout implements View.OnClickListener {

	private Context mContext;

	private ImageView iv_user_avatar;
	private ImageView iv_verified;
	ImageLoader imageLoader;
	private DisplayImageOptions circleOptions;
	private Activity mActivity;

	public UserAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UserAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserAvatar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		this.mContext = ctx.getApplicationContext();
		try {
			// A context that is not an Activity makes this cast throw, which is caught, so
			// mActivity stays null.
			mActivity = (Activity) ctx;
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageLoader = ImageLoader.getInstance();
		// Here the head-photo options are built from the application context, not the context
		// passed in.
		circleOptions = ImageHelper.configDisplayHeadPhoto(mContext);
		initView();
		setListener();
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.user_avatar_layout, this);

		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		iv_verified = (ImageView) findViewById(R.id.iv_verified);
		// The badge stays hidden until one of the setters decides on it.
		iv_verified.setVisibility(View.GONE);

	}

	private void setListener() {
		iv_user_avatar.setOnClickListener(this);
	}

	public void setData(String imageUrl, boolean isVerified) {

		if (iv_user_avatar != null) {
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(imageUrl), iv_user_avatar, circleOptions);
		}
		if (iv_verified != null) {
			if (isVerified) {
				iv_verified.setVisibility(View.VISIBLE);
			} else {
				iv_verified.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null userInfo changes nothing and leaves the previous photo and badge in place.
	 */
	public void setData(UserInfo userInfo) {
		if (userInfo != null) {

			if (iv_user_avatar != null) {
				imageLoader.displayImage(ImageUrlUtils.getUrl(userInfo.getProfile_pic()), iv_user_avatar, circleOptions);
			}
			if (iv_verified != null) {
				if (userInfo.getBasic_verified()) {
					iv_verified.setVisibility(View.VISIBLE);
				} else {
					iv_verified.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setDate(String imageUrl, String isVerified) {

		if (iv_user_avatar != null) {
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(imageUrl), iv_user_avatar, circleOptions);
		}
		if (iv_verified != null) {
			// Only "0", "false", null or an empty string hide the badge. Any other string shows
			// it, including "1" or "False", because equals is case-sensitive.
			if ("0".equals(isVerified) || TextUtils.isEmpty(isVerified) || "false".equals(isVerified)) {
				iv_verified.setVisibility(View.GONE);
			} else {
				iv_verified.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

}
