/*
 * Loads gallery pictures on a background thread, downsampling large ones, and keeps the results in
 * a path-keyed map of soft references so the system can reclaim them under memory pressure.
 * Results reach ImageCallback on the main looper, whether they come from the cache or from a fresh
 * decode.
 */
package cn.cydalin.client.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册缩略图缓存: decodes small bitmaps off the UI thread and keeps them softly.
 */
public class BitmapCache {

	/** longest side of a decoded picture, in pixels */
	private static final int MAX_SIZE = 256;

	private Handler h = new Handler(Looper.getMainLooper());
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * Shows the thumbnail (or, without one, a scaled copy of the source picture). The callback
	 * gets sourcePath as params[0], on the UI thread.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
		// The thumbnail path is used when present. The source path serves as the fallback and is
		// always the value passed to the callback.
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		SoftReference<Bitmap> reference = imageCache.get(path);
		Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		// Clears the view first so that a recycled row does not keep showing its previous picture
		// while the decode runs.
		iv.setImageBitmap(null);
		new Thread() {
			public void run() {
				final Bitmap bmp = decode(path);
				h.post(new Runnable() {
					@Override
					public void run() {
						// A failed decode is not cached, so the next call tries again. The
						// callback still runs, receiving a null bitmap.
						if (bmp != null) {
							imageCache.put(path, new SoftReference<Bitmap>(bmp));
						}
						callback.imageLoad(iv, bmp, sourcePath);
					}
				});
			}
		}.start();
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size while both sides would stay at least MAX_SIZE. For example, a
		// 1024x768 picture reaches sample 2 and decodes to 512x384, then stops because 768/4 = 192
		// is below 256.
		while (opts.outWidth / (sample * 2) >= MAX_SIZE && opts.outHeight / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
