/*
 * Shows a swipeable full-screen gallery. lanuch packs a list of image paths and a start index into
 * the intent; initView builds a pager adapter over that list, and init loads the default display
 * options and moves to the start page. Each page is a PhotoView created on demand. Paths without
 * an "http" prefix are expanded by ImageUrlUtils before Universal Image Loader fetches them, and
 * one shared spinner tracks loading. The current page index is written on state save and applied
 * again on restore.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pager of zoomable images. The image list and start index arrive through the intent
 * extras set by lanuch, so a screen the system recreates still has them.
 */
public class BrowseImagePagerActivity extends AbsBaseActivity
{

	private static final String EXTRA_IMAGES = "imgPathes";
	/**
	 * One key serves both the start index in the intent and the saved page in the instance state
	 * bundle.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	DisplayImageOptions options;

	HackyViewPager pager;
	ProgressBar spinner;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Must be called instead of starting the activity directly, otherwise the image list and start
	 * index are not in the intent.
	 */
	public static void lanuch(Activity startAct, Class<?> cls, ArrayList<String> imgpathes, int position)
	{
		// cls picks the activity to start; the image list and index extras are the same for any
		// target.
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		intent.putStringArrayListExtra(EXTRA_IMAGES, imgpathes);
		intent.putExtra(STATE_POSITION, position);
		startAct.startActivity(intent);
	}

	@Override
	protected String setTitleName() {
		return "浏览图片";
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.browse_image_pager;
	}

	@Override
	protected void initView()
	{
		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(getIntent().getStringArrayListExtra(EXTRA_IMAGES)));

		spinner = (ProgressBar) findViewById(R.id.loading);
	}

	@Override
	protected void init()
	{
		options = ImageHelper.configDisplayDefault();
		// A missing index extra falls back to the first page.
		pager.setCurrentItem(getIntent().getIntExtra(STATE_POSITION, 0));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// A recreated screen goes back to the page shown when the state was saved.
		pager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION));
	}



	private class ImagePagerAdapter extends PagerAdapter
	{

		/**
		 * The page count is this list's size, taken straight from the intent extra.
		 */
		private List<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<String> images)
		{
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Pages are not reused: a removed view is dropped, and instantiateItem builds a new
			// PhotoView when the page comes back.
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position)
		{
			
			PhotoView photoView = new PhotoView(
					getApplicationContext());
			// Each page fills the pager's full width and height.
			view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			String url = images.get(position);
			// A path not starting with "http" is expanded by ImageUrlUtils; a null path is passed
			// to the loader unchanged.
			if(url != null && !url.startsWith("http")) {
				url = ImageUrlUtils.getUrl(url);
			}
			imageLoader.displayImage(url ,photoView, options, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					// The spinner is shared by all pages, so loads of neighbouring pages show and
					// hide the same view.
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason)
				{
					String message = null;
					switch (failReason.getType())
					{
					// IO, decoding and unknown errors share one message, and running out of memory
					// has its own.
					case IO_ERROR:
					case DECODING_ERROR:
					case UNKNOWN:
						message = "加载失败";
						break;
					case OUT_OF_MEMORY:
						message = "内存不足";
						break;
					}
					Toast.makeText(BrowseImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage)
				{
					spinner.setVisibility(View.GONE);
				}
			});

			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the PhotoView itself as the page key, so view and key are
			// compared directly.
			return view.equals(object);
		}

		/**
		 * No adapter state is kept; pages are rebuilt from the image list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

	}


}
