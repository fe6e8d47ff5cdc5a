/*
 * Shows a user profile and lets each field be edited. On create it fetches the profile from the
 * account service and fills the views; each tapped row then either opens an editor activity for a
 * result or, for gender, sends an update at once. onActivityResult routes each returned value into
 * one of two update calls, which resend the edited field together with the current values held in
 * userInfo and interestIds. Each successful update fetches the profile again, so the screen ends
 * up showing what the server stored. The avatar path runs from a bottom popup, through the camera
 * or gallery, then a system crop that writes to a file on external storage, and finally an upload
 * of that file.
 */
package cn.cydalin.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.setting.activity.SetAgeActivity;
import cn.cydalin.client.setting.activity.SetEducationActivity;
import cn.cydalin.client.setting.activity.SetEmailActivity;
import cn.cydalin.client.setting.activity.SetInterestActivity;
import cn.cydalin.client.setting.activity.SetIntroduceActivity;
import cn.cydalin.client.setting.activity.SetOccupationActivity;
import cn.cydalin.client.setting.activity.SetTimeZoneActivity;
import cn.cydalin.client.setting.activity.SetUserNameActivity;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.DeviceUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*修改个人信息*/
public class SettingPersonalInfoActivity extends BaseSubordinateActivity implements View.OnClickListener{
	
	String TAG = "SettingPersonalInfoActivity";
	
	/**
	 * Content root captured in initView and handed to the base class through setParentView.
	 */
	private View view ;
	private ImageView iv_photo;
	private TextView tv_email;
	private TextView tv_name;
	private TextView tv_woman;
	/**
	 * Male option. Together with tv_woman it forms a two-way toggle: the selected one gets
	 * gender_bg_selected and white text, the other gets gender_bg_normal and grey text.
	 */
	private TextView iv_man;
	private TextView tv_age;
	private TextView tv_interest;
	private TextView tv_introduce;
	private TextView tv_time_zone;
	private TextView tv_business;
	private TextView tv_educationDegree;
	
	/**
	 * Non-null from the start, so taps that read it before the first fetch completes do not
	 * dereference null. Each successful fetch replaces the whole object rather than patching it.
	 */
	private UserInfo userInfo = new UserInfo();
	private List<InterestBean> interests = new ArrayList<InterestBean>();
	
	/**
	 * Created in initView and stopped on both the success and the non-"0" branch of the profile
	 * fetch.
	 */
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_personal_info);
		// Restores the crop output location when the activity is rebuilt, because the crop result
		// handler reads cropOutUri rather than the returned intent.
		if (savedInstanceState != null) {
			cropOutUri = savedInstanceState.getParcelable("cropOutUri");
		}

		// initView must run before setListener, because setListener attaches listeners to the
		// tv_woman and iv_man fields that initView assigns.
		initView();
		setListener();
		getUserInfo();
		options = ImageHelper.configDisplayHeadPhoto(this.getApplicationContext());
	}
	
	/**
	 * Avatar display settings built by ImageHelper and passed to ImageLoader in refreshUI.
	 */
	DisplayImageOptions options ;
	private void initView(){
		// 初始化提示框
		progressDialog = CustomProgressDialog.createDialog(this);

		view = this.findViewById(android.R.id.content);
		iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
		tv_email = (TextView) this.findViewById(R.id.tv_email);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_woman = (TextView) this.findViewById(R.id.tv_woman);
		iv_man = (TextView) this.findViewById(R.id.iv_man);
		// Male is shown as selected by default until refreshUI sets the toggle from the fetched
		// gender.
		iv_man.setBackgroundResource(R.drawable.gender_bg_selected);
		iv_man.setTextColor(Color.WHITE);
		tv_woman.setBackgroundResource(R.drawable.gender_bg_normal);
		tv_woman.setTextColor(Color.parseColor("#C7C7C7"));
		tv_age = (TextView) this.findViewById(R.id.tv_age);
		tv_time_zone = (TextView) this.findViewById(R.id.tv_time_zone);
		tv_business = (TextView) this.findViewById(R.id.tv_business);
		tv_educationDegree = (TextView) this.findViewById(R.id.tv_educationDegree);
		tv_interest = (TextView) this.findViewById(R.id.tv_interest);
		tv_introduce = (TextView) this.findViewById(R.id.tv_introduce);
	}
	
	protected void setListener() {
		// Every row and both gender labels route to this activity's onClick, which switches on the
		// view id.
		findViewById(R.id.rlly_base_data).setOnClickListener(this); // 修改base data
		findViewById(R.id.rlly_email).setOnClickListener(this);	   // 修改email
		findViewById(R.id.rlly_name).setOnClickListener(this); 	   // 修改name
		tv_woman.setOnClickListener(this);
		iv_man.setOnClickListener(this);
		findViewById(R.id.rlly_age).setOnClickListener(this);
		findViewById(R.id.rlly_time_zone).setOnClickListener(this);
		findViewById(R.id.rlly_business).setOnClickListener(this);
		findViewById(R.id.rlly_education).setOnClickListener(this);
		findViewById(R.id.rlly_interest).setOnClickListener(this);
		findViewById(R.id.rlly_introduce).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initCurrentWidget();
	}

	/**
	 * Runs on every onStart and currently has an empty body.
	 */
	private void initCurrentWidget() {
		
	}

	@Override
	public View setParentView() {
		return view;
	}
	
	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_personal_info);
	}

	@Override
	public void onClick(View v) {
		int requestCode;
		// currentValue starts as "", so editors that never assign it are launched with an empty
		// string.
		String title, currentValue = "";
		// Each editor case sets a request code, and onActivityResult uses that code to decide
		// which field the returned value updates.
		switch (v.getId()) {
		case R.id.rlly_base_data:		// 基本信息：头像
			showModifyUsePic();
			break;
		case R.id.rlly_email:			// 邮箱
			requestCode = REQUEST_CODE_EMAIL ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_email);
			currentValue = tv_email.getText().toString().trim();
			// The email editor receives the trimmed text shown on screen. Its result only triggers
			// a fresh fetch; no update call is sent from this activity.
			SetEmailActivity.lauchForResult(this, title, currentValue, requestCode);
			break;
		case R.id.rlly_name:			// 昵称
			requestCode = REQUEST_CODE_NAME ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_name);
			currentValue = tv_name.getText().toString().trim();
			SetUserNameActivity.lauchForResult(this, title, currentValue, requestCode);
			break;
		case R.id.tv_woman:
			// The toggle's look changes immediately, before the server answers. A successful
			// update then fetches the profile again, and refreshUI redraws the toggle from the
			// gender the server returns.
			tv_woman.setBackgroundResource(R.drawable.gender_bg_selected);
			tv_woman.setTextColor(Color.WHITE);
			iv_man.setBackgroundResource(R.drawable.gender_bg_normal);
			iv_man.setTextColor(Color.parseColor("#C7C7C7"));
			updateProfile(userInfo.getFirst_name(), userInfo.getLast_name(), "f", userInfo.getAge(), userInfo.timeZoneId);
			break;
		case R.id.iv_man:
			iv_man.setBackgroundResource(R.drawable.gender_bg_selected);
			iv_man.setTextColor(Color.WHITE);
			tv_woman.setBackgroundResource(R.drawable.gender_bg_normal);
			tv_woman.setTextColor(Color.parseColor("#C7C7C7"));
			updateProfile(userInfo.getFirst_name(), userInfo.getLast_name(), "m", userInfo.getAge(), userInfo.timeZoneId);
			break;
		case R.id.rlly_age:				// 年龄
			requestCode = REQUEST_CODE_AGE ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_age);
			// The age, time zone, occupation and degree editors are launched with the empty
			// currentValue, not the value shown on screen.
			SetAgeActivity.lauchForResult(SetAgeActivity.class, this, title, currentValue, requestCode);
			break;
		case R.id.rlly_time_zone:
			requestCode = REQUEST_CODE_TIME_ZONE ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_time_zone);
			SetTimeZoneActivity.lauchForResult(SetTimeZoneActivity.class, this, title, currentValue, requestCode);
			break;
		case R.id.rlly_business:
			requestCode = REQUEST_CODE_OCCUPTION ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_occupation);
			SetOccupationActivity.lauchForResult(SetOccupationActivity.class, this, title, currentValue, requestCode);
			break;
		case R.id.rlly_education:
			requestCode = REQUEST_CODE_DEGREE ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_degree);
			SetEducationActivity.lauchForResult(SetEducationActivity.class, this, title, currentValue, requestCode);
			break;
		case R.id.rlly_interest:
			requestCode = REQUEST_CODE_INTEREST ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_interest);
			// The interest editor receives the pipe-separated id list built in getUserInfo, for
			// example "3|7".
			currentValue = interestIds;
			SetInterestActivity.lauchForResult(SetInterestActivity.class, this, title, currentValue, requestCode);
			break;
		case R.id.rlly_introduce:
			requestCode = REQUEST_CODE_INTRODUCE ;
			title = ResourceUtils.getString(this, R.string.setting_title_by_edit_introduce);
			currentValue = userInfo.getIntroduce();
			SetIntroduceActivity.lauchForResult(SetIntroduceActivity.class, this, title, currentValue, requestCode);
			break;
		default:
			break;
		}
	}
	
    /**
     * Requests a fixed comma-separated set of fields. On ret "0" it builds a UserInfo from the
     * whole response body with fastjson, then fills in derived fields by hand before swapping it
     * into userInfo.
     */
    private void getUserInfo() {
    	Logger.i(TAG,"========================================");
    	Logger.i(TAG,"获取用信息信息getUserInfo:");
    	
    	CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
    	
    	AccountTask.userShow(mAppHttpContext, "", "cydalin_sn,picture,email,firstname,gender,age,timezone,occupation,degree,interest,introduce",
				 new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) { 
						if (response.getString("ret").equals("0")) {
							UserInfo info = JSON.parseObject(responseString, UserInfo.class);
							// First name and picture are set explicitly from the "firstname" and
							// "picture" keys of the response.
							info.setFirst_name(response.getString("firstname"));
							info.setProfile_pic(response.getString("picture"));
							
							// Copies the name and picture into static fields of GlobalParams,
							// where they live outside this activity.
							GlobalParams.account_picture = info.getProfile_pic();
							GlobalParams.account_firstname = info.getFirst_name();
							
							// Worked example: [{id:"3",value:"Music"},{id:"7",value:"Art"}] gives
							// interests "Music/Art" and interestIds "3|7" once the trailing
							// separators are cut.
							JSONArray array = response.getJSONArray("interest");
							JSONObject object;
							String interests = "";
							// The field is reset before the loop so that a repeated fetch does not
							// append onto the previous id list.
							interestIds = "";
							for (int i = 0; i < array.size(); i++) {
								object = array.getJSONObject(i);
								interests += object.getString("value") + "/" ;
								interestIds += object.getString("id") + "|" ;
							}
							// Both strings gain exactly one separator per array element, so
							// checking one length is enough to trim both. An empty array leaves
							// both as "".
							if (interests.length() > 0) {
								interests = interests.substring(0, interests.length() - 1);
								interestIds = interestIds.substring(0, interestIds.length() - 1);
							}
							info.setInterest(interests);
							
							// The label is what the screen shows; the id is kept separately
							// because updateProfile sends the id, not the label.
							JSONObject zoneJSONObject = response.getJSONObject("timezone");
							String time = zoneJSONObject.getString("zone_label");
							String timeZoneId = zoneJSONObject.getString("id");
							
							info.setTimezone(time);
							info.timeZoneId = timeZoneId;
							
							// userInfo must be replaced before refreshUI runs, since refreshUI
							// reads only the field.
							userInfo=  info;
							refreshUI();
							ProgressDialogUtils.stopProgressDialog(progressDialog);
						}else {
							// Any ret other than "0" shows this fixed message, whatever the server
							// reported.
							ToastUtils.show(SettingPersonalInfoActivity.this, "请求超时");
							ProgressDialogUtils.stopProgressDialog(progressDialog);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,String responseString) {
						
					}
				});
    	}
    
	// 判断 和 刷新
	private void refreshUI() {
		// Sets every text view and the avatar from userInfo, then picks the gender toggle and the
		// age bracket from its values.
		if (userInfo != null) {
			
			Log.i(TAG, "updateUI：" + userInfo.getIntroduce());

			// 头像
			String profile_url = "http:" + userInfo.getProfile_pic();
			Log.i(TAG, "updateUIprofile_url：" + profile_url);
			ImageLoader.getInstance().displayImage(profile_url, iv_photo,options);

			tv_email.setText(userInfo.getEmail());
			tv_name.setText(userInfo.getFirst_name());
		
			Log.i(TAG, "updateUI age：" + userInfo.getAge());
			
			// 时区
			tv_time_zone.setText(userInfo.getTimezone());
			
			// 行业	
			tv_business.setText(userInfo.getOccupation_value());

			tv_educationDegree.setText(userInfo.getDegree_value());
			// 	兴趣
			tv_interest.setText(userInfo.getInterest());
			
			// 介绍
			tv_introduce.setText(userInfo.getIntroduce());
			
			// 性别
			if ("Male".equals(userInfo.getGender())) { // 男
				iv_man.setBackgroundResource(R.drawable.gender_bg_selected);
				iv_man.setTextColor(Color.WHITE);
				tv_woman.setBackgroundResource(R.drawable.gender_bg_normal);
				tv_woman.setTextColor(Color.parseColor("#C7C7C7"));
			}else {	
				tv_woman.setBackgroundResource(R.drawable.gender_bg_selected);
				tv_woman.setTextColor(Color.WHITE);
				iv_man.setBackgroundResource(R.drawable.gender_bg_normal);
				iv_man.setTextColor(Color.parseColor("#C7C7C7"));
			}
			
			// 年龄
			String age = userInfo.getAge();
			if ("18".equals(age)) {
				tv_age.setText("18-25");
			}else if ("26".equals(age)) {
				tv_age.setText("26-35");
			}else {
				tv_age.setText("36+");
			}
		}else {
			Log.i(TAG, "updateUI");
		}
	}

	 /**********************************************************修改 基本资料 *****************************************************************/
	
    //修改基本资料，包括：姓氏，名字，年龄，性别，时区
	private void updateProfile(String firstname, String lastname,String gender, String age,String timezone){
		
		// Sends all five base fields at once, so callers pass the unchanged ones from userInfo. On
		// ret "0" it shows a toast and fetches again; otherwise the toast includes the server's
		// "msg".
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.updateProfile(mAppHttpContext, firstname, lastname, gender, age, timezone, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				
				if ("0".equals(response.getString("ret"))) {
					ToastUtils.show(getApplicationContext(),getString(R.string.setting_promt_update_ok));
					getUserInfo(); // 刷新页面数据
				}else {
					ToastUtils.show(getApplicationContext(),getString(R.string.setting_promt_update_no)+":"+ response.getString("msg"));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,	String responseString) {
			}
		});
	}
	
	private void updateProfileOther(String occupation, String work,String degree, String school,String interest, String description){
		
		// Same pattern as updateProfile for the six secondary fields. interest is sent as the
		// pipe-separated id list, not the display text.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.updateProfileOther(mAppHttpContext, occupation, work, degree,  school, interest, description, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {

				if ("0".equals(response.getString("ret"))) {
					ToastUtils.show(getApplicationContext(), getString(R.string.setting_promt_update_ok));
					getUserInfo(); // 刷新页面数据
				}else {
					ToastUtils.show(getApplicationContext(), getString(R.string.setting_promt_update_no)+":"+ response.getString("msg"));
				}
								
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,String responseString) {
			}
		});
	}
	/**
	 * 跳转界面后回到当前页面的请求码
	 */
	public static final int REQUEST_CODE_EMAIL = 0;
	/**
	 * Codes 0 to 7 belong to the editor rows and 8 to 10 to the avatar flow. All are handled by
	 * one switch, so they must stay distinct.
	 */
	public static final int REQUEST_CODE_NAME = 1;
	public static final int REQUEST_CODE_AGE = 2;
	public static final int REQUEST_CODE_TIME_ZONE = 3;
	public static final int REQUEST_CODE_OCCUPTION = 4;
	public static final int REQUEST_CODE_DEGREE = 5;
	public static final int REQUEST_CODE_INTEREST = 6;
	public static final int REQUEST_CODE_INTRODUCE = 7;
	
	protected static final int IMAGE_REQUEST_CODE = 8;
	protected static final int CAPTURE_REQUEST_CODE = 9;
	private static final int RESULT_REQUEST_CODE = 10;
	/**
	 * File name in the external storage root, used both as the camera output and as the crop
	 * output.
	 */
	protected static final String IMAGE_FILE_NAME = "aaaaaaaaaaaaa.jpg";
	
	/**
	 * Id list from the latest fetch. It is resent by every updateProfileOther call that does not
	 * edit interests, so that those calls keep the current interests.
	 */
	private String interestIds = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG,"activity 返回：" + requestCode +  "resultCode :" + resultCode +  "  RESULT_CANCELED :" + RESULT_CANCELED);
		// A cancelled editor or picker changes nothing.
		if (resultCode == RESULT_CANCELED) {//取消修改
			Logger.i(TAG,"取消修改");
		}else {
			// Stays "" when no intent comes back. If the intent lacks the "return" extra,
			// getStringExtra yields null and that null is passed on.
			String returnedValue = ""; 
			if (data != null) {	// 返回的值
				returnedValue = data.getStringExtra("return"); 
			}
			switch (requestCode) {
			case REQUEST_CODE_EMAIL:			// email
				getUserInfo();
				break;
			case REQUEST_CODE_NAME:				// 昵称
				
				// The name editor's value is sent as the first name; the other four base fields
				// are reused from userInfo.
				updateProfile(returnedValue, userInfo.getLast_name(), userInfo.getGenderParam(), userInfo.getAge(), userInfo.timeZoneId);
				break;
			case REQUEST_CODE_AGE:				
				Logger.i(TAG,"年龄------------:"+ returnedValue);
				updateProfile(userInfo.getFirst_name(), userInfo.getLast_name(), userInfo.getGenderParam(), returnedValue, userInfo.timeZoneId);
				break;
			case REQUEST_CODE_TIME_ZONE:
				//时区
				Logger.i(TAG,"设置时区------------timezone id:"+ returnedValue);
				updateProfile(userInfo.getFirst_name(), userInfo.getLast_name(), userInfo.getGenderParam(), userInfo.getAge(), returnedValue);
				break;
			case REQUEST_CODE_OCCUPTION:
				Logger.i(TAG,"行业-----------------value:"+ returnedValue);
				// Occupation replaces only the occupation argument; work, degree, school and
				// introduction come from userInfo, and interests from interestIds.
				updateProfileOther(returnedValue,userInfo.getWork(),userInfo.getDegree(),userInfo.getSchool(),interestIds, userInfo.getIntroduce());
				break;
			case REQUEST_CODE_DEGREE:
				Logger.i(TAG,"学历-----------------value:"+ returnedValue);
				updateProfileOther(userInfo.getOccupation(),userInfo.getWork(),returnedValue,userInfo.getSchool(),interestIds, userInfo.getIntroduce());
				break;
			case REQUEST_CODE_INTEREST:
				Logger.i(TAG,"兴趣-----------------value:"+ returnedValue);
				updateProfileOther(userInfo.getOccupation(),userInfo.getWork(),userInfo.getDegree(),userInfo.getSchool(), returnedValue, userInfo.getIntroduce());
				break;
			case REQUEST_CODE_INTRODUCE:
				updateProfileOther(userInfo.getOccupation(),userInfo.getWork(),userInfo.getDegree(),userInfo.getSchool(),interestIds, returnedValue);
				break;
				
			// The gallery returns a content URI in data.getData(), and that URI becomes the crop
			// input.
			case IMAGE_REQUEST_CODE:
				Logger.i(TAG,"图库IMAGE_REQUEST_CODE:"+data);
				if (data != null) {
					
					cropBigPic(data.getData());
					
				} 
				break;
			case CAPTURE_REQUEST_CODE:
				Logger.i(TAG,"相机CAPTURE_REQUEST_CODE:"+data);
				
				// The camera result intent is not read here. The photo is taken from the file that
				// the popup set as EXTRA_OUTPUT, and the same file is sent to the crop.
				if (DeviceUtils.externalMemoryAvailable()) {
					curPicturePath = Environment.getExternalStorageDirectory() + File.separator + IMAGE_FILE_NAME;
					
					File tempFile = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
					
					cropBigPic(Uri.fromFile(tempFile));

				} else {
					Toast.makeText(getApplicationContext(), "存储卡不可用，照片无法存储！",Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Cropping finished. updateUserPic reads the image from cropOutUri; the intent only
			// needs to be non-null for the upload to start.
			case RESULT_REQUEST_CODE:	//裁剪完成
				Logger.i(TAG,"上传头像RESULT_REQUEST_CODE："+data);
				if (data != null) {
					updateUserPic(data);
					Toast.makeText(getApplicationContext(), "正在上传头像", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	private String curPicturePath;
	private PopupWindow updatePicPop;
	private Uri cropOutUri;
	
	/**
	 * The popup is built on its first show and reused on later shows.
	 */
	private PopupWindow modifyIconPop = null;
	/** 底部弹框  Show用户：修改用户头像 */
	private void showModifyUsePic() {
		//1.自定义布局
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.personal_modify_icon_menu, null);
        Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
        Button btn_localpic = (Button) view.findViewById(R.id.btn_localpic);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_update_cancle);
        
        //2.设置原有界面的透明度
        Window window = SettingPersonalInfoActivity.this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the activity window while the popup is visible; the dismiss listener sets alpha
        // back to 1.
        lp.alpha = 0.6f;
        window.setAttributes(lp);
        
        //拍照
		btn_camera.setOnClickListener(new android.view.View.OnClickListener() {
	
			@Override
			public void onClick(View v) {

				modifyIconPop.dismiss();
				Log.i(TAG,"点击了拍照按钮");
				
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件
				if (DeviceUtils.externalMemoryAvailable()) {
					Logger.i(TAG, "内存有效");
					// When storage is available the camera writes the full photo to
					// IMAGE_FILE_NAME. Without storage, no output is set, and the capture result
					// branch shows a toast instead of cropping.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
					
				}else {
					Logger.i(TAG, "内存无效");
				}

				startActivityForResult(intentFromCapture,
						CAPTURE_REQUEST_CODE);
			}

		});
		//本地图库
		btn_localpic.setOnClickListener(new android.view.View.OnClickListener() {
	
			@Override
			public void onClick(View v) {

				modifyIconPop.dismiss();
				Log.i(TAG,"点击了开启本地图库按钮");
				Intent intentFromGallery = new Intent();
				// 设置文件类型
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery,
						IMAGE_REQUEST_CODE);
			}
		});
		//取消
		btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Log.i(TAG,"点击了取消按钮");
				modifyIconPop.dismiss();
			}
		});
        
        //3.实例化一个popupWindow，设置宽度和高度
		if (modifyIconPop==null) {
			// The final true makes the popup focusable.
			modifyIconPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);		// 默认为 false
			modifyIconPop.setBackgroundDrawable(new BitmapDrawable());
		}
		
        //4.相对于指定控件，调用在屏幕中显示Locaton的方法显示位置
        modifyIconPop.showAtLocation((View) findViewById(R.id.ll_main_update_infos), Gravity.BOTTOM, 0, 0);

        //5.监听界面消失事件，重新设置透明度
        modifyIconPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                /** 当界面消失后，将透明度恢复 **/
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
	}
	
	
	/**
	 * 调用系统裁剪照片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 800x800 crop returned inline because return-data is true. It shares
		// RESULT_REQUEST_CODE with cropBigPic, so its result goes through the same branch, which
		// reads cropOutUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 要剪切的图片宽和高
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("scale", true);
		// 是否返回值
		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	 /**
	  * Relies on cropOutUri having been set by cropBigPic (kept in the saved instance state). The data
	  * intent is only checked for null by the caller; the image is decoded from and uploaded as
	  * the file at cropOutUri.
	  */
	 private void updateUserPic(Intent data) {

		// Decoding first confirms that the crop output is a readable image; if it is not, a
		// failure toast is shown and nothing is uploaded.
		Bitmap bitmap = decodeUriAsBitmap(cropOutUri);
		if (bitmap == null) {	// 裁剪结果读不出图片
			ToastUtils.show(getApplicationContext(),getString(R.string.setting_promt_update_no));
			return;
		}

		Logger.i(TAG,"图片大小h:" + bitmap.getHeight());
		Logger.i(TAG,"图片大小w:" + bitmap.getWidth());

		// cropOutUri is a file URI, so its path is the on-disk location of the cropped JPEG.
		String filePath=cropOutUri.getPath();  

		File picFile = new File(filePath);

		RequestParams params = new RequestParams();
		
		try {
			params.put("pic", picFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// The file itself is uploaded. On ret "0" the profile is fetched again, which reloads the
		// avatar from the new picture value.
		AccountTask.profilePicture(mAppHttpContext, picFile, new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
						response.getString("msg");
						
						if ("0".equals(response.getString("ret"))) {
							ToastUtils.show(getApplicationContext(),getString(R.string.setting_promt_update_ok));
							getUserInfo(); // 刷新页面数据
						}else {
							ToastUtils.show(getApplicationContext(),getString(R.string.setting_promt_update_no)+":"+ response.getString("msg"));
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse,String responseString) {
						ToastUtils.show(getApplicationContext(),"上传头  onFailure");
					}
				});

	 }

	// 得到缩略图
	private Bitmap getImageToView(Intent data) {
		// Reads the "data" bitmap that a crop with return-data true places in the extras; the
		// result is null when there are no extras.
		Bundle extras = data.getExtras();
		Bitmap photo = null;
		if (extras != null) {
			photo = (Bitmap) extras.getParcelable("data");	
			new BitmapDrawable(null, photo) ;
		}
		return photo;
	}
	 

    /**
     * Writes the bitmap as JPEG at quality 100 to the external storage root under the given name
     * and returns the result of compress.
     */
    boolean saveBitmap2file(Bitmap bmp, String filename) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp.compress(format, quality, stream);
    }

	/**
	 * 大图切割
	 */
	public void cropBigPic(Uri uri) {

		// Square crop scaled to 250x250 and written as JPEG to a file instead of being returned
		// inline. On the camera path the input and output are the same file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 裁剪框比例
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);
		// 结果写入文件而不是直接返回数据
		intent.putExtra("return-data", false);
		// 输出路径
		cropOutUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME));
		Logger.i(TAG,"cropBigPic :"+ cropOutUri.getPath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutUri);
		// 输出压缩格式
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		// 是否去黑边
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Returns null if the URI cannot be opened or does not decode as an image.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// decode image size
			bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
			
			if (bitmap != null) {
				Logger.i(TAG, "decodeUriAsBitmap:"+bitmap.getHeight());
				Logger.i(TAG, "decodeUriAsBitmap:"+bitmap.getWidth());
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 公用发送异步的参数
	 * @return
	 */
	private RequestParams setBaseInfoParams() {
		
		Logger.i(TAG, "setBaseOtherInfoParams:"+userInfo);
		
		// Maps the base profile fields onto the same request keys that updateProfile sends; the
		// params stay empty when userInfo is null.
		RequestParams params = new RequestParams();
		if (userInfo != null) {
			
			params.put("firstname", userInfo.getFirst_name());
			params.put("lastname", userInfo.getLast_name());
			params.put("gender", userInfo.getGender());
			params.put("timezone", userInfo.timeZoneId);
			params.put("age", userInfo.getAge());
		}
		
		return params ;
	}
	
	/**
	 * 公用发送异步的参数
	 * @return
	 */
	private RequestParams setBaseOtherInfoParams() {
		
		Logger.i(TAG, "setBaseOtherInfoParams:"+userInfo);
		
		// Collects the secondary fields, taking interest from interestIds rather than from
		// userInfo; the params stay empty when userInfo is null.
		RequestParams params = new RequestParams();
		if (userInfo != null) {
			params.put("occupation", userInfo.getOccupation());
			params.put("work", userInfo.getWork());
			params.put("degree", userInfo.getDegree());
			params.put("school", userInfo.getSchool());
			params.put("interest", interestIds);
			Logger.i(TAG, "interest:"+interestIds);
			params.put("description", userInfo.getIntroduce());
		}
		
		return params ;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putString("", "");
			// Saved so that onCreate can restore it when the activity is recreated in the middle
			// of the crop flow.
			outState.putParcelable("cropOutUri", cropOutUri);	// 裁剪途中页面被重建时还要用
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 兴趣
	 */
	private class InterestBean {
		
		public String id;		// id
		public String name;		// name
		public String value;	// value
		public String sort;		// sort
	}

}
