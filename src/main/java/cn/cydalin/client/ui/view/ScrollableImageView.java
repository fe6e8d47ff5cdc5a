/*
 * An ImageView whose setoriginalImage only passes the bitmap to setImageBitmap; this class itself
 * does no blurring and no scrolling.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 模糊头部背景 of the expert page.
 */
public class ScrollableImageView extends ImageView {

	public ScrollableImageView(Context context) {
		super(context);
	}

	public ScrollableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setoriginalImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
