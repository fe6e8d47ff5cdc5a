package cn.cydalin.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.MessageTask;

import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.utils.Logger;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

/**
 * 定时查询未读消息，有未读的聊天消息就发广播 cn.cydalin.client.action.has.unread.msg（聊天页收到后拉取最新记录）
 */
public class QueryUnReadMsgService extends Service {
	private static final String TAG = "QueryUnReadMsgService";
	private static int queryInterval = 30;// 查询间隔，秒
	private static boolean lowFrequencyOnce = false;// true：跳过下一次查询（刚收到推送或刚拉取过记录）
	private Handler handler = new Handler();

	public static void setQueryInterval(int seconds) {
		queryInterval = seconds;
	}

	public static void setLowFrequencyOnce(boolean once) {
		lowFrequencyOnce = once;
	}

	private Runnable queryTask = new Runnable() {
		@Override
		public void run() {
			if (lowFrequencyOnce) {
				lowFrequencyOnce = false;
			} else if (GlobalParams.isLogin) {
				query();
			}
			handler.postDelayed(this, queryInterval * 1000L);
		}
	};

	private void query() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		MessageTask.unreadSummary(mAppHttpContext, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "unreadSummary onSuccess :" + responseString);
				if ("0".equals(response.getString("ret")) && response.getIntValue("chat_session") > 0) {
					sendBroadcast(new Intent("cn.cydalin.client.action.has.unread.msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
				Logger.w(TAG, "unreadSummary onFailure :" + responseString);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(queryTask);
		handler.postDelayed(queryTask, queryInterval * 1000L);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(queryTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
