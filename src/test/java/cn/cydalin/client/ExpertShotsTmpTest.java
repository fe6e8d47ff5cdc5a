package cn.cydalin.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import apiserver.ApiServer;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.activity.SearchResultActivity;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpertShotsTmpTest {

	static CydalinApplication app() {
		return (CydalinApplication) CydalinApplication.context;
	}

	@Test
	public void shots() throws Exception {
		ApiServer server = AppTestSupport.startServer();
		try {
			server.createAccount("13900000691", "pw1234", "Lin");
			server.makeGuide("13900000691", "杭州", "100");
			shadowOf((android.telephony.TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
			android.location.Location fix = new android.location.Location("gps");
			fix.setLatitude(30.27);
			fix.setLongitude(120.15);
			fix.setTime(System.currentTimeMillis());
			shadowOf((android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
			android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
			a.setLocality("杭州");
			shadowOf(app().mLocationClient.getGeocoder()).setFromLocation(java.util.Arrays.asList(a));
			cn.cydalin.client.activity.SearchActivity s = Robolectric.buildActivity(cn.cydalin.client.activity.SearchActivity.class).setup().get();
			settle();
			shot(s, "search");
			SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", "杭州")).setup().get();
			settle();
			result.showFiltter(null);
			result.findViewById(R.id.result_filtter).clearAnimation();
			shot(result, "search_filter");
		} finally {
			server.stop();
		}
	}

	static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			AppTestSupport.waitUntil(() -> true);
		}
	}

	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/work/build/expert/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	interface Request {
		void send(CommonResponseHandler h);
	}

	static JSONObject call(Request request) {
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
		AppTestSupport.waitUntil(() -> answer[0] != null);
		return answer[0];
	}
}
