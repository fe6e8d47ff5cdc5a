/*
 * Holds one entry of a booking order list: its id, booking type, the order, one user profile and
 * the same eight action-button flags as BookingOrderDetail, set here only through plain setters.
 * Lists of these sort by id through compareTo, and isAllButtonFalse reports whether no action
 * applies.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;

public class BookingOrders implements Serializable,Comparable<BookingOrders> {

	private static final long serialVersionUID = 1L;
	private int id; 
	private int booking_type;
	private Order order;
	//用户信息 (guide card)
	private UserInfo userInfo;
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public int getBooking_type() {
		return booking_type;
	}
	public void setBooking_type(int booking_type) {
		this.booking_type = booking_type;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public boolean isBtn_cancle() {
		return btn_cancle;
	}
	public void setBtn_cancle(boolean btn_cancle) {
		this.btn_cancle = btn_cancle;
	}
	// 支付按钮
	private boolean btn_pay;
	private boolean btn_cancle;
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
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Orders by ascending id using the difference this.id minus another.id. For example, ids 3 and
	 * 7 give -4, so 3 sorts first. A null argument throws inside the try and is caught, so the
	 * result stays 0 and the pair counts as equal.
	 */
	@Override
	public int compareTo(BookingOrders another) {
		int ret = 0;
		try {
			ret = this.id - another.getId();
		} catch (Exception e) {
		}
		return ret;
	}
}
