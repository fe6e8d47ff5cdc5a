/*
 * Blurs a bitmap with a separable box filter. fastblur copies the pixels out, and blurLine
 * averages each row from pix into tmp, then each column of tmp back into pix. The result goes into
 * a mutable ARGB_8888 copy. The two passes together approximate the mean over a (2 * radius + 1)
 * square, with truncating division at each pass.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊 (a box blur, once across and once down).
 */
public class Blur {

	/**
	 * @return a blurred copy of sentBitmap; each pixel becomes the mean of the (2 * radius + 1)
	 *         pixels around it, the edge pixels repeated beyond the border.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Below 1 nothing is blurred, but a copy is still returned, so the caller always gets a
		// new bitmap.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			// Rows start at y * w with step 1; the column pass below starts at x with step w and
			// reads the row results from tmp.
			blurLine(pix, tmp, y * w, 1, w, radius);
		}
		for (int x = 0; x < w; x++) {
			blurLine(tmp, pix, x, w, h, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** one line of len pixels starting at start, step apart, with a running sum per channel */
	private static void blurLine(int[] src, int[] dst, int start, int step, int len, int radius) {
		// For example, radius 2 gives div 5 and a window of i-2..i+2; the first sum clamps i = -2
		// and -1 to index 0, so the edge pixel counts three times.
		int div = 2 * radius + 1;
		int a = 0, r = 0, g = 0, b = 0;
		for (int i = -radius; i <= radius; i++) {
			int p = src[start + clamp(i, len) * step];
			// >>> keeps alpha unsigned; >> would carry the sign bit of an opaque pixel into the
			// sum.
			a += p >>> 24;
			r += (p >> 16) & 0xff;
			g += (p >> 8) & 0xff;
			b += p & 0xff;
		}
		for (int i = 0; i < len; i++) {
			// The pixel is written before the window slides: the sum covers i-radius..i+radius,
			// then drops pixel i-radius and adds i+radius+1 for the next i, with clamping again at
			// the far edge.
			dst[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
			int out = src[start + clamp(i - radius, len) * step];
			int in = src[start + clamp(i + radius + 1, len) * step];
			a += (in >>> 24) - (out >>> 24);
			r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			b += (in & 0xff) - (out & 0xff);
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
