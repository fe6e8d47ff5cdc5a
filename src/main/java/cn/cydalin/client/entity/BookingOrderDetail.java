/*
 * Carries the detail of one booking order: the guide and traveller profiles, the order itself, its
 * trip dates and a set of boolean flags that say which action buttons apply. setButtons fills
 * those flags from a JSON object, and isAllButtonFalse then reports whether none of them is set.
 * getUserInfo and foundGuideInfo both look at the guide profile before the traveller one.
 */
package cn.cydalin.client.entity;

import cn.cydalin.client.utils.Logger;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class BookingOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "BookingOrdersDetail";
	
	private UserInfo guide;
	private UserInfo traveller;
	private String times;
	private List<TripDate> orderDetailDateList; 
	private Order order;
	private int id;
	
	public UserInfo getGuide() {
		return guide;
	}
	public void setGuide(UserInfo guide) {
		this.guide = guide;
	}
	public UserInfo getTraveller() {
		return traveller;
	}
	public void setTraveller(UserInfo traveller) {
		this.traveller = traveller;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public List<TripDate> getOrderDetailDateList() {
		return orderDetailDateList;
	}
	public void setOrderDetailDateList(List<TripDate> orderDetailDateList) {
		this.orderDetailDateList = orderDetailDateList;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Returns the guide when one is set, otherwise the traveller, which may itself be null. With
	 * both set, the guide wins.
	 */
	public UserInfo getUserInfo() {
		if(guide != null) {
			return guide;
		} else {
			return traveller;
		}
	}
	
	/**
	 * Only keys present in the object change a flag, so an absent key keeps the earlier value
	 * (false on a new instance). A null argument changes nothing. Each present key is read with
	 * fastjson's getBoolean and unboxed into its field. For example {"btn_pay":true} sets only
	 * btn_pay and leaves the other seven flags as they were.
	 */
	public void setButtons(JSONObject btnsObj) {
		if(btnsObj != null) {
			// 取消
			if(btnsObj.containsKey("btn_cancle")) {
				btn_cancle = btnsObj.getBoolean("btn_cancle");
			}

			// 付款
			if(btnsObj.containsKey("btn_pay")) {
				btn_pay = btnsObj.getBoolean("btn_pay");
			}
			
			//confirm
			if(btnsObj.containsKey("btn_confirm")) {
				btn_confirm = btnsObj.getBoolean("btn_confirm");
			}
			
			// 投诉
			if(btnsObj.containsKey("btn_complain")) {
				btn_complain = btnsObj.getBoolean("btn_complain");
			}
			
			// 评论 
			if(btnsObj.containsKey("btn_review")) {
				btn_review = btnsObj.getBoolean("btn_review");
			}
			
			//接受
			if(btnsObj.containsKey("btn_accept")) {
				btn_accept = btnsObj.getBoolean("btn_accept");
			}
			
			//拒绝
			if(btnsObj.containsKey("btn_decline")) {
				btn_decline = btnsObj.getBoolean("btn_decline");
			}
			
			
			if(btnsObj.containsKey("btn_edit")) {
				btn_edit = btnsObj.getBoolean("btn_edit");
			}
		}
	}
	
	/**
	 * Field and key share the name btn_cancle, the key setButtons looks up.
	 */
	private boolean btn_cancle;
	public boolean isBtn_cancle() {
		return btn_cancle;
	}
	public void setBtn_cancle(boolean btn_cancle) {
		this.btn_cancle = btn_cancle;
	}

	// 支付按钮
	private boolean btn_pay;
	public boolean isBtn_pay() {
		return btn_pay;
	}
	public void setBtn_pay(boolean btn_pay) {
		this.btn_pay = btn_pay;
	}
	
	// confirm
	private boolean btn_confirm;
	public boolean isBtn_confirm() {
		return btn_confirm;
	}
	public void setBtn_confirm(boolean btn_confirm) {
		this.btn_confirm = btn_confirm;
	}

	// 投诉按钮
	private boolean btn_complain;
	public boolean isBtn_complain() {
		return btn_complain;
	}
	public void setBtn_complain(boolean btn_complain) {
		this.btn_complain = btn_complain;
	}

	// 评论按钮
	private boolean btn_review;
	public boolean isBtn_review() {
		return btn_review;
	}
	public void setBtn_review(boolean btn_review) {
		this.btn_review = btn_review;
	}

	// 接受订单
	private boolean btn_accept;
	public boolean isBtn_accept() {
		return btn_accept;
	}
	public void setBtn_accept(boolean btn_accept) {
		this.btn_accept = btn_accept;
	}

	// 拒绝订单
	private boolean btn_decline;
	public boolean isBtn_decline() {
		return btn_decline;
	}
	public void setBtn_decline(boolean btn_decline) {
		this.btn_decline = btn_decline;
	}
	
	// 编辑
	private boolean btn_edit;
	public boolean isBtn_edit() {
		return btn_edit;
	}
	public void setBtn_edit(boolean btn_edit) {
		this.btn_edit = btn_edit;
	}

	//　所有按编辑功能都是否没有或者全为false
	public Boolean isAllButtonFalse(){
		if(!btn_cancle && !btn_pay && !btn_confirm && !btn_complain && !btn_review && !btn_accept && !btn_decline && !btn_edit){
			return true;
		}
		return false;
	}
	
	// 用户信息是否有服务提供者的信息还是旅行者信息
	public boolean foundGuideInfo() {
		Logger.i(TAG, "guide     :" + guide);
		Logger.i(TAG, "traveller :" + traveller);
		if(guide != null) {
			return true;
		}
		return false;
	}
}
