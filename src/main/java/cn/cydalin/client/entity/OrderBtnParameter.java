/*
 * Groups a Handler, an Activity, a RelativeLayout, two Buttons, a BookingOrders bean, an int
 * position and a button name into one mutable holder with plain getters and setters and no logic;
 * every reference starts null.
 */
package cn.cydalin.client.entity;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;
import android.widget.RelativeLayout;

public class OrderBtnParameter {
  private Handler handler;
  private Activity context;
  private RelativeLayout mOperate;//操作栏
  private Button mFrist;
  private Button mSecond;
  private BookingOrders bean;
  /**
   * Being an int, position reads 0 until setPosition is called, and that value cannot be told
   * apart from a real first position.
   */
  private int position;
  private String btnName;
public Handler getHandler() {
	return handler;
}
public void setHandler(Handler handler) {
	this.handler = handler;
}
public Activity getContext() {
	return context;
}
public void setContext(Activity context) {
	this.context = context;
}
public RelativeLayout getmOperate() {
	return mOperate;
}
public void setmOperate(RelativeLayout mOperate) {
	this.mOperate = mOperate;
}
public Button getmFrist() {
	return mFrist;
}
public void setmFrist(Button mFrist) {
	this.mFrist = mFrist;
}
public Button getmSecond() {
	return mSecond;
}
public void setmSecond(Button mSecond) {
	this.mSecond = mSecond;
}
public BookingOrders getBean() {
	return bean;
}
public void setBean(BookingOrders bean) {
	this.bean = bean;
}
public int getPosition() {
	return position;
}
public void setPosition(int position) {
	this.position = position;
}
public String getBtnName() {
	return btnName;
}
public void setBtnName(String btnName) {
	this.btnName = btnName;
}
  
}
