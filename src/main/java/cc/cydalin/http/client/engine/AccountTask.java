package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Static wrappers for account endpoints. Each one builds form parameters and hands them to request
 * with the path and method shown.
 */
public class AccountTask extends ClientHttpUtil {
	/**
	 * status:signup,is_code prefix:+86 mobile: retMsg: like: is_signup,not-signup,is_code
	 * 
	 * @param status
	 * @param prefix
	 * @param mobile
	 * @param responseHandler
	 */
	public static void registeByPhone(HttpClientApplication mContext,
			String status, String prefix, String mobile,
			CommonResponseHandler responseHandler) {
		// Shares /account/signup with registeByPhoneConfirmation. This call sends status, while
		// the confirmation sends firstname and code instead.
		RequestParams params = new RequestParams();
		params.put("status", status);
		params.put("prefix", prefix);
		params.put("mobile", mobile);
		request(mContext, "/account/signup", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * confirm phone signup with the verification code
	 * 
	 * @param prefix
	 * @param mobile
	 * @param firstname
	 * @param code
	 * @param responseHandler
	 */
	public static void registeByPhoneConfirmation(HttpClientApplication mContext,
			String prefix, String mobile, String firstname, String code,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("prefix", prefix);
		params.put("mobile", mobile);
		params.put("firstname", firstname);
		params.put("code", code);
		request(mContext, "/account/signup", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * login by email/mobile + password
	 * 
	 * @param email
	 *            or mobile
	 * @param password
	 * @param responseHandler
	 */
	public static void login(HttpClientApplication mContext, String email, String password,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("password", password);
		request(mContext, "/account/login", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * request a login code, status:is_code
	 * 
	 * @param prefix
	 * @param mobile
	 * @param responseHandler
	 */
	public static void loginDynamic_GetCode(HttpClientApplication mContext, String prefix,
			String mobile, CommonResponseHandler responseHandler) {
		// Same /account/login path as login and loginDynamic. Only the fixed status is_code and
		// the prefix set this call apart.
		RequestParams params = new RequestParams();
		params.put("status", "is_code");
		params.put("prefix", prefix);
		params.put("mobile", mobile);
		request(mContext, "/account/login", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * login by mobile + verification code, signup: dynamic_login
	 * 
	 * @param mobile
	 * @param mobileVerifyCode
	 * @param responseHandler
	 */
	public static void loginDynamic(HttpClientApplication mContext, String mobile,
			String mobileVerifyCode, CommonResponseHandler responseHandler) {
		// The mobile number and code go in the same email and password fields that login uses,
		// with signup=dynamic_login as the only extra field.
		RequestParams params = new RequestParams();
		params.put("email", mobile);
		params.put("password", mobileVerifyCode);
		params.put("signup", "dynamic_login");
		request(mContext, "/account/login", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * logout
	 * 
	 */
	public static void logout(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
		// No parameters are added, and an empty set is still passed to request.
		RequestParams params = new RequestParams();
		request(mContext, "/account/logout", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * upload profile picture
	 * 
	 * @param imageFile
	 * @param responseHandler
	 */
	public static void profilePicture(HttpClientApplication mContext, File imageFile,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// A missing file is reported to the handler as a failure, and no request is sent.
		try {
			params.put("pic", imageFile, "application/octet-stream");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			responseHandler.onFailure(0, null, e, null, null);
			return;
		}
		request(mContext, "/account/profile-picture", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * change user mail,
	 * 
	 * @param email_new
	 * @param password
	 * @param responseHandler
	 */
	public static void changeEmail(HttpClientApplication mContext, String email_new,
			String password, CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The current password goes with the new email in the same POST.
		params.put("email_new", email_new);
		params.put("password", password);
		request(mContext, "/account/change-email", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * update user basic info
	 * 
	 * @param firstname
	 * @param lastname
	 * @param gender
	 * @param age
	 * @param timezone
	 * @param responseHandler
	 */
	public static void updateProfile(HttpClientApplication mContext, String firstname,
			String lastname, String gender, String age, String timezone,
			CommonResponseHandler responseHandler) {
		// All five values go under keys matching the argument names. age is a String, not a
		// number.
		RequestParams params = new RequestParams();
		params.put("firstname", firstname);
		params.put("lastname", lastname);
		params.put("gender", gender);
		params.put("age", age);
		params.put("timezone", timezone);
		request(mContext, "/account/update-profile", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * update user other info
	 * 
	 * @param occupation
	 * @param work
	 * @param degree
	 * @param school
	 * @param interest
	 * @param description
	 * @param responseHandler
	 */
	public static void updateProfileOther(HttpClientApplication mContext, String occupation,
			String work, String degree, String school, String interest,
			String description, CommonResponseHandler responseHandler) {
		// Six free-text profile fields, sent under their argument names to a different endpoint
		// from updateProfile.
		RequestParams params = new RequestParams();
		params.put("occupation", occupation);
		params.put("work", work);
		params.put("degree", degree);
		params.put("school", school);
		params.put("interest", interest);
		params.put("description", description);
		request(mContext, "/account/update-profile-other", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * get user info by sn
	 * 
	 * @param sn
	 *            user sn, optional
	 * @param fields
	 *            like:4,10,totals,interest
	 * @param responseHandler
	 */
	public static void userShow(HttpClientApplication mContext, String sn, String fields,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// sn is left out entirely when null. fields is always sent, for example
		// 4,10,totals,interest.
		if (sn != null) {
			params.put("sn", sn);
		}
		params.put("fields", fields);
		request(mContext, "/users/show", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * user change pasword
	 * 
	 * @param email
	 * @param pasword
	 * @param responseHandler
	 */
	public static void changePasswordByOld(HttpClientApplication mContext, String email,
			String pasword, CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		// The key is spelled pasword, as the argument is, unlike the password key used by login
		// and changeEmail.
		params.put("pasword", pasword);
		request(mContext, "/account/change-password-by-old", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * get user settting
	 * 
	 * @param responseHandler
	 */
	public static void getSetting(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
		// This read uses GET, while the update calls below use POST.
		RequestParams params = new RequestParams();
		request(mContext, "/account/get-setting", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * update privacy setting;public_all,private_self,public_contact
	 * 
	 * @param privacy_sns
	 * @param privacy_search
	 * @param responseHandler
	 */
	public static void updatePrivacySetting(HttpClientApplication mContext, String privacy_sns,
			String privacy_search, CommonResponseHandler responseHandler) {
		// Values per the method doc are public_all, private_self or public_contact.
		RequestParams params = new RequestParams();
		params.put("privacy_sns", privacy_sns);
		params.put("privacy_search", privacy_search);
		request(mContext, "/account/update-privacy-setting", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * update notify setting
	 * 
	 * @param mobile_message
	 * @param mobile_request
	 * @param email_offer
	 * @param email_news
	 * @param email_message
	 * @param email_request
	 * @param email_review
	 * @param email_complain
	 * @param dynamic_notice
	 * @param responseHandler
	 */
	public static void updateNotificationSetting(HttpClientApplication mContext,
			Boolean mobile_message, Boolean mobile_request,
			Boolean email_offer, Boolean email_news, Boolean email_message,
			Boolean email_request, Boolean email_review,
			Boolean email_complain, Boolean dynamic_notice,
			CommonResponseHandler responseHandler) {
		// Nine Boolean flags, each under its own key, all sent in one POST.
		RequestParams params = new RequestParams();
		params.put("mobile_message", mobile_message);
		params.put("mobile_request", mobile_request);
		params.put("email_offer", email_offer);
		params.put("email_news", email_news);
		params.put("email_message", email_message);
		params.put("email_request", email_request);
		params.put("email_review", email_review);
		params.put("email_complain", email_complain);
		params.put("dynamic_notice", dynamic_notice);
		request(mContext, "/account/update-notification-setting", params,
				HttpMethod.POST, responseHandler);
	}
}
