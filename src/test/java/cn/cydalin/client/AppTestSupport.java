package cn.cydalin.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import cc.cydalin.http.client.core.CommonResponseHandler;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

import java.io.FileInputStream;
import java.net.URI;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/** Starts the API server stand-in where the app's settings point, and waits for the app's async answers. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in on the port of src/main/assets/server.properties. */
	public static ApiServer startServer() throws Exception {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream("src/main/assets/server.properties");
		p.load(in);
		in.close();
		int port = URI.create(p.getProperty("domain")).getPort();
		// 端口被另一个测试进程占用时等它结束
		long end = System.currentTimeMillis() + 20 * 60 * 1000;
		while (true) {
			try {
				return ApiServer.start(port);
			} catch (IllegalStateException busy) {
				if (System.currentTimeMillis() > end) {
					throw busy;
				}
				Thread.sleep(1000);
			}
		}
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static CydalinApplication app() {
		return (CydalinApplication) CydalinApplication.context;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first TextView under v that shows text, or null. */
	public static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public interface Request {
		void send(CommonResponseHandler h);
	}

	/** Sends a request through the app's task and waits for its answer, which must be ret 0. */
	public static JSONObject call(Request request) {
		JSONObject[] answer = new JSONObject[1];
		request.send(new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String raw) {
				answer[0] = response;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject error, String raw) {
				answer[0] = new JSONObject();
			}
		});
		waitUntil(() -> answer[0] != null);
		assertEquals(answer[0].toJSONString(), "0", answer[0].getString("ret"));
		return answer[0];
	}
}
