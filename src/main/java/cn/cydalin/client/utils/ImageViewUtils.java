package cn.cydalin.client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.cydalin.client.provider.ImageHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageViewUtils {

	private static final String TAG = "ImageViewUtils";

	/** 已选图片的路径 (counted against the 5-picture limit of the album grid) */
	public static List<String> drr = new ArrayList<String>();

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 保存图片 as PNG into file; a failure is only logged.
	 */
	public static void storeImage(Bitmap image, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			Logger.e(TAG, "storeImage: " + e.toString());
		}
	}

	/**
	 * 显示网络图片, initialising the ImageLoader first if nobody has.
	 */
	public static void display(Context context, String url, ImageView imageView, DefalutImageLoaderListener listener) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageHelper.configImageLoader(context));
		}
		imageLoader.displayImage(url, imageView, ImageHelper.configDisplayDefault(), listener);
	}

	/**
	 * Shows a spinner in the given frame while an image loads, and a toast when it fails.
	 */
	public static class DefalutImageLoaderListener extends SimpleImageLoadingListener {
		private Activity activity;
		private FrameLayout frameLayout;
		private ProgressBar progressBar;

		public DefalutImageLoaderListener(Activity activity, FrameLayout frameLayout) {
			this.activity = activity;
			this.frameLayout = frameLayout;
			progressBar = new ProgressBar(activity);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (progressBar.getParent() == null) {
				frameLayout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			frameLayout.removeView(progressBar);
			Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			frameLayout.removeView(progressBar);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			frameLayout.removeView(progressBar);
		}
	}
}
