package cn.cydalin.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import apiserver.ApiServer;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.ExperienceTask;
import com.alibaba.fastjson.JSONObject;
import com.special.ResideMenu.ResideMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensTmpTest {
	@Test
	public void screens() throws Exception {
		ApiServer server = AppTestSupport.startServer();
		try {
			CydalinApplication app = (CydalinApplication) CydalinApplication.context;
			String sn = server.createAccount("13900000005", "pass123", "Lin");
			server.makeGuide("13900000005", "Hangzhou", "100");
			call(h -> AccountTask.login(app, "13900000005", "pass123", h));
			CydalinApplication.afterLogin("x", "Lin", "", true);
			call(h -> cc.cydalin.http.client.engine.CollectionTask.toggle(app, sn, h));
			File pic = File.createTempFile("talk", ".png");
			Files.write(pic.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			String filename = call(h -> ExperienceTask.pictureUpload(app, pic, h)).getString("filename");
			call(h -> ExperienceTask.experienceCreate(app, "West Lake walk", "Two hours by the lake", filename, "0", "0",
					"0", "4", "", "", "", "", "experience", h));
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			Thread.sleep(1500);
			save(home, "0-home");
			ResideMenu menu = home.getResideMenu();
			menu.openMenu();
			save(home, "1-menu");
			ViewGroup column = (ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
			int n = column.getChildCount();
			for (int i = 1; i < n; i++) {
				menu.openMenu();
				column.getChildAt(i).performClick();
				for (int k = 0; k < 20; k++) { Thread.sleep(100); AppTestSupport.waitUntil(() -> true); }
				save(home, "2-page" + i);
			}
			// settings is the last page: log out
			home.findViewById(R.id.rlly_logout).performClick();
			save(home, "3-after-logout");
			menu.openMenu();
			save(home, "4-menu-logged-out");
			System.err.println("PREFS custom_logout=" + cn.cydalin.client.entity.AppAccount.getAppAccountsDao(app).loadAll().size());
		} finally {
			server.stop();
		}
	}

	interface Request { void send(CommonResponseHandler h); }

	private static JSONObject call(Request request) {
		JSONObject[] answer = new JSONObject[1];
		request.send(new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String raw) { answer[0] = response; }
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject error, String raw) { answer[0] = new JSONObject(); }
		});
		AppTestSupport.waitUntil(() -> answer[0] != null);
		return answer[0];
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		AppTestSupport.waitUntil(() -> true);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("/work/build/home/screens", name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
