/*
 * Previews a list of picked images in a swipeable pager and lets the user deselect some before
 * passing the rest to the talk editor. The caller hands over the list and start page through
 * static fields that lanuch sets before the screen starts, because the Intent carries no extras.
 * init and onResume mark every item selected. The adapter reads the same static list, and its
 * setPrimaryItem records the visible item so the choose button can flip that item's flag and
 * redraw. commit keeps only selected items and launches the editor with them.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.mytalks.MyTalkEditActivity;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.HackyViewPager;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends AbsBaseActivity {
	/**
	 * Shared by lanuch, the adapter, the choose button and commit; being static, the value set in
	 * lanuch is still there when the new instance runs init.
	 */
	private static List<ImageItem> mTempImageItems;

	private static String TAG = "";

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private HackyViewPager mViewPager;

	private MyPagerAdapter pagerAdapter;

	/**
	 * Start page, read once in init.
	 */
	private static int mPosition;

	private Button choose_btn;

	/**
	 * Item on the visible page, set by setPrimaryItem; it stays null until the pager has called
	 * that at least once.
	 */
	private ImageItem mPrimaryItem;

	ProgressBar spinner;

	/**
	 * 
	 * @param act
	 * @param cls
	 *            下一页
	 * @param imageItems
	 * @param position
	 *            当前显示的位置
	 */
	public static void lanuch(Activity act, Class<?> cls, List<ImageItem> imageItems, int position) {
		// Both fields are written before startActivity so they are in place when the started
		// screen's init reads them; the Intent itself carries nothing.
		mPosition = position;
		mTempImageItems = imageItems;
		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	@Override
	protected String setTitleName() {
		return "预览图片";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.browse_pick_image_pager;
	}

	@Override
	protected void initView() {
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		choose_btn = (Button) findViewById(R.id.choose_btn);
		spinner = (ProgressBar) findViewById(R.id.loading);
	}

	@Override
	protected void init() {
		TAG = getClass().getSimpleName();
		imageLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayDefault();
		// Every item starts selected, so the preview opens with all handed-over images kept.
		for (ImageItem item : mTempImageItems) {
			item.setSelected(true);
		}
		pagerAdapter = new MyPagerAdapter(this);
		mViewPager.setAdapter(pagerAdapter);
		// Called after setAdapter because the pager needs a page count before it can move;
		// ViewPager clamps a position past the end to the last page.
		mViewPager.setCurrentItem(mPosition);

		// 每次进入都是选择的
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and on every return, so deselections made before leaving the
		// screen are undone.
		for (ImageItem item : mTempImageItems) {
			item.setSelected(true);
		}
	}

	public void commit(View v) {
		// Filtering comes first so only items still selected reach the editor; finish then closes
		// the preview.
		filterUnSelectedItems();
		MyTalkEditActivity.lanuch(ViewPagerActivity.this, MyTalkEditActivity.class, mTempImageItems);
		finish();
	}

	/**
	 * 过滤掉没有选中的图片
	 */
	public void filterUnSelectedItems() {
		// Builds a new list rather than removing in place. For example [A selected, B not, C
		// selected] becomes [A, C], and the static field then points at the new list.
		List<ImageItem> beSelectItems = new ArrayList<ImageItem>();
		for (ImageItem imageItem : mTempImageItems) {
			if (imageItem.isSelected()) {
				beSelectItems.add(imageItem);
			}
		}
		mTempImageItems = beSelectItems;
	}

	@Override
	protected void onDestroy() {
		// Drops the static list so the items are not kept after the screen closes; not on a
		// rotation, whose new instance reads it in init. getCount() tolerates null here, but
		// setPrimaryItem and instantiateItem do not.
		if (isFinishing()) {
			mTempImageItems=null;
		}
		super.onDestroy();
	}

	class MyPagerAdapter extends PagerAdapter {
		private Context context;

		public MyPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// 把当前的ImageItem赋值到全局变量中
			ViewPagerActivity.this.mPrimaryItem = mTempImageItems.get(position);
			// 设置选择按钮的状态
			if (mPrimaryItem.isSelected()) {
				ViewPagerActivity.this.choose_btn.setBackgroundResource(R.drawable.cydalin_ok_btn);
			} else {
				ViewPagerActivity.this.choose_btn.setBackgroundResource(R.drawable.cydalin_cancle_btn);
			}
		}

		@Override
		public int getCount() {
			return mTempImageItems != null ? mTempImageItems.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(context);
			// An index of -1 appends the page view at the end of the container.
			container.addView(photoView, -1);
			ImageItem itemCurr = mTempImageItems.get(position);
			String url = itemCurr.getImagePath();
			// Network paths and SD-card paths are turned into loader URIs by different helpers.
			if (itemCurr.isNetPic()) {
				url = ImageUrlUtils.proccessNetUrl(url);
			} else {
				url = ImageUrlUtils.proccSDFileUrl(url);
			}
			Logger.i(TAG, "url :" + url);

			// One spinner serves all pages. Each load start shows it, and each completion or
			// failure hides it.
			imageLoader.displayImage(url, photoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// OUT_OF_MEMORY gets its own message; the other listed reasons share the
					// generic load-failed text.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "加载失败";
						break;
					case DECODING_ERROR:
						message = "加载失败";
						break;
					case NETWORK_DENIED:
						message = "加载失败";
						break;
					case OUT_OF_MEMORY:
						message = "内存不足";
						break;
					case UNKNOWN:
						message = "加载失败";
						break;
					}
					Toast.makeText(ViewPagerActivity.this, message, Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object made by instantiateItem is the page view itself, so it can be removed
			// directly, and isViewFromObject can compare by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void setListener() {
		// 选择按钮的点击监听器
		choose_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the visible item's flag, which filterUnSelectedItems reads on commit; a
				// toast appears only on deselect.
				mPrimaryItem.setSelected(!mPrimaryItem.isSelected());
				// 选择或取消选择成功以后要更新状态
				if (mPrimaryItem.isSelected()) {
					choose_btn.setBackgroundResource(R.drawable.cydalin_ok_btn);
				} else {
					choose_btn.setBackgroundResource(R.drawable.cydalin_cancle_btn);
					ToastUtils.show(getApplicationContext(), "已取消选择");
				}
			}
		});
		// The listener is attached first; the base method is empty.
		super.setListener();
	}

	public void back(View v) {
		// Closes without commit, so nothing is sent to the editor.
		finish();
	}

}
