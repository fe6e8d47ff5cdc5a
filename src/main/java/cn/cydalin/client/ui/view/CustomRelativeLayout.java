/*
 * A layout that watches horizontal swipes in the touches passing through it and reports each as
 * left or right to an OnSlidListenner. Detection runs from onInterceptTouchEvent, so it sees
 * events before child views do, and setInterceptTouch can make the layout claim the touch stream
 * for itself. slidStartX and slidNotified carry state between the DOWN and MOVE events of one
 * gesture.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.cydalin.client.utils.Logger;

/**
 * 
 * @Description: 自定义容器，监听左右滑动
 *
 */
public class CustomRelativeLayout extends RelativeLayout {

	private static final String TAG = "CustomRelativeLayout";
	/**
	 * When true, onInterceptTouchEvent returns true and child views stop receiving the gesture.
	 */
	private boolean isInterceptTouchEvent;
	private GestureDetector mGestureDetector;
	private Context mContext;

	// 左右滑动监听
	private OnSlidListenner mSlidListener;
	// 滑动开始位置
	private float slidStartX;
	// 本次滑动是否已通知
	private boolean slidNotified;

	public CustomRelativeLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public CustomRelativeLayout(Context context, AttributeSet attrse) {
		super(context, attrse);
		this.mContext = context;
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	private long waitTime = 1000;// 多次事件的时间间隔
	private long invaltime = 200;// 连续点击的时间间隔
	private long touchTime = 0;// 触发第一次事件的时间

	/**
	 * 处理左右移动
	 * 
	 * @param event
	 * @return
	 */
	private boolean procceMoveAction(MotionEvent event) {
		Logger.i(TAG, "onTouchEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Resetting here lets each new gesture fire one callback.
			slidStartX = event.getX();
			slidNotified = false;
			Logger.i(TAG, "slidStartX :" + slidStartX);
			break;
		case MotionEvent.ACTION_UP:

			break;

		case MotionEvent.ACTION_MOVE:
			Logger.i(TAG, "lastX :" + event.getX());
			Logger.i(TAG, "lastX ======== startX:" + (slidStartX - event.getX()));
			// Measured from the ACTION_DOWN position with a 40 px threshold. It is checked on
			// every MOVE, but one gesture calls onLeft or onRight only once.
			if (!slidNotified && slidStartX - event.getX() > 40) {
				Logger.i(TAG, "左滑...");
				slidNotified = true;
				if (mSlidListener != null) {
					mSlidListener.onLeft();
				}
			}

			// Because the left check runs first and sets slidNotified, a gesture gets at most one
			// of onLeft or onRight. For example, DOWN at 100 and a MOVE to 50 fires onLeft, and a
			// later MOVE to 160 fires nothing.
			if (!slidNotified && event.getX() - slidStartX > 40) {
				Logger.i(TAG, "右滑....");
				slidNotified = true;
				if (mSlidListener != null) {
					mSlidListener.onRight();
				}
			}

			break;
		}

		return super.onInterceptTouchEvent(event);
	}
	
	
	
	/**
	 * 是否拦截触摸事件
	 * @param isInterceptTouchEvent
	 */
	public void setInterceptTouch(boolean isInterceptTouchEvent){
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}
	
	

	/**
	 * 事件拦截  
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// procceMoveAction is the left operand, so swipe tracking runs on every event even when
		// interception is forced on.
		return procceMoveAction(ev) || isInterceptTouchEvent;
	}

	/**
	 * 是否为双击。
	 * 
	 * @return
	 */
	private boolean isDoubleClick() {
		boolean isDouble = false;
		long currentTime = System.currentTimeMillis();
		// 检查双击
		if (currentTime - touchTime >= waitTime) {
			touchTime = currentTime;
		} else if (currentTime - touchTime >= invaltime) {
			// 双击操作
			isDouble = true;
		}

		return isDouble;
	}

	/**
	 * 左右滑动监听
	 * 
	 * @param listener
	 */
	public void setOnSlidListenner(OnSlidListenner listener) {
		this.mSlidListener = listener;

	}

	/**
	 * 左右滑动监听
	 * 
	 */
	public interface OnSlidListenner {
		void onLeft();

		void onRight();
	}
	
	
	
	/**
	 *标签双击事件
	 */
	public interface DoubleClickListener{
		void onDoubleClick();
	}
	private DoubleClickListener mDoubleClickListener;
	
	
	/**
	 *标签双击事件
	 */
	public void setDoubleClickListener( DoubleClickListener listener){
		this.mDoubleClickListener = listener;
	}


}
