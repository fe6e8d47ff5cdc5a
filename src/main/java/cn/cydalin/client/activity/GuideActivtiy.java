/*
 * Shows five full-screen guide images in a ViewPager and leaves for MainActivity from the last
 * one. The base class supplies the layout and the lifecycle hooks. initView finds the pager and
 * the CustomRelativeLayout, init attaches the adapter and setListener registers the swipe
 * callback, so both of these need initView to have run first. The adapter records the page on
 * screen in currentIndex, which the left-swipe callback reads. Tapping the image at index 4, or
 * swiping left while it is shown, starts MainActivity and finishes this screen.
 */
package cn.cydalin.client.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydalin.client.MainActivity;
import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.ui.view.CustomRelativeLayout;

/**
 * 首次使用引导界面
 */
public class GuideActivtiy extends AbsBaseActivity {
	protected static final String TAG = "GuideActivtiy";
	private int[] imageIds = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4,
			R.drawable.guide_5 };
	private ViewPager viewpager;
	/**
	 * Updated by setPrimaryItem whenever the pager settles on a page; 4 is the last index of the
	 * five-entry imageIds.
	 */
	private int currentIndex = 0;
	private Adapter adaper;
	private CustomRelativeLayout rl_contain;
	long downTime;

	protected int getLayoutId() {
		return R.layout.guide_layout;
	}

	protected void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		rl_contain = (CustomRelativeLayout) findViewById(R.id.rl_contain);
	}

	protected void init() {
		adaper = new Adapter();
		viewpager.setAdapter(adaper);
	}

	private class Adapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			currentIndex = position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Builds a new ImageView for each page and adds it to the container; destroyItem
			// removes that same view, and isViewFromObject works because the view itself serves as
			// the page key.
			ImageView image = new ImageView(mAppContext);
			container.addView(image);
			image.setImageResource(imageIds[position]);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the last image, index 4 of five, reacts to a tap.
					if (position == 4) {
						startActivity(new Intent(GuideActivtiy.this, MainActivity.class));
						finish();
					}
				}
			});
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	protected void setListener() {

		rl_contain.setOnSlidListenner(new CustomRelativeLayout.OnSlidListenner() {

			@Override
			public void onRight() {

			}

			@Override
			public void onLeft() {
				// A left swipe on the last page does the same as tapping that image; on any other
				// page it does nothing here.
				if (currentIndex == 4) {
					startActivity(new Intent(GuideActivtiy.this, MainActivity.class));
					finish();
				}

			}
		});
	}

	@Override
	protected String setTitleName() {
		return "";
	}
}
