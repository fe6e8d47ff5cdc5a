/*
 * Shows one expert's profile page. onCreate hides the content view, binds the header views and the
 * button listeners, reads the expert serial and a verified flag from the intent, and requests the
 * expert's info from the server. A reply with ret "0" fills the header and reveals the page; any
 * other reply reveals it with the base class's prompt, whose reload listener repeats the request.
 * The loaded profile photo is blurred on a worker thread, saved to a file, and decoded back on the
 * main thread through a Handler to become the header background. Three radio tabs swap lazily
 * created fragments in one container by hiding and showing them, and the subscribe button opens a
 * booking screen chosen by the tab on display.
 */
package cn.cydalin.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CollectionTask;
import cc.cydalin.http.client.engine.ExpertTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.BookingActivity;
import cn.cydalin.client.activity.BookingDateActivity;
import cn.cydalin.client.engine.json.ExpertHomeJSON;
import cn.cydalin.client.entity.ExpertInfo;
import cn.cydalin.client.entity.GuideInfo;
import cn.cydalin.client.entity.SendBooking;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.fragment.base.BasePromptFragmentActivity;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.Blur;
import cn.cydalin.client.ui.view.ScrollableImageView;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ImageViewUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;

/**
 * 专家信息的页面
 * 
 */
public final class ExpertMsgFragmentActivity extends BasePromptFragmentActivity {

	/**
	 * Log tag for every Logger call in this activity and its callbacks.
	 */
	protected static final String TAG = "ExpertMsgFragment";

	/**
	 * Null until requestUserInfo gets ret "0"; setHeadData, both button listeners and the
	 * resources tab all read it.
	 */
	private ExpertInfo mExperInfo;

	/**
	 * One fragment stack per tab, keyed by the three radio button ids; only pushFragments writes
	 * to it, and only when shouldAdd is true.
	 */
	private SparseArray<Stack<Fragment>> mStacks;
	/**
	 * The fragment on display, set by switchFragments and pushFragments. It is null before the
	 * first tab is picked, which gives switchFragments its add-only case, and the subscribe
	 * listener compares it by identity with the three tab fragments.
	 */
	private Fragment mCurrentPage;
	
	private View rl_btn_right;
	private TextView tv_attention;

	/**
	 * The activity's content root. Every lookup in initView goes through it, its visibility hides
	 * the page until a reply comes back, and setParentView hands it to the base class.
	 */
	private View view;

	// 导游
	private String cydalin_sn = "";
	/**
	 * Taken from the intent with a default of false; it alone decides whether the verified badge
	 * shows, whatever the server replies.
	 */
	private boolean base_verify;

	private RadioButton rgTime;
	private RadioButton rgRes;
	private RadioButton rgTalk;
	private RadioGroup rgTab;
	private RelativeLayout rllyList;

	private ImageView mPhoto;
	private ImageView mVerified;
	private TextView mMoneyInteger;
	private TextView mMoneyDecimals;
	private TextView tv_user_age;
	private RatingBar mGrade;
	private TextView mName;
	private TextView tv_user_gender;
	private TextView tv_user_work;
	private TextView mRegisterTime;
	private TextView mAddress;
	private TextView mConnectTime;
	private TextView mConnectPercent;

	/**
	 * The shared ImageLoader singleton, given this screen's configuration again in initDate.
	 */
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	private Button btn_subscribe;

	private List<ExpertInfo> dataList;

	/**
	 * The three tab fragments are created on their first selection and reused by later selections.
	 */
	private Fragment expertResFragment;
	private Fragment expertTalkFragment;
	private Fragment experTimeFragment;

	/**
	 * Computed once per instance, so the file name changes with the time each page object was
	 * created.
	 */
	private final String BLURRED_IMG_PATH = "blurred_image_"+System.currentTimeMillis() + ".png";
	private ImageView mBlurredImage;
	private ScrollableImageView mBlurredImageHeader;

	private Activity context;

	// 模糊图片的存储
	private File blurredImage;
	/**
	 * Read in initView; setView scales the blurred bitmap to this width.
	 */
	private int screenWidth;
	/**
	 * One booking object per page, refilled with the expert and the chosen date on each subscribe
	 * tap from the time tab.
	 */
	private SendBooking booking;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cydalin_expert_home);
		
		view = findViewById(android.R.id.content);

		// Kept invisible so the empty header is not seen; both callbacks of requestUserInfo make
		// it visible again.
		view.setVisibility(View.INVISIBLE);

		// The context is set before initView, which uses it to read the screen width.
		context = this;


		initView();


		// initDate must run after initView, because its request can fill the header views. It also
		// reads cydalin_sn from the intent before that request uses it.
		initDate();

		// initUi must follow initView because it uses rgTab, and its simulated click already adds
		// the first fragment.
		initUi();
	}

	/**
	 * Starts cls with the two extras under the keys initDate reads back; cydalin_sn goes in as
	 * given, null included.
	 */
	public static void lanuch(Activity act, Class<?> cls, String cydalin_sn,
			boolean verified) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("cydalin_sn", cydalin_sn);
		intent.putExtra("base_verify", verified);
		act.startActivity(intent);
	}

	private void initDate() {

		// getStringExtra gives null when the extra is missing, and that null is what the request
		// then sends.
		cydalin_sn = getIntent().getStringExtra("cydalin_sn");
		base_verify = getIntent().getBooleanExtra("base_verify", false);
		Logger.i(TAG, "base_verify :" + base_verify);

		mStacks = new SparseArray<Stack<Fragment>>();
		mStacks.put(R.id.rg_res, new Stack<Fragment>());
		mStacks.put(R.id.rg_talk, new Stack<Fragment>());
		mStacks.put(R.id.rg_time, new Stack<Fragment>());
		
		dataList = new ArrayList<ExpertInfo>();

		imageLoader = ImageLoader.getInstance();
		// An ImageLoader that is already set up keeps its old configuration when init is called
		// again, so it is destroyed first to make init take this screen's setup.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(ImageHelper.configImageLoader(context));
		options = ImageHelper.configDisplayHeadPhoto(context);

		booking = new SendBooking();
		
		// The request comes last because its success path uses imageLoader, options and
		// base_verify, all set above.
		requestUserInfo(this);

	}

	private void initView() {

		rgTab = (RadioGroup) view.findViewById(R.id.rg_tab);
		rgRes = (RadioButton) view.findViewById(R.id.rg_res);
		rgTalk = (RadioButton) view.findViewById(R.id.rg_talk);
		rgTime = (RadioButton) view.findViewById(R.id.rg_time);

		rllyList = (RelativeLayout) view.findViewById(R.id.rlly_list);

		btn_subscribe = (Button) view.findViewById(R.id.btn_subscribe);

		mPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		mVerified = (ImageView) view.findViewById(R.id.iv_verified);
		tv_user_age = (TextView) view.findViewById(R.id.tv_user_age);
		mGrade = (RatingBar) view.findViewById(R.id.rtb_grade);
		mName = (TextView) view.findViewById(R.id.tv_user_name);
		tv_user_gender = (TextView) view.findViewById(R.id.tv_user_gender);
		tv_user_work = (TextView) view.findViewById(R.id.tv_user_work);
		mAddress = (TextView) view.findViewById(R.id.tv_address);

		mMoneyInteger = (TextView) view.findViewById(R.id.tv_money_integer);
		mMoneyDecimals = (TextView) view.findViewById(R.id.tv_money_decimals);
		// Kept in a field because the blur result is scaled long after initView, on the Handler's
		// message.
		screenWidth = ImageViewUtils.getScreenWidth(context);
		mBlurredImageHeader = (ScrollableImageView) view
				.findViewById(R.id.mBlurredImageHeader);
		mBlurredImage = (ImageView) view.findViewById(R.id.iv_mBlurredImage);
		
		rl_btn_right = view.findViewById(R.id.rl_btn_right);
		tv_attention = (TextView) view.findViewById(R.id.tv_attention);
		tv_attention.setVisibility(View.VISIBLE);
		tv_attention.setTextColor(Color.RED);
		
		// Toggles the follow state only once the profile has loaded with a serial above zero; the
		// request itself sends the intent serial, not the loaded one.
		rl_btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mExperInfo != null) {
					int loadedSn = mExperInfo.getCydalin_sn();
					
					Logger.i(TAG, "cydalin_sn:" + cydalin_sn);
					Logger.i(TAG, "cydalin_sn2:" + loadedSn);
					
					if(loadedSn > 0) {
						CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
						
						CollectionTask.toggle(mAppHttpContext, cydalin_sn+"", 
								new CommonResponseHandler() {
									
									@Override
									public void onSuccess(int statusCode, Header[] headers,
											JSONObject response, String responseString) {
										Logger.i(TAG, "attention success:" + responseString);
										if(response != null) {
											// Only ret "0" shows the server's msg; any other ret,
											// or a null response, ends with no feedback.
											if("0".equals(response.getString("ret"))) {
												ToastUtils.show(ExpertMsgFragmentActivity.this, response.getString("msg")+"", Toast.LENGTH_LONG);
											}
										}
									}
									
									@Override
									public void onFailure(int statusCode, Header[] headers,
											Throwable throwable, JSONObject errorResponse,
											String responseString) {
										Logger.e(TAG, "attention onFailure:" + responseString);
										// Any transport failure shows one fixed message.
										ToastUtils.show(ExpertMsgFragmentActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
									}
								});
					}
				}
			}
		});
		
		// What the button opens depends on the visible tab: the resources or experiences tab opens
		// the date picker screen with just the expert, the time tab opens the booking screen with
		// a date already chosen. With no tab shown, a tap does nothing.
		btn_subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((mCurrentPage == expertResFragment)
						|| (mCurrentPage == expertTalkFragment)) {
					Intent intent = new Intent(context,
							BookingDateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("expertInfo", mExperInfo);
					intent.putExtras(bundle);
					ActivityUtils.startActivity(intent, context);
				} else if(mCurrentPage == experTimeFragment){
					
					booking.setExpertInfo(mExperInfo);
					// The date comes from whatever the time fragment has saved when the button is
					// tapped.
					booking.setBookingDate(((ExpertTimeFragment)experTimeFragment).getSaveDate());
					

					Intent intent = new Intent(context,
							BookingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("sendBooking", booking);
					intent.putExtras(bundle);
					ActivityUtils.startActivity(intent, context);

				}

			}
		});

	}

	/**
	 * 请求专家信息
	 * 
	 * @param context
	 */
	public void requestUserInfo(Context context) {

		// The request runs through the application instance; the context argument is not read.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		ExpertTask.getExpertInfo(mAppHttpContext, cydalin_sn, new CommonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				Logger.i(TAG, "requestUserInfo response:" + responseString);
				// The page has been invisible since onCreate. Only ret "0" fills the header.
				// Any other ret, like a failed request, reveals the page with the prompt view
				// over the list area instead, and a tap on the prompt asks again.
				if (response.getString("ret").equals("0")) {
					ExpertInfo info = ExpertHomeJSON
							.parseExpertInfo(response);
					view.setVisibility(View.VISIBLE);
					// Stored before setHeadData, which reads every header value from this field.
					mExperInfo = info;
					setHeadData();
					// Shows the list area that a failed attempt may have covered with the prompt.
					showListView(rllyList);
				} else {
					view.setVisibility(View.VISIBLE);
					showPrompt(rllyList);
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse, String responseString) {
				view.setVisibility(View.VISIBLE);
				showPrompt(rllyList);
			}
		});
		
		
	}

	private void setHeadData() {

		GuideInfo guideInfo = mExperInfo.getGuide_info();
		UserInfo userInfo = mExperInfo.getUser();
		if (userInfo != null) {
			// When the photo finishes loading, the same bitmap goes on to be blurred for the
			// header; a failed or cancelled load leaves the header without a background.
			imageLoader.displayImage(ImageUrlUtils.getUrl(userInfo
					.getProfile_pic()), mPhoto, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							setHeaderBackground(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			TextViewUtils.setText(mName, userInfo.getFirst_name());
			TextViewUtils.setText(tv_user_gender, userInfo.getGender());
			tv_user_work.setText(userInfo.getWork());
			tv_user_age.setText(userInfo.getAge());
		}

		// The badge follows the flag passed in the intent, not any field of the response.
		if (base_verify) {
			mVerified.setVisibility(View.VISIBLE);
		} else {
			mVerified.setVisibility(View.GONE);
		}
		if (guideInfo != null) {
			TextViewUtils.setText(mAddress, guideInfo.getService_range());
			// Price and the per-hour text go together into the decimals view; for a price of 200
			// it shows 200 followed by the per_hour string. The integer view is not filled here.
			TextViewUtils.setText(mMoneyDecimals,
					new StringBuilder().append(guideInfo.getPrice())
							.append(getString(R.string.per_hour)).toString());
		}
		// Only experts get a rating and, unless the signed-in user is this same expert, a
		// subscribe button. An empty GlobalParams serial never matches, so the button shows then.
		if (mExperInfo.isExperter()) {
			
			String userSn = userInfo != null ? userInfo.getCydalin_sn() : null;
			if(!TextUtils.isEmpty(GlobalParams.cydalin_sn) && GlobalParams.cydalin_sn.equals(userSn)) {
				btn_subscribe.setVisibility(View.GONE);
			} else {
				btn_subscribe.setVisibility(View.VISIBLE);
			}
			
			float levelFloat = mExperInfo.getGuide_info()
					.getReview_scoreFloat();
			mGrade.setRating(levelFloat);
		} else {
			btn_subscribe.setVisibility(View.GONE);
			// Non-experts show an empty rating and no subscribe button.
			mGrade.setRating(0);
		}
	}

	/**
	 * 设置背景图片（模糊效果）
	 * 
	 * @param loadedImage
	 */
	private void setHeaderBackground(final Bitmap loadedImage) {
		// Each page writes its own file, named with the time the page was created.
		blurredImage = new File(context.getFilesDir() + BLURRED_IMG_PATH);

		// The title-bar spinner stays on until UIHandler handles the message sent once the blurred
		// file is written.
		context.setProgressBarIndeterminateVisibility(true);
		Thread blurThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Blurs with radius 12 on this worker thread, keeping the main thread free.
				Bitmap newImg = Blur.fastblur(context, loadedImage, 12);
				ImageViewUtils.storeImage(newImg, blurredImage);
				// The message carries no data; the handler reads the result back from
				// blurredImage.
				UIHandler.sendEmptyMessage(0);
			}
		});

		blurThread.start();

	}

	/**
	 * Built with no looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateView(screenWidth);
			context.setProgressBarIndeterminateVisibility(false);
		}
	};

	private void updateView(int screenWidth) {

		// Decodes the file the blur thread wrote; a null result sends setView to its retry path.
		setView(BitmapFactory.decodeFile(blurredImage.getAbsolutePath()));

	}

	private void setView(Bitmap bmpBlurred) {

		if (bmpBlurred != null) {
			// Scaled to the screen width and half the screen height less 20 pixels; on a 1080 by
			// 1920 screen the bitmap becomes 1080 by 940. Both the plain image and the scrollable
			// header get the same bitmap.
			Bitmap bitmap = Bitmap.createScaledBitmap(bmpBlurred, screenWidth,
					ImageViewUtils.getScreenHeight(context) / 2 - 20, false);
			mBlurredImage.setImageBitmap(bitmap);
			mBlurredImageHeader.setoriginalImage(bitmap);
		} else {
			try {
				// This wait blocks the main thread for 200 ms before the file is read again.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The file is read once more; if it still cannot be decoded, the header keeps no blur.
			Bitmap again = BitmapFactory.decodeFile(blurredImage.getAbsolutePath());
			if (again != null) {
				setView(again);
			}
		}

	}

	private void initUi() {

		// Each case creates its fragment on first use, shows it, and marks the chosen tab with
		// blue text and an underline while the other two get white text and no underline.
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.rg_time:

					if (experTimeFragment == null) {

						experTimeFragment = new ExpertTimeFragment();
					}

					switchFragments(experTimeFragment);

					rgRes.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.white));
					rgTalk.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.white));
					rgTime.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.border_blue));
					setBg(rgTime, rgTalk, rgRes);
					break;

				case R.id.rg_res:

					if (expertResFragment == null) {

						// The fragment keeps the mExperInfo value and the button it is given at
						// creation; later picks of this tab reuse that instance.
						expertResFragment = new ExpertResFragment(mExperInfo,btn_subscribe);
					}
					switchFragments(expertResFragment);

					rgRes.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.border_blue));
					rgTalk.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.white));
					rgTime.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.white));
					setBg(rgRes, rgTalk, rgTime);
					break;

				case R.id.rg_talk:

					if (expertTalkFragment == null) {

						// Created with the serial from the intent rather than from the loaded
						// profile.
						expertTalkFragment = new ExpertExperiencesFragment(cydalin_sn);
					}

					switchFragments(expertTalkFragment);

					rgRes.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.white));
					rgTalk.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.border_blue));
					rgTime.setTextColor(ResourceUtils.getColor(
							getApplicationContext(), R.color.white));
					setBg(rgTalk, rgRes, rgTime);

					break;
				}

			}
		});
		// performClick checks the second button in the group, which fires the listener above and
		// adds the first fragment.
		rgTab.getChildAt(1).performClick();
	}

	public void setBg(RadioButton selected, RadioButton other1,
			RadioButton other2) {
		Drawable underline = ResourceUtils.getDrawable(getApplicationContext(),
				R.drawable.expert_line);
		// A compound drawable is drawn only with bounds set; the width is fixed at 1000 pixels and
		// the height is the drawable's own minimum height.
		underline.setBounds(0, 0, 1000, underline.getMinimumHeight());
		selected.setCompoundDrawables(null, null, null, underline);
		other1.setCompoundDrawables(null, null, null, null);
		other2.setCompoundDrawables(null, null, null, null);
	}

	public void switchFragments(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// The first page is only added; later calls hide the current page and then either show a
		// fragment already in the container or add it.
		if (mCurrentPage == null) {
			ft.add(R.id.realtabcontent, fragment).commit();
		} else if (fragment.isAdded()) {
			ft.hide(mCurrentPage).show(fragment).commit();
		} else {
			ft.hide(mCurrentPage).add(R.id.realtabcontent, fragment).commit();
		}
		mCurrentPage = fragment;
	}

	public void pushFragments(int tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		// With shouldAdd true, tag must be one of the three tab ids, since only those keys have
		// stacks; shouldAnimate is not read.
		if (shouldAdd)
			mStacks.get(tag).push(fragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// There is no first-page case here, so it expects a page already on display from
		// switchFragments.
		if (!fragment.isAdded()) {
			ft.hide(mCurrentPage).add(R.id.realtabcontent, fragment).commit();
		} else {
			ft.hide(mCurrentPage).show(fragment).commit();
		}
		mCurrentPage = fragment;
	}
	
	/**
	 * Hands the base class the content root it uses to show the prompt or the list.
	 */
	@Override
	protected View setParentView() {
		return view;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestUserInfo(context);
		}
	};

	/**
	 * The base class gets this listener for its prompt, so a tap repeats requestUserInfo.
	 */
	@Override
	protected View.OnClickListener reload() {
		return clickListener;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause below so Umeng analytics can time each visit to this
	    // screen.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
