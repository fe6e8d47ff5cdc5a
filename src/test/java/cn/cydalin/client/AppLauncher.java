package cn.cydalin.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import apiserver.ApiServer;
import cn.cydalin.client.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the API server stand-in, then the launcher activity as a user meets it, through
 * the splash and the guide to the home; a PNG of each screen reached goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ApiServer server = AppTestSupport.startServer();
		try {
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			save(screen, "1-splash");
			int n = 2;
			while (true) {
				final Activity current = screen;
				AppTestSupport.waitUntil(() -> current.isFinishing() || shadowOf(current).peekNextStartedActivity() != null);
				Intent next = shadowOf(current).getNextStartedActivity();
				if (next == null) {
					break;
				}
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				save(screen, n++ + "-" + screen.getClass().getSimpleName());
				ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
				if (guide == null || !(screen instanceof cn.cydalin.client.activity.GuideActivtiy)) {
					break;
				}
				// 引导页：翻到最后一页，点击进入首页
				guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
				AppTestSupport.waitUntil(() -> true);
				save(screen, n++ + "-guide-last");
				for (int i = 0; i < guide.getChildCount(); i++) {
					guide.getChildAt(i).performClick();
				}
			}
		} finally {
			server.stop();
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		AppTestSupport.waitUntil(() -> true);
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
