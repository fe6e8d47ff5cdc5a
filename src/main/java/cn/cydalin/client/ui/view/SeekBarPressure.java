/*
 * A two-thumb range bar drawn by hand. The values low and high lie within [min, max]. toX and
 * toValue map between values and pixels along a bar that runs from thumbSize/2 to width -
 * thumbSize/2, which keeps both thumbs inside the view. On ACTION_DOWN, onTouchEvent picks the
 * thumb nearest the touch. move() then updates that value, keeps low no greater than high, redraws
 * and reports both values and both pixel positions to the listener.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cydalin.client.R;

/**
 * 双滑块拖动条: picks a range [low, high] inside [min, max]. Attributes: minValue (default 1, the
 * lowest price), maxValue (default 100), width (thumb diameter), height (bar thickness).
 */
public class SeekBarPressure extends View {

	public interface OnSeekBarChangeListener {
		/**
		 * @param progressLow  low value, between min and progressHigh
		 * @param progressHigh high value, between progressLow and max
		 * @param mprogressLow  x of the low thumb, in pixels
		 * @param mprogressHigh x of the high thumb, in pixels
		 */
		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh, int mprogressLow,
				int mprogressHigh, double max, double min);
	}

	/**
	 * Which thumb the current touch moves; NONE between gestures, so move() ignores stray events.
	 */
	private static final int NONE = 0, LOW = 1, HIGH = 2;

	private double min;
	private double max;
	private double low;
	private double high;
	private float thumbSize;
	private float barHeight;
	private int dragging = NONE;
	private OnSeekBarChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPressure);
		min = a.getFloat(R.styleable.SeekBarPressure_minValue, 1);
		max = a.getFloat(R.styleable.SeekBarPressure_maxValue, 100);
		thumbSize = a.getDimension(R.styleable.SeekBarPressure_width, 24 * density);
		barHeight = a.getDimension(R.styleable.SeekBarPressure_height, 4 * density);
		a.recycle();
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		// Both thumbs start at the ends of the range.
		low = min;
		high = max;
	}

	/**
	 * 设置最大值; both thumbs go back to the ends.
	 */
	public void setMaxDisplay(int maxDisplay) {
		// min is kept; only the upper bound changes, and both thumbs are reset.
		max = maxDisplay;
		low = min;
		high = max;
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for one thumb plus two lines of text; the width takes whatever the
		// parent offers.
		int desired = (int) (thumbSize + paint.getFontSpacing() * 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(desired, heightMeasureSpec));
	}

	private float barLeft() {
		return thumbSize / 2;
	}

	private float barWidth() {
		return getWidth() - thumbSize;
	}

	private float toX(double value) {
		// With thumbSize 24, width 224 (a 200 px bar) and range 1-100, the value 50.5 maps to 12 +
		// 49.5 / 99 * 200 = 112.
		return (float) (barLeft() + (value - min) / (max - min) * barWidth());
	}

	private double toValue(float x) {
		// Inverse of toX, clamped so a finger beyond either end gives min or max.
		double value = min + (x - barLeft()) / barWidth() * (max - min);
		return Math.max(min, Math.min(max, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Thumb centre line: half a thumb plus half a text line above the bottom, which leaves
		// room for the labels above the thumbs.
		float cy = getHeight() - thumbSize / 2 - paint.getFontSpacing() / 2;
		float lowX = toX(low), highX = toX(high);
		paint.setColor(Color.parseColor("#D6D6D6"));
		canvas.drawRect(barLeft(), cy - barHeight / 2, barLeft() + barWidth(), cy + barHeight / 2, paint);
		paint.setColor(Color.parseColor("#FF7F24"));
		canvas.drawRect(lowX, cy - barHeight / 2, highX, cy + barHeight / 2, paint);
		canvas.drawCircle(lowX, cy, thumbSize / 2, paint);
		canvas.drawCircle(highX, cy, thumbSize / 2, paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		float textY = cy - thumbSize / 2 - paint.descent();
		// Labels are truncated to int and kept at least half the width of "0000" from each edge,
		// so they are not clipped.
		canvas.drawText(String.valueOf((int) low), Math.max(lowX, paint.measureText("0000") / 2), textY, paint);
		canvas.drawText(String.valueOf((int) high), Math.min(highX, getWidth() - paint.measureText("0000") / 2), textY, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb follows the finger; when both sit together, the side decides.
			float dLow = Math.abs(x - toX(low)), dHigh = Math.abs(x - toX(high));
			// A tie goes to LOW only when the touch is left of the thumbs, so when the thumbs
			// meet, dragging left moves low and dragging right moves high.
			dragging = dLow < dHigh || (dLow == dHigh && x < toX(low)) ? LOW : HIGH;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			move(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			move(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			move(x);
			dragging = NONE;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void move(float x) {
		if (dragging == NONE) {
			return;
		}
		double value = toValue(x);
		if (dragging == LOW) {
			// Thumbs can meet but never cross: dragging low past high stops it at high, and the
			// same holds the other way.
			low = Math.min(value, high);
		} else {
			high = Math.max(value, low);
		}
		invalidate();
		if (listener != null) {
			// Fires on every move, including the DOWN and UP positions, so it is not called only
			// once the drag ends.
			listener.onProgressChanged(this, low, high, (int) toX(low), (int) toX(high), max, min);
		}
	}
}
