package cn.cydalin.client.provider;

import android.content.Context;
import android.graphics.Bitmap;

import cn.cydalin.client.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * universal-image-loader 的配置
 */
public class ImageHelper {

	/**
	 * 全局配置: disk cache with md5 names, newest request first, and configDisplayDefault as the
	 * default options.
	 */
	public static ImageLoaderConfiguration configImageLoader(Context context) {
		return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(configDisplayDefault())
				.build();
	}

	/**
	 * 头像: round, with the default head photo while loading or when there is none.
	 */
	public static DisplayImageOptions configDisplayHeadPhoto(Context context) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head_photo)
				.showImageForEmptyUri(R.drawable.default_head_photo)
				.showImageOnFail(R.drawable.default_head_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * 普通图片, with a plain placeholder while loading or when there is none.
	 */
	public static DisplayImageOptions configDisplayDefault() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_empty)
				.showImageForEmptyUri(R.drawable.default_empty)
				.showImageOnFail(R.drawable.default_empty)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
