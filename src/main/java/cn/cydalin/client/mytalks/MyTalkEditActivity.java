/*
 * Edits a talk entry (title, body, up to five pictures, people count, group, season, duration,
 * place and tags) and sends it to the server, either as a draft or published. The static launchers
 * set shared state before the activity starts: the live picture list, a snapshot of the draft's
 * original pictures and the draft item. On save or publish, checkContent validates the input and
 * resetUploadState seeds the file-name list. uploadPicTask then uploads new local pictures one per
 * network callback, and uploadContent sends everything with type "draft" or "experience". onResume
 * re-splits the pictures into uploads and deletions, and location lookup fills place and the
 * location label through two server queries.
 */
package cn.cydalin.client.mytalks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.PhotoPickActivity;
import cn.cydalin.client.activity.ViewPagerActivity;
import cn.cydalin.client.entity.CityInfo;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.entity.PicsUpload;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.LocationUtil;
import cn.cydalin.client.utils.LocationUtil.AddressListener;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.custom.dialog.DialogLoadingTransparency;
import com.custom.dialog.ProccessProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;

public class MyTalkEditActivity extends BaseMyTalksActivity implements OnClickListener,OnPopBtnListener {

	/**
	 * Sent as the type field by uploadContent; publishMyTalk2Serverce and saveMyTalk2Serverce each
	 * pick one, and the success toast depends on which was sent.
	 */
	public static final String Save_Type_Draft = "draft";
	public static final String Save_Type_Publish = "experience";

	private static final String TAG = "MyTalkEditActivity";

	private EditText et_talk_title;
	private GridView grid_img;

	private View rl_location;
	private View rl_people_count;
	private View rl_suitable_group;
	private View rl_suitable_season;
	private View rl_need_time;
	private View rl_talk_tags;
	private View rl_publish_btn;

	private EditText et_talk_content;

	private TextView tv_location;
	private TextView tv_people_count;
	private TextView tv_suitable_group;
	private TextView tv_suitable_season;
	private TextView tv_need_time;
	private TextView tv_talk_tags;
	private TextView tv_publish_btn;
	private ScrollView scv_container;

	private GirdAdapter mGirdAdapter;

	/**
	 * Static, so it outlives one activity instance; the grid reads it on every getView. It is
	 * handed by reference to PhotoPickActivity and ViewPagerActivity, so their changes are seen on
	 * the next onResume.
	 */
	private static List<ImageItem> mImageItems;
	private LinearLayout ll_content; // 发表布局

	private static CydalinApplication app;

	private CityInfo mCurCityInfo;

	private int textSize;

	private TextView talk_content_count;

	/**
	 * Snapshot of the draft's pictures taken by the draft launcher; filterImageItems subtracts the
	 * network pictures still kept to find the ones to delete.
	 */
	private static List<ImageItem> mDraftSeverceSrcImageItems;
	/**
	 * Local (non-network) pictures, rebuilt on every onResume; uploadPicTask walks this list by
	 * uploadImageCount.
	 */
	private List<ImageItem> mWillUploadImageItems;
	private List<ImageItem> mWillDeleteImageItems;

	private int curBeDeleteImgIndex;

	private boolean isSendFailure;

	ProccessProgressDialog upLoaDialog;

	/**
	 * 人数
	 */
	private String people_num = "0";
	/**
	 * 适合
	 */
	private String suitable_group = "0";
	/**
	 * 适合季节
	 */
	private String suitable_season = "0";

	/**
	 * 多长时间
	 */
	private String suggest_duration = "4";

	/**
	 * Set from the location picker's "return" extra, or from the address JSON of the first city
	 * the server returns for the located city; sent as-is by uploadContent.
	 */
	private String place = "";
	/**
	 * Pipe-separated as sent to the server, while the label shows slashes; an empty value makes
	 * checkContent refuse to save.
	 */
	private String tags = "";

	/**
	 * Empty for a new entry; fillViewData sets it to the draft's id so uploadContent sends it with
	 * the request.
	 */
	private String experience_id = "";

	private String talk_id = "";

	/**
	 * Set by the draft launcher before start and cleared in onDestroy; when it is non-null,
	 * fillViewData treats the screen as a draft.
	 */
	public static ExpertTalkItem mTalkItem;

	/**
	 * true : 当进入发表界面操作的是草稿 
	 * 
	 * false: 当进入发表界面操作的是游记
	 */
	private static boolean isDraft = false;

	/**
	 * Type for the attempt in progress; it is read again in uploadContent's callback to choose the
	 * toast.
	 */
	private String type = Save_Type_Publish;

	private DialogLoadingTransparency loadingDialog;

	private static String talkId;

	/**
	 * title and content are refreshed from the trimmed text fields by checkContent and
	 * IsContentEmpty, and uploadContent sends whatever they last held.
	 */
	private String title;
	private String content;
	private String pics;

	/**
	 * Set by any dismissal of the loading dialog, including the code's own dismiss calls; each
	 * save or publish resets it before showing the dialog.
	 */
	private boolean isShutDownTask = false;

	LocationUtil locationUtil;



	/**
	 * Shows the raw city name at once, then asks the server for that city's geo info, which later
	 * replaces place and the label.
	 */
	private BDLocationListener mBDLcListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude(); // 获取纬度信息
			double longitude = location.getLongitude(); // 获取经度信息
			String AddrStr = location.getAddrStr(); // 地址字符串
			String city = location.getCity();
			String province = location.getProvince();
			String street = location.getStreet();
			String district = location.getDistrict();

			Logger.i(TAG, "AddrStr:" + AddrStr);
			Logger.i(TAG, "street:" + street);
			Logger.i(TAG, "district:" + district);
			Logger.i(TAG, "city:" + city);
			Logger.i(TAG, "province:" + province);
			Logger.i(TAG, "latitude:" + latitude);
			Logger.i(TAG, "longitude:" + longitude);

			tv_location.setText(city);

			getCityGeoInfoFromServerce(city);

		}
	};

	private LocationClient mBDLocationClient;

	/**
	 * Index into mWillUploadImageItems of the next picture to upload.
	 */
	private int uploadImageCount = 0;

	ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * Comma-joined server file names: kept network paths first, then the names returned for new
	 * uploads.
	 */
	private String uploadImgFilenames = "";

	/**
	 * Counts every pass through uploadPicTask after the draft shortcut, successful or retried. For
	 * example, five pictures with no failures use five passes and leave four retries before the
	 * tenth pass gives up.
	 */
	private int tryUpPicCount;

	private int tryUpPicCountMax = 10;

	@Override
	protected String setTitleName() {
		return "编辑玩法";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_talk_edit_layout;
	}

	@Override
	protected void init() {
		loadingDialog = new DialogLoadingTransparency(MyTalkEditActivity.this,"请稍后");
		imageLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayDefault();

		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard opens.
		final int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		getWindow().setSoftInputMode(mode);

		// The right title button saves a draft, and the two popup buttons call back into
		// onPopUpBtnClick and onPopDownBtnClick through this listener.
		setTitleBarRightText("保存");
		setTitleBarRightTextColor(Color.RED);
		setPopUpBtnText("保存草稿");
		setPopDownBtnText("不保存");
		setOnPonBtnListener(this);

		mGirdAdapter = new GirdAdapter();
		grid_img.setAdapter(mGirdAdapter);


		fillViewData();
		initLocation();

	}

	/**
	 * Acts only when a draft item was supplied, and marks the screen as a draft so uploadPicTask
	 * may skip uploading when no new pictures were added.
	 */
	private void fillViewData() {
		if (mTalkItem != null) {
			isDraft = true;

			experience_id = mTalkItem.getId();

			people_num = mTalkItem.getSuitable_people_num();
			Logger.i(TAG, "people_num:" + people_num);

			suitable_group = mTalkItem.getSuitable_group();
			Logger.i(TAG, "suitable_group:" + suitable_group);

			suitable_season = mTalkItem.getSuitable_season();
			Logger.i(TAG, "suitable_season:" + suitable_season);

			suggest_duration = mTalkItem.getSuggest_duration();
			Logger.i(TAG, "suggest_duration:" + suggest_duration);

			// The draft shows tags with slashes, but the server value uses pipes; for example
			// "a/b" becomes "a|b".
			tags = mTalkItem.getTagsString().replace("/", "|");

			et_talk_title.setText(mTalkItem.getTitle());
			et_talk_content.setText(mTalkItem.getContent());

			tv_suitable_group.setText(mTalkItem.getTxt_suitable_group());
			tv_suitable_season.setText(mTalkItem.getTxt_suitable_season());
			tv_people_count.setText(mTalkItem.getTxt_people_num());
			tv_need_time.setText(mTalkItem.getTxt_suggest_duration());
			tv_talk_tags.setText(mTalkItem.getTagsString());

		}


	}

	/**
	 * 页面跳转
	 * 
	 * @param act
	 * @param cls
	 * @param isFromDraft
	 */
	public static void lanuch(Activity act, Class<?> cls,boolean isFromDraft) {
		// Passing false empties both shared picture lists (creating them if needed) so a new entry
		// starts blank. Passing true keeps whatever lists are left from earlier.
		isDraft = isFromDraft;

		if (!isFromDraft) {
			if (mImageItems == null) {
				mImageItems = new ArrayList<ImageItem>();
			}
			if (mDraftSeverceSrcImageItems == null) {
				mDraftSeverceSrcImageItems = new ArrayList<ImageItem>();
			}
			mImageItems.clear();
			mDraftSeverceSrcImageItems.clear();
		}


		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	/**
	 * The caller's list becomes the live picture list itself. Its items are copied into the
	 * snapshot list, so later additions or removals on the live list do not change the snapshot.
	 * talkItem must not be null, since its id is read.
	 */
	public static void lanuch(Activity act, Class<?> cls, ExpertTalkItem talkItem, List<ImageItem> imageItems) {

		mImageItems = imageItems;
		if (mDraftSeverceSrcImageItems == null) {
			mDraftSeverceSrcImageItems = new ArrayList<ImageItem>();
		}
		mDraftSeverceSrcImageItems.clear();
		mDraftSeverceSrcImageItems.addAll(imageItems);
		Logger.i(TAG, "mDraftSeverceSrcImageItems:" + mDraftSeverceSrcImageItems.size());
		mTalkItem = talkItem;

		talkId = mTalkItem.getId();
		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	/**
	 * Replaces only the live picture list; the draft item and the snapshot stay as they were.
	 */
	public static void lanuch(Activity act, Class<?> cls,List<ImageItem> imageItems) {

		mImageItems = imageItems;

		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	private void initLocation() {
		app = (CydalinApplication) getApplication();

		// Chooses the provider from the network country ISO code. "cn" uses the application's
		// shared location client; any other value uses LocationUtil, which reports a city name.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String Country = tm.getNetworkCountryIso();
		if ("cn".equals(Country)) {
			Logger.e(TAG, "国内");
			mBDLocationClient = app.mLocationClient;
			// Device-sensor mode with address lookup on, so the callback's location carries a
			// city. The listener is unregistered in onDestroy.
			final LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Device_Sensors); // 设置定位模式
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setIsNeedAddress(true);
			option.setOpenGps(true);
			mBDLocationClient.setLocOption(option);

			mBDLocationClient.registerLocationListener(mBDLcListener); // 注册监听函数
			// An already running client is asked for a fresh fix; otherwise starting it delivers
			// the result to the same listener.
			if (mBDLocationClient != null && mBDLocationClient.isStarted()) {
				mBDLocationClient.requestLocation();
			} else {
				mBDLocationClient.start();
			}

		} else {
			Logger.e(TAG, "国外");

			locationUtil = new LocationUtil(mAppContext);
			locationUtil.getCurrentCity(new AddressListener() {
				@Override
				public void onRecCityName(String address) {
					Logger.i(TAG,"onRecCityName:" + address);
					getCityGeoInfoFromServerce(address);
				}

			});
		}

	}

	@Override
	protected void initView() {
		scv_container = (ScrollView) findViewById(R.id.scv_container);
		et_talk_title = (EditText) findViewById(R.id.et_talk_title);
		et_talk_content = (EditText) findViewById(R.id.et_talk_content);
		talk_content_count = (TextView) findViewById(R.id.talk_content_count);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		rl_location = findViewById(R.id.rl_location);
		rl_people_count = findViewById(R.id.rl_people_count);
		rl_suitable_group = findViewById(R.id.rl_suitable_group);
		rl_suitable_season = findViewById(R.id.rl_suitable_season);
		rl_need_time = findViewById(R.id.rl_need_time);
		rl_talk_tags = findViewById(R.id.rl_talk_tags);
		rl_publish_btn = findViewById(R.id.rl_publish_btn);

		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_people_count = (TextView) findViewById(R.id.tv_people_count);
		tv_suitable_group = (TextView) findViewById(R.id.tv_suitable_group);
		tv_suitable_season = (TextView) findViewById(R.id.tv_suitable_season);
		tv_need_time = (TextView) findViewById(R.id.tv_need_time);
		tv_talk_tags = (TextView) findViewById(R.id.tv_talk_tags);
		tv_publish_btn = (TextView) findViewById(R.id.tv_publish);

		grid_img = (GridView) findViewById(R.id.grid_img);
	}

	@Override
	protected void setListener() {

		// Only the title and body are tested, so a screen holding just pictures or attributes is
		// left without asking. Otherwise a bottom popup offers to save a draft or discard.
		setTitleBarBackBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(IsContentEmpty()){
					invokSuperBackPressed();
				}else{
					showPop(findViewById(R.id.ll_main_layout),Gravity.BOTTOM,150);
				}

			}
		});
		// Resets the upload index and the abort flag before a draft save from the title bar.
		setTitleBarRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadImageCount = 0;
				isShutDownTask = false;
				saveMyTalk2Serverce();
			}
		});
		super.setListener();

		rl_location.setOnClickListener(this);
		rl_people_count.setOnClickListener(this);
		rl_suitable_group.setOnClickListener(this);
		rl_suitable_season.setOnClickListener(this);
		rl_need_time.setOnClickListener(this);
		rl_talk_tags.setOnClickListener(this);
		rl_publish_btn.setOnClickListener(this);


		et_talk_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Shows how many characters remain of 140; for example, 25 characters display 115.
			@Override
			public void afterTextChanged(Editable s) {
				textSize = s.length();
				// 正文最多可输入140字
				int input = 140 - textSize;
				talk_content_count.setText("还可以输入" + input + "个字");
			}
		});

		// Every way the dialog closes stops the picture chain at its next pass, because
		// uploadPicTask checks this flag before each request.
		loadingDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShutDownTask = true;
				Logger.e(TAG, "shut down task:" + isShutDownTask);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Logger.e(TAG, "onBackPressed");
		if(IsContentEmpty()){
			super.onBackPressed();
		}else{
			showPop(findViewById(R.id.ll_main_layout),Gravity.BOTTOM,150);
		}

	}

	/**
	 * Lets listeners reach the base back handling and skip this class's popup prompt.
	 */
	private void invokSuperBackPressed(){
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Each attribute row opens its picker for a result under its own request code, and the
		// publish row starts publishing.
		switch (v.getId()) {
		case R.id.rl_location:
			SetTalkSearchLocationActivity.lauchForResult(SetTalkSearchLocationActivity.class, MyTalkEditActivity.this, "",
					Request_Code_Location);
			break;
		case R.id.rl_people_count:
			SetTalkPeopleNumActivity.lauchForResult(SetTalkPeopleNumActivity.class, MyTalkEditActivity.this, "", Request_Code_People_count);
			break;
		case R.id.rl_suitable_group:
			SetTalkSuitableGroupActivity.lauchForResult(SetTalkSuitableGroupActivity.class, MyTalkEditActivity.this, "",
					Request_Code_Suitable_Group);
			break;
		case R.id.rl_suitable_season:
			SetTalkSuitableSeasonActivity.lauchForResult(SetTalkSuitableSeasonActivity.class, MyTalkEditActivity.this, "",
					Request_Code_Seasons);
			break;
		case R.id.rl_need_time:
			SetTalkSuggestTimeActivity.lauchForResult(SetTalkSuggestTimeActivity.class, MyTalkEditActivity.this, "",
					Request_Code_Need_Time);
			break;
		case R.id.rl_talk_tags:
			SetTalkTagsActivity.lauchForResult(SetTalkTagsActivity.class, MyTalkEditActivity.this, "", Request_Code_Tags);
			break;
		case R.id.rl_publish_btn:
			isShutDownTask = false;
			publishMyTalk2Serverce();
			break;
		}
	}

	/**
	 * Request codes matched in onActivityResult to route each picker's result to its field.
	 */
	public static final int Request_Code_Location = 1;

	public static final int Request_Code_People_count = 2;

	public static final int Request_Code_Suitable_Group = 3;

	public static final int Request_Code_Seasons = 4;

	public static final int Request_Code_Need_Time = 5;

	public static final int Request_Code_Tags = 6;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the current value and label unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			Logger.i(TAG, "取消修改");
			return;
		}
		String returnValue = "";
		if (data != null) {
			// Each picker returns the server value in "return" and the label in "des". The tags
			// picker has no "des", so its label is the value with pipes turned into slashes, e.g.
			// "a|b" shows as "a/b".
			returnValue = data.getStringExtra("return");
		}
		switch (requestCode) {
		case Request_Code_Location:
			Logger.i(TAG, "玩法地点 :" + returnValue);
			place = returnValue;
			String des = data.getStringExtra("des");
			tv_location.setText(des);
			break;
		case Request_Code_People_count:
			Logger.i(TAG, "适合人数 :" + returnValue);

			people_num = returnValue;
			String peopleNumDes = data.getStringExtra("des");
			tv_people_count.setText(peopleNumDes);
			break;
		case Request_Code_Suitable_Group:
			Logger.i(TAG, "适合人群 :" + returnValue);
			suitable_group = returnValue;
			String groupDes = data.getStringExtra("des");
			tv_suitable_group.setText(groupDes);
			break;
		case Request_Code_Seasons:
			Logger.i(TAG, "适合季节 :" + returnValue);
			suitable_season = returnValue;
			String seasonDes = data.getStringExtra("des");
			tv_suitable_season.setText(seasonDes);
			break;
		case Request_Code_Need_Time:

			Logger.i(TAG, "耗时 :" + returnValue);
			suggest_duration = returnValue;
			String durationDes = data.getStringExtra("des");
			tv_need_time.setText(durationDes);
			break;
		case Request_Code_Tags:
			Logger.i(TAG, "标签:" + returnValue);
			tags = returnValue;

			String tagsDes = returnValue.replace("|", "/");
			tv_talk_tags.setText(tagsDes);
			break;
		default:
			break;
		}
	}

	/**
	 * Always shows five cells. Cells past the end of mImageItems get no picture and open the photo
	 * picker; filled cells open the pager at their position.
	 */
	class GirdAdapter extends BaseAdapter {

		public void setTagCount(int tagCount) {

		}

		@Override
		public int getCount() {
			return 5;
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
			// Grid item clicks are turned off, so only the listener on each cell's image view
			// reacts.
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every cell, so each image view carries a listener bound
			// to its own position.
			View view = View.inflate(mAppContext, R.layout.add_img_item, null);
			ImageView imgview = (ImageView) view.findViewById(R.id.img_btn);
			if (position < mImageItems.size()) {
				ImageItem imageItem = mImageItems.get(position);
				String imagePath = imageItem.getImagePath();
				Logger.i(TAG, "imagePath:" + imagePath);

				// Network pictures and local files go through different URL helpers before
				// loading.
				if (imageItem.isNetPic()) {
					imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(imagePath), imgview, options);
				} else {
					imageLoader.displayImage(ImageUrlUtils.proccSDFileUrl(imagePath), imgview, options);
				}
			}

			imgview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.i(TAG, "ps:" + position);
					if (position > mImageItems.size() - 1) { // 点击添加图片
						PhotoPickActivity.lanuch(MyTalkEditActivity.this, PhotoPickActivity.class, mImageItems);
					} else {
						ViewPagerActivity.lanuch(MyTalkEditActivity.this, ViewPagerActivity.class, mImageItems, position);
					}
				}
			});
			return view;
		}
	}

	private void display(final int resId, final ImageItem item) {
		ImageView finalImg = (ImageView) findViewById(resId);
		finalImg.setScaleType(ScaleType.FIT_XY);
		finalImg.setImageURI(Uri.parse(item.getThumbnailPath()));

	}

	@Override
	public void onDestroy() {
		// Clears the static state so the next launch does not inherit this draft, and removes the
		// "itemPackages" entry from the shared temp map.
		if (mBDLocationClient != null) {
			mBDLocationClient.unRegisterLocationListener(mBDLcListener);
		}
		CydalinApplication.tempMap.remove("itemPackages");
		if(locationUtil != null){
			locationUtil.removeLcListener();
		}

		mTalkItem = null;
		mDraftSeverceSrcImageItems.clear();
		isDraft = false;
		super.onDestroy();
	}

	/**
	 * Publishing uses the same validation and upload path as a draft save, differing only in the
	 * type sent.
	 */
	private void publishMyTalk2Serverce() {
		isShutDownTask = false;
		type = Save_Type_Publish;
		resetUploadState();

		// The toast and dialog appear only after validation passes; failed validation shows its
		// own tip and sends nothing.
		if (checkContent(true)) {
			ToastUtils.show(mAppContext, "正在发表");
			loadingDialog.show();
			Logger.i(TAG, "将要上传" + mWillUploadImageItems.size() + "张图片");
			uploadPicTask();
		}

	}

	private void saveMyTalk2Serverce() {
		isShutDownTask = false;
		type = Save_Type_Draft;
		resetUploadState();

		
		if (checkContent(true)) {
			ToastUtils.show(this, "正在保存草稿");
			loadingDialog.show();
			uploadPicTask();
		}

	}

	/**
	 * 每次保存/发表从头开始：计数清零，草稿里保留的网络图片先记入pics，新图片上传后接在后面。
	 */
	private void resetUploadState() {
		uploadImageCount = 0;
		tryUpPicCount = 0;
		uploadImgFilenames = "";
		// Only network pictures are seeded here; for example, kept "p/1.jpg" gives "p/1.jpg," and
		// the trailing comma is trimmed before sending.
		for (ImageItem imageItem : mImageItems) {
			if (imageItem.isNetPic()) {
				uploadImgFilenames += imageItem.getImagePath() + ",";
			}
		}
	}

	/**
	 * Uploads mWillUploadImageItems one at a time, calling itself again from each network
	 * callback. uploadImageCount is the index of the next image, and uploadImgFilenames collects
	 * the returned names joined by commas after the kept network images. A draft with no new
	 * images skips the uploads and sends only the paths of its existing network images, e.g.
	 * "a.jpg,b.jpg".
	 */
	private void uploadPicTask() {
		// isDraft is true only for the draft launch path, so a new entry always goes through the
		// upload passes below.
		if (isDraft && mWillUploadImageItems.size() == 0) { // 草稿且没有新图片，直接上传内容
			Logger.i(TAG, "草稿，并没有更新图片,直接上传内容");
			if(uploadImgFilenames.length() >0){
				uploadImgFilenames = uploadImgFilenames.substring(0, uploadImgFilenames.length()-1);
			}
			uploadContent();
			return;
		} 

		tryUpPicCount++;
		// On reaching the budget, the attempt is abandoned and the collected names are cleared, so
		// the next attempt starts over.
		if (tryUpPicCount >= tryUpPicCountMax) {
			tryUpPicCount = 0;
			ToastUtils.show(mAppContext, "上传图片失败");
			uploadImageCount = 0;
			loadingDialog.dismiss();
			uploadImgFilenames = "";
		} else {
			Logger.i(TAG, "uploadPicTask====================================:" + uploadImageCount);
			// Reached only when the index is already at or past the end of the list; the dialog
			// closes and no content is sent.
			if (uploadImageCount >= mWillUploadImageItems.size()) {
				uploadImageCount = 0;
				loadingDialog.dismiss();
			} else {
				String imagePath = null;
				File newFile =  null;
				// If the picture or its path cannot be read, the attempt ends with the dialog
				// closed and no retry.
				try {
					imagePath = mWillUploadImageItems.get(uploadImageCount).getImagePath();
					Logger.i(TAG, "正在上传文件路径 ："+ imagePath);
					newFile =  new File(imagePath);
				} catch (Exception e) {
					loadingDialog.dismiss();
					return;
				}

				// After the dialog is dismissed, no request starts and no callback can continue
				// the chain.
				if (isShutDownTask) {
					Logger.e(TAG, "shutdown upload pic task return ");
				} else {
					loadingDialog.setMsg("正在上传图片第" + (uploadImageCount+1) + "图片");
					CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
					
					ExperienceTask.pictureUpload(mAppHttpContext, newFile, new CommonResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
							Logger.i(TAG, "uploadPicTask :" + responseString);

							String msg = response.getString("msg");
							String ret = response.getString("ret");
							// ret "0" counts as success. Any other ret, or onFailure, calls again
							// with the same index, so the same picture is retried and uses up
							// budget.
							if ("0".equals(ret)) {
								String filename = response.getString("filename");
								String filepath = response.getString("filepath");

								if (!TextUtils.isEmpty(filename)) {
									uploadImgFilenames += filename + ",";
								}

								uploadImageCount++;
								// More pictures remain, so the next pass starts from this
								// callback; the chain advances only through responses.
								if (uploadImageCount < mWillUploadImageItems.size()) {
									uploadPicTask();
								} else {
									// Trims the trailing comma; for example, "k1.jpg,n1.jpg,"
									// becomes "k1.jpg,n1.jpg".
									if (uploadImgFilenames.length() > 0) {
										uploadImgFilenames = uploadImgFilenames.substring(0,
												uploadImgFilenames.length() - 1);
									}
									uploadContent();

									uploadImageCount = 0;
								}

							}else{
								uploadPicTask();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse, String responseString) {
							Logger.w(TAG, "onFailure responseString:" + responseString);
							uploadPicTask();
						}
					});
				}
			}

		}
	}


	public void uploadPicTask2() {
		File file = new File("");
		String token ="从服务端SDK获取";
		UploadManager uploadManager = new UploadManager();
		// 最后一个参数为附加参数，可以传null
		uploadManager.put(file, "key", token,
				new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
				Logger.i(TAG, "response:"+response);
				Logger.i(TAG, "response:"+info.isOK());
			}
		}, null);
	}



	/**
	 * Sends every field in one request. On ret "0" it clears the form and finishes; otherwise it
	 * shows the server's msg. In both cases it restores the content layout and closes the dialog.
	 */
	private void uploadContent() {
		Logger.i(TAG, "uploadContent");
		pics = uploadImgFilenames;
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		ExperienceTask.experienceCreate(mAppHttpContext, title, content, pics, people_num, suitable_group,
				suitable_season, suggest_duration, place, tags, experience_id, talk_id, type, new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
						Logger.i(TAG, "uploadContent onSuccess:" + responseString);

						String msg = response.getString("msg");

						String ret = response.getString("ret");
						if ("0".equals(ret)) {

							if(Save_Type_Publish.equals(type)){
								ToastUtils.show(mAppContext, "发表成功");
							}else{
								ToastUtils.show(mAppContext, "保存成功");
							}

							clearContent();
							finish();
						} else {
							showListView(ll_content);
							ToastUtils.show(mAppContext, "上传失败:"+msg);
						}

						showListView(ll_content);
						loadingDialog.dismiss();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse, String responseString) {
						showListView(ll_content);
						Logger.i(TAG, "uploadContent onSuccess:" + responseString);
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 检查输入
	 * 
	 * @return 输入是否完整
	 */
	private boolean checkContent(boolean showTip) {

		// Checks, in order, the title, body, at least one picture and tags, stopping at the first
		// gap. showTip only controls the toast. It also refreshes title and content, which
		// uploadContent sends.
		boolean checkResult = false;

		title = et_talk_title.getText().toString().trim();
		content = et_talk_content.getText().toString().trim();

		if (TextUtils.isEmpty(title)) {
			if (showTip) {
				ToastUtils.show(this, getString(R.string.my_talk_need_title));
			}
		} else if (TextUtils.isEmpty(content)) {
			if (showTip) {
				ToastUtils.show(this, getString(R.string.my_talk_need_content));
			}
		} else if (mImageItems == null || mImageItems.size() == 0) {
			if (showTip) {
				ToastUtils.show(this, getString(R.string.my_talk_need_imgs));
			}
		} else if (TextUtils.isEmpty(tags)) {
			if (showTip) {
				ToastUtils.show(this, getString(R.string.my_talk_need_tags));
			}

			// A missing tag value also scrolls the form to the tags row.
			scv_container.scrollTo(0, tv_talk_tags.getBottom());
		} else {
			checkResult = true;
		}

		return checkResult;
	}

	/**
	 * Example: snapshot {A,B,C}; the live list keeps network A and C and adds local D. Deletions
	 * become {B} and uploads become {D}.
	 */
	private void filterImageItems() {//过滤将要上传的，将要更新的，新提交的

		if (mWillUploadImageItems == null) {
			mWillUploadImageItems = new ArrayList<ImageItem>();
		}

		if (mWillDeleteImageItems == null) {
			mWillDeleteImageItems = new ArrayList<ImageItem>();
		}

		mWillUploadImageItems.clear();
		mWillDeleteImageItems.clear();


		List<ImageItem> tempReserveList = new ArrayList<ImageItem>();
		for (ImageItem imgItem : mImageItems) {

			if (imgItem.isNetPic()) {
				tempReserveList.add(imgItem);
			} else {
				mWillUploadImageItems.add(imgItem);
			}


		}

		Logger.i(TAG, "保留草稿图片 size:" + tempReserveList.size());

		Logger.i(TAG, "before remove=====================");
		Logger.i(TAG, "原草稿图片 size:" + mDraftSeverceSrcImageItems.size());

		List<ImageItem> tempDraftIamgeItem = new ArrayList<ImageItem>();
		tempDraftIamgeItem.addAll(mDraftSeverceSrcImageItems);
		Logger.i(TAG, "tempDraftIamgeItem size:"+tempDraftIamgeItem.size());
		
		// Which snapshot entries are dropped depends on how ImageItem defines equality.
		tempDraftIamgeItem.removeAll(tempReserveList);
		// Replaced by the new temporary list rather than filled in place.
		mWillDeleteImageItems = tempDraftIamgeItem;

		Logger.i(TAG, "after remove=====================");
		Logger.i(TAG, "mDraftSeverceSrcImageItems size:" + mDraftSeverceSrcImageItems.size());
		Logger.i(TAG, "tempDraftIamgeItem size:" + tempDraftIamgeItem.size());



		Logger.i(TAG, "将删除草稿图片 size:" + tempDraftIamgeItem.size());
		Logger.i(TAG, "将上传或更新 size:" + mWillUploadImageItems.size());

	}

	public static ConcurrentHashMap<String, PicsUpload> map = new ConcurrentHashMap<String, PicsUpload>();

	@Override
	public void onPopUpBtnClick() {
		saveMyTalk2Serverce();
		dismissPop();
	}

	@Override
	public void onPopDownBtnClick() {
		// Leaves through base back handling without saving.
		invokSuperBackPressed();

	}

	/**
	 * Counts as empty only when both the trimmed title and body are empty; like checkContent, it
	 * overwrites title and content.
	 */
	private boolean IsContentEmpty() {

		title = et_talk_title.getText().toString().trim();
		content = et_talk_content.getText().toString().trim();

		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) ) {
			return true;
		}
		return false;
	}

	private String appendPicNames() {
		String name = "";
		for (ImageItem imageItem : mImageItems) {
			String imagePath = imageItem.getImagePath();
			int index = imagePath.lastIndexOf(File.separator);

			imagePath = imagePath.substring(index + 1, imagePath.length());
			name += imagePath + ",";
		}
		if (name.length() > 0) {
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}

	/**
	 * mImageItems may be the caller's own list from a launcher, so clearing it also empties that
	 * list for the caller.
	 */
	private void clearContent() {
		et_talk_title.setText("");
		et_talk_content.setText("");
		if (mImageItems != null) {
			mImageItems.clear();
		}

		uploadImgFilenames = "";

		mGirdAdapter.notifyDataSetChanged();
	}

	/**
	 * The base class's reload hook gets a listener that only shows the content layout again.
	 */
	@Override
	protected OnClickListener reload() {
		return clickListener;
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showListView(ll_content);
		}
	};

	private void deleteDraftPic() {

		CydalinApplication context = (CydalinApplication) CydalinApplication.context;

	}

	private void getCityGeoInfoFromServerce(String cityName) {
		// An empty or null city name stops the lookup, leaving place and the label as they were.
		if (TextUtils.isEmpty(cityName)) {
			Logger.i(TAG, "获取不到城市");
			return;
		}

		Logger.i(TAG, "getCityGeoInfoFromServerce city:" + cityName);
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		CommonTask.mapQuery(mAppHttpContext, cityName, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "getCityGeoInfoFromServerce onSuccess :" + responseString);

				String msg = response.getString("msg");

				String ret = response.getString("ret");
				if ("0".equals(ret)) {

					// Only the first returned city is used. Its raw entry from "data" becomes its
					// address JSON and the value of place.
					List<CityInfo> cityInfos = CityInfo.parseJson2Array(response);

					if (cityInfos != null && cityInfos.size() > 0) {
						JSONArray addrArray = response.getJSONArray("data");
						String addrjson = addrArray.getString(0);

						CityInfo cityInfo = cityInfos.get(0);
						cityInfo.setAddressJson(addrjson);
						// mCurCityInfo must be set before getCityLocale, because that call's
						// callback writes the label into it.
						mCurCityInfo = cityInfo;
						getCityLocale(cityInfo);
						place = mCurCityInfo.getAddressJson();
					}



				} else {
					ToastUtils.show(mAppContext, "" + msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
				Logger.w(TAG, "getCityGeoInfoFromServerce onFailure :" + responseString);
			}
		});


	}

	private void getCityLocale(CityInfo info) { 

		String address = info.getFormatted_address();
		if(TextUtils.isEmpty(address)){
			return;
		}

		// Commas become pipes and spaces are removed; for example, "Foo, Bar" is sent as
		// "Foo|Bar".
		address = address.replace(",", "|").replace(" ", "");
		Logger.i(TAG, "getCityLocale address:" + address);
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		CommonTask.cityLocale(mAppHttpContext, address, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "getCityLocale onSuccess:" + responseString);

				String msg = response.getString("msg");
				String ret = response.getString("ret");
				if ("0".equals(ret)) {
					JSONArray dataArr = response.getJSONArray("data");

					// The first result's formatted_address becomes the city label and the location
					// text.
					if (dataArr != null && dataArr.size() > 0) {
						JSONObject data = dataArr.getJSONObject(0);
						String lacale = data.getString("formatted_address");
						mCurCityInfo.setCityLabel(lacale);
						tv_location.setText(mCurCityInfo.getCityLabel());
					}


				} else {
					ToastUtils.show(mAppContext, "" + msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
				Logger.w(TAG, "getCityLocale onFailure:" + responseString);
			}
		});
	}


	@Override
	public void onResume() {
		// Runs on every resume, so pictures changed in the picker or pager screens are re-split
		// into uploads and deletions, and the grid redraws its five cells.
		filterImageItems();
		mGirdAdapter.notifyDataSetChanged();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.e(TAG, "back.....");
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Logger.e(TAG, "back...222..");
		}
		return super.onKeyDown(keyCode, event);
	}
}
