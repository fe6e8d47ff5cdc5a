/*
 * Draws one gray, round-capped line whose end grows step by step after startDelayed is called.
 * Coordinates and the draw mode come from the CunstomView XML attributes or from the setters. A
 * Handler message loop raises count and invalidates the view, and onDraw derives the moving end
 * point from count.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.cydalin.client.R;

/**
 * 自定义画线View
 * 
 */
public class DrawLineView extends View {

	private float startX;
	private float startY;
	private float stopX;
	private float stopY;
	/**
	 * Growth step counter read by onDraw. It starts at 1, stops at 100 and is never reset, so the
	 * animation runs once per view.
	 */
	private int count =1;
	private Paint paint;

	public DrawLineView(Context context) {
		super(context);
		// "start" matches neither branch of onDraw, so nothing is drawn until setDrawMethod sets
		// "0" or "1".
		drawMethod = "start";
		initPaint();

	}

	public DrawLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context, attrs);
		initPaint();

	}

	private void initData(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CunstomView);

		// This is null when the attribute is absent, which also leaves onDraw drawing nothing.
		drawMethod = a.getString(R.styleable.CunstomView_method);
		
		System.out.println("drawMethod" + drawMethod);

		// Missing coordinate attributes default to 0.
		startX = a.getFloat(R.styleable.CunstomView_startX, 0.0f);

		stopY = a.getFloat(R.styleable.CunstomView_stopY, 0.0f);

		startY = a.getFloat(R.styleable.CunstomView_startY, 0.0f);

		stopX = a.getFloat(R.styleable.CunstomView_stopX, 0.0f);

		a.recycle();
	}
	
	// 逐步重绘，每次线段延长
	private Handler handler = new Handler() {
		// Each message redraws, advances count, waits 10 ms on the handler's thread and posts the
		// next message, until count reaches 100.
		@Override
		public void handleMessage(Message msg) {
			if(count < 100){
				invalidate();
				count++;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Posts the first step. A second call before the loop ends starts a second chain that shares
	 * count and doubles the speed; a call after the loop ends does nothing.
	 */
	public void startDelayed(long delatMillis){
		handler.sendEmptyMessageDelayed(0, delatMillis);
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3f);
	}

	public String getDrawMethod() {
		return drawMethod;
	}

	public void setDrawMethod(String drawMethod) {
		this.drawMethod = drawMethod;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public float getStopY() {
		return stopY;
	}

	public void setStopY(float stopY) {
		this.stopY = stopY;
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStopX() {
		return stopX;
	}

	public void setStopX(float stopX) {
		this.stopX = stopX;
	}

	private String drawMethod;

	// 重写onDraw()方法
	@Override
	protected void onDraw(Canvas canvas) {
		if ("0".equals(drawMethod)) {

			// Mode "0": the end Y is count*5 px from the top of the view, growing from 5 to 500
			// regardless of startY and stopY.
			canvas.drawLine(startX, startY, stopX, count*5, paint);

		} else if ("1".equals(drawMethod)) {

			// Mode "1": the end moves upward from startY, so at count 20 it sits 100 px above
			// startY.
			canvas.drawLine(startX, startY, stopX, startY - count*5, paint);
		}

	}

}
