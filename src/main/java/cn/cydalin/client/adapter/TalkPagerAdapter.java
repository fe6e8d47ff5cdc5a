/*
 * Feeds a ViewPager with one image per entry in images. Each page is a new ImageView whose URL
 * comes from ImageUrlUtils and is loaded by the given ImageLoader with the default display
 * options.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 玩法图片翻页：每页一张图片
 */
public class TalkPagerAdapter extends PagerAdapter {

	private Activity context;
	private ImageLoader imageLoader;
	private List<String> images;
	private DisplayImageOptions options;

	public TalkPagerAdapter(Activity context, ImageLoader imageLoader, List<String> images) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.images = images;
		options = ImageHelper.configDisplayDefault();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return images != null ? images.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, matching what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(ImageUrlUtils.getUrl(images.get(position)), imageView, options);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are never reused: a destroyed page is only removed, and a new view is created if
		// that position comes back.
		container.removeView((View) object);
	}
}
