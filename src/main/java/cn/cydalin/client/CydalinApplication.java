/*
 * Acts as the application-wide context. At start-up it reads server settings from the
 * server.properties asset, and it hands them, together with the access token, language and
 * currency, to the HTTP layer through HttpClientApplication. onCreate also initializes the shared
 * ImageLoader and registers a Baidu location listener that fills currentPosition. Nothing here
 * starts the location client, so positions arrive only after other code starts it. The static
 * context field is set in onCreate and must exist before afterLogin or
 * GlobalParams.getAppCurrencySymbol runs.
 */
package cn.cydalin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cc.cydalin.http.client.core.HttpClientApplication;
import cn.cydalin.client.activity.LoginActivity;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.service.QueryUnReadMsgService;
import cn.cydalin.client.utils.AppSettingUtil;
import cn.cydalin.client.utils.PreferencesUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * 应用：服务端地址与凭证、access_token、语言、币种、当前位置
 */
public class CydalinApplication extends Application implements HttpClientApplication {

	public static Context context;
	/** 页面之间临时传递的数据 */
	public static HashMap<String, Object> tempMap = new HashMap<String, Object>();

	public LocationClient mLocationClient;
	/** 最近一次定位的省、市、区 */
	public HashMap<String, String> currentPosition = new HashMap<String, String>();

	private Properties server = new Properties();
	/** 最近一次跳转页面的Activity */
	private Activity lastActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// 服务端地址、appid、secret
		try {
			InputStream in = getAssets().open("server.properties");
			server.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageHelper.configImageLoader(this));
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				// Concatenating with an empty string stores the text "null" for a missing
				// province, city or district, never a null value.
				currentPosition.put("province", location.getProvince() + "");
				currentPosition.put("city", location.getCity() + "");
				currentPosition.put("district", location.getDistrict() + "");
			}
		});
	}

	/** 登录之后记下当前用户 */
	public static void afterLogin(String cydalin_sn, String firstname, String picture, Boolean isGuide) {
		GlobalParams.isLogin = true;
		GlobalParams.cydalin_sn = cydalin_sn;
		GlobalParams.account_firstname = firstname;
		GlobalParams.account_picture = picture;
		// A null isGuide counts as not a guide and avoids an unboxing NullPointerException.
		GlobalParams.account_is_guide = isGuide != null && isGuide;
		// 登录后定时查询未读消息
		context.startService(new Intent(context, QueryUnReadMsgService.class));
	}

	public void setLastActivity(Activity activity) {
		lastActivity = activity;
	}

	@Override
	public String getBasicDomain() {
		return server.getProperty("domain");
	}

	@Override
	public String getAccessToken() {
		return PreferencesUtils.getString(this, "access_token", "");
	}

	@Override
	public void saveAccessToken(String token) {
		PreferencesUtils.putString(this, "access_token", token);
	}

	@Override
	public String getAppID() {
		return server.getProperty("appid");
	}

	@Override
	public String getAppSecret() {
		return server.getProperty("secret");
	}

	@Override
	public String getAppLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 设置中选择的币种，未选时为人民币 */
	@Override
	public String getAppCurrency() {
		String currency = AppSettingUtil.getValue("app_currency", this);
		return currency == null ? "CNY" : currency;
	}

	@Override
	public Boolean isDebug() {
		return false;
	}

	@Override
	public void showLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the Application
		// context, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
