/*
 * Shows a full-screen, zoomable pager of image paths taken from the Intent's "list" extra. The
 * adapter creates one PhotoView per page and hands it to a DataFiller callback. That callback
 * loads the path at the page's position through ImageViewUtils, with a listener tied to the
 * pager's frame layout.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.interf.DataFiller;
import cn.cydalin.client.utils.ImageViewUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ZoomActivity extends Activity {

	private View view ;
	/**
	 * A raw list shared by the adapter and the callback; entries are cast to String when
	 * displayed, so the extra must hold strings.
	 */
	private List imageList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydalin_activity_talk_view_pager);
		// The content root is kept so the callback can find the frame layout passed to the load
		// listener.
		view = findViewById(android.R.id.content);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		imageList = (List) getIntent().getSerializableExtra("list");
		viewPager.setAdapter(new MyPagerAdapter(getApplicationContext(), imageList,
				new DataFiller() {
					@Override
					public void OnPrepared(int position, PhotoView photoView) {
						// Loading uses the application context, but the listener receives the
						// Activity itself.
						ImageViewUtils.display(getApplicationContext(), (String)imageList.get(position), photoView, new ImageViewUtils.DefalutImageLoaderListener(ZoomActivity.this,(FrameLayout) view.findViewById(R.id.fl_view_pager)));
					}
				}));
	}

	class MyPagerAdapter extends PagerAdapter {
		private Context context;
		private List imageList;
		private DataFiller filler;

		public MyPagerAdapter(Context context, List imageList, DataFiller filler) {
			this.context = context;
			this.filler = filler;
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(context);
			// The view is filled before it is added to the container; the callback only starts the
			// load.
			filler.OnPrepared(position, photoView);
			container.addView(photoView, -1);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
