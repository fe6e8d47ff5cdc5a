/*
 * Hosts the menu fragments. onCreate reads the "startName" extra, and changeFragment picks which
 * fragment FragmentUtils shows, falling back to HomeChoisenseExperienceFragment. Back presses
 * first go back through a web fragment's history; after that, a second press within waitTime
 * closes the activity. onResume reports to analytics and, for a logged-in user whose guide flag is
 * still false, asks the account service for "is_guide" and rebuilds the header once it is true.
 */
package cn.cydalin.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.menus.*;
import cn.cydalin.client.ui.fragment.base.BaseWebViewFragment;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.FragmentUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class MenuActivity extends BaseMenuActivity {

	protected static final String TAG = "MenuActivity";
	String startFragmentName = "";
	
	/**
	 * Only indexes 1 to 3 are compared, so "HomeFragment" and any other value fall to the default
	 * branch.
	 */
	String[] fragmentList = {"HomeFragment","ReceiveOrdersFragment","SendOrdersFragment","MessageFragment"};
	
	long startTime;
	
	/**
	 * Times are in milliseconds. touchTime starts at 0, so the first press always shows the toast;
	 * a second press 1500 ms later closes the activity, while one 2500 ms later shows the toast
	 * again and resets touchTime.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		startTime = System.currentTimeMillis(); 
		super.onCreate(savedInstanceState);
		long end = System.currentTimeMillis();
		Logger.i("startLog","MenuActivity super onCreate:" + (end - startTime));
		startTime = System.currentTimeMillis(); 
		
		/** 获取要跳转至哪个Fragment的标识 */
		startFragmentName = getIntent().getStringExtra("startName");		
		changeFragment();
		
		// A fragment that later sets its own listener on this button replaces this one.
		findViewById(R.id.title_bar_right_menu).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				ActivityUtils.startAnotherActivity(MenuActivity.this, "cn.cydalin.client.activity.SearchActivity");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			
		});
		
		end = System.currentTimeMillis();
		Logger.i("startLog","MenuActivity onCreate:" + (end - startTime));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 修改页面展示不同的Fragment
	 */
	private void  changeFragment() {
		
        if(StringUtils.isEquals(startFragmentName, fragmentList[1])){
            
        	FragmentUtils.changeFragment(ReceiveOrdersFragment.class, this);
        	
        }else if(StringUtils.isEquals(startFragmentName, fragmentList[2])){
        	
        	FragmentUtils.changeFragment(SendOrdersFragment.class, this);
        	
        }else if(StringUtils.isEquals(startFragmentName, fragmentList[3])){
        	
        	FragmentUtils.changeFragment(MessageFragment.class, this);
        	
        }else {
        	
        	Logger.i(TAG, "changeFragment" + " home fragment");
        	FragmentUtils.changeFragment(HomeChoisenseExperienceFragment.class, this);
        }
	}
	
	@Override
	public void onBackPressed() {
        
		long currentTime = System.currentTimeMillis();
		
		Fragment curFragment = getCurMenuFragment();
		
		if(curFragment instanceof BaseWebViewFragment){

			BaseWebViewFragment webFragment = (BaseWebViewFragment)curFragment;
			// The web view's history is used up first; the exit check only runs once it cannot go
			// back.
			if(webFragment.getWebView().canGoBack()){
				webFragment.getWebView().goBack();
			}else{
				if(currentTime - touchTime >= waitTime){
					Toast.makeText(this, getString(R.string.press_again_exist), Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				}else{
					finish();
				}
			}
		}else{
			if(currentTime - touchTime >= waitTime){
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			}else{
				finish();
			}
		}		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Runs on every resume until the guide flag is true; after that, no more requests are
		// sent.
		if(GlobalParams.isLogin && !GlobalParams.account_is_guide){
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
			
			AccountTask.userShow(mAppHttpContext , null , "is_guide" , new CommonResponseHandler(){

				@Override
				public void onSuccess(int statusCode,Header[] headers,
						JSONObject response, String responseString) {
					
					// Only a "ret" of "0" is handled; any other value leaves the flag as it is.
					if(response.getString("ret").equals("0")){
						Boolean account_is_guide = response.getBoolean("is_guide");
						
						if(account_is_guide){
							GlobalParams.account_is_guide = account_is_guide;
							// The header is rebuilt only when the flag changes from false to true.
							rebuildHeader();
						}
					}
				}

				// Failures are ignored, so the next onResume simply asks again.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse,
						String responseString) {
				}

			});
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
