/*
 * Chooses, for one order row, which of two buttons are shown, what they read and what a click
 * does. displaySendOrder and displayReceiveOrder branch on the status string and on the is_start
 * and btn_review flags, then pass the parameter to one display helper. Each helper sets visibility
 * and text through setSecondBtnTxt or setAllBtnTxt and installs new click listeners. A click
 * either posts to the parameter's handler or opens an activity with the parameter's context, so
 * the handler, context, buttons and bean must all be set before either entry method runs.
 */
package cn.cydalin.client.engine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.cydalin.client.activity.CommentPublishActivity;
import cn.cydalin.client.activity.ComplainActivity;
import cn.cydalin.client.entity.OrderBtnParameter;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.utils.ActivityUtils;

/**
 * Maps an order's status code and button flags onto a row holding two buttons. Clicks post to the
 * parameter's handler with what 0, 1, 2 or 3 and the parameter itself as obj.
 */
public class OrderStateus {
	
	/**
	 * Captions indexed by the helpers: 0 cancel, 1 confirm, 2 reject, 3 accept, 4 pay, 5 complain,
	 * 6 comment, 7 review tourist. Reordering the array changes every button caption.
	 */
	private static String [] btnStr={"取消预约","确定预约","拒绝预约","接受预约","付款","投诉","评论","评价游客"};
	
	/**
	 * 发出的订单状态
	 * @param param
	 */
	public static void displaySendOrder(final OrderBtnParameter param) {
		
		// For a sent order: "0" shows only cancel; "12" shows cancel plus pay; "29" shows complain
		// plus confirm once the trip has started, and cancel before that; "300" shows the review
		// button only when btn_review is set; any other status hides the row. A null status throws
		// NullPointerException here.
		if (param.getBean().getOrder().getStatus().equals("0")) {
			// The button name is set to "cancel" only in the "0" and "12" branches; the other
			// branches leave whatever name the parameter already holds.
			param.setBtnName("cancel");
			displayCancelBooking(param);
		} else if (param.getBean().getOrder().getStatus()
				.equals("12")) {
			param.setBtnName("cancel");
			displayCancelBookingOrPayment(param);
		} else if (param.getBean().getOrder().getStatus()
				.equals("29")) {
			if (param.getBean().getOrder().getIs_start()) {
				displayComplainOrEnterBooking(param);
			} else {
				displayCancelBooking(param);
			}
		} else if (param.getBean().getOrder().getStatus()
				.equals("300")) {
			if (param.getBean().isBtn_review()) {
				displayCommentTourist(param);
			} else {
				displayEmpty(param.getmOperate());
			}
		} else {
			displayEmpty(param.getmOperate());
		}
	}
		
		
	
	/**
	 * 收到的订单状态
	 * @param param
	 */
	public static void displayReceiveOrder(final OrderBtnParameter param){
		// For a received order: "0" offers reject and accept, and "12" offers cancel. "29" offers
		// cancel until the trip starts and then hides the row. "300" behaves as in the sent case,
		// and anything else hides the row.
		if (param.getBean().getOrder().getStatus().equals("0")) {
			displayRejectOrreceive(param);
		}else if(param.getBean().getOrder().getStatus().equals("12")){
			param.setBtnName("cancel");
			displayCancelBooking(param);
		}else if(param.getBean().getOrder().getStatus().equals("29")){
			if(param.getBean().getOrder().getIs_start()){
				displayEmpty(param.getmOperate());
			}else{
				displayCancelBooking(param);
			}
		}else if (param.getBean().getOrder().getStatus()
				.equals("300")) {
			if (param.getBean().isBtn_review()) {
				displayCommentTourist(param);
			} else {
				displayEmpty(param.getmOperate());
			}
		}else{
			displayEmpty(param.getmOperate());
		}
	}
		
		/**
		 * 取消预约
		 */
		public static void displayCancelBooking(final OrderBtnParameter param){
			// Hides the first button and shows cancel on the second. setOnClickListener replaces
			// any listener left by an earlier call, which matters when the same row views are
			// bound again for another order.
			setSecondBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(), btnStr[0]);
			param.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// obtainMessage takes a pooled Message carrying the what code and obj, and
					// sendToTarget queues it on the handler's thread, so the click returns before
					// the handler acts.
					param.getHandler().obtainMessage(0,param).sendToTarget();
				}
			});
		}
		/**
		 * 取消预约或付款
		 * @param param
		 */
		public static void displayCancelBookingOrPayment(final OrderBtnParameter param){
			// The first button cancels with what 0, and the second pays with what 3.
			setAllBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(), btnStr[0],btnStr[4]);
			param.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					param.getHandler().obtainMessage(0,param).sendToTarget();
				}
			});
			param.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// What 3 is the payment request.
					param.getHandler().obtainMessage(3,param).sendToTarget();
				}
			});
		}
		/**
		 * 确定预约
		 */
		public static void displayEnterBooking(final OrderBtnParameter param){
			setSecondBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(), btnStr[1]);
			param.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		/**
		 * 投诉或确定预约
		 * @param param
		 */
		public static void displayComplainOrEnterBooking(final OrderBtnParameter param){
			// Complain opens ComplainActivity for this order's order_sn; confirm posts what 1.
			setAllBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(), btnStr[5], btnStr[1]);
			param.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(param.getContext(),ComplainActivity.class);
					intent.putExtra("order_sn", param.getBean().getOrder().getOrder_sn());
					ActivityUtils.startActivity(intent,param.getContext());
				}
			});
			param.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					param.getHandler().obtainMessage(1,param).sendToTarget();
				}
			});
		}
		
		/**
		 * 投诉或评论
		 * @param param
		 */
		public static void displayComplainOrComment(final OrderBtnParameter param){
			// Both buttons open activities directly and post nothing to the handler; neither
			// intent carries the order number.
			setAllBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(), btnStr[5], btnStr[6]);
			param.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(ComplainActivity.class, param.getContext());
				}
			});
			param.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(CommentPublishActivity.class, param.getContext());
				}
			});
		}

		/**
		 * 拒绝或接收预约
		 * @param param
		 */
		public static void displayRejectOrreceive(final OrderBtnParameter param){
			// Reject posts what 2 from the first button and accept posts what 1 from the second,
			// so the handler sees the same what for accepting a received order and for confirming
			// a sent one.
			setAllBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(),btnStr[2],btnStr[3]);
			param.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					param.getHandler().obtainMessage(2,param).sendToTarget();
				}
			});
			param.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					param.getHandler().obtainMessage(1,param).sendToTarget();
				}
			});
			
			
		}
		
		/**
		 * 评论游客
		 * @param param
		 */
		public static void displayCommentTourist(final OrderBtnParameter param){
			// Opens CommentPublishActivity with commentType set to the bean's booking type, which
			// OrderJSON sets to 1 for sent orders and 2 for received ones, and with the order's
			// order_sn.
			setSecondBtnTxt(param.getmOperate(), param.getmFrist(), param.getmSecond(), btnStr[7]);
			param.getmSecond().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent intent = new Intent(param.getContext(),
								CommentPublishActivity.class);
						intent.putExtra(
								"commentType",
								param.getBean()
										.getBooking_type());
						intent.putExtra("order_sn", param.getBean()
								.getOrder().getOrder_sn());
						ActivityUtils
								.startActivity(intent, param.getContext());
				}
			});
		}
		
		
		
		
		/**
		 * 空
		 */
		public static void displayEmpty(View operate){
			// Only the row is hidden; the buttons keep their text, visibility and listeners until
			// a later helper call resets them.
			VisibilityUtils.gone(operate);
		}
		
		
		/**
		 * 只显示两个按钮
		 * @param operate
		 * @param frist
		 * @param second
		 */
		public static void displayAllBtn(View operate,Button frist,Button second){
			VisibilityUtils.visible(operate);
			VisibilityUtils.visible(frist);
			VisibilityUtils.visible(second);
		}
		
		/**
		 * 只显示第二个按钮
		 * @param operate
		 * @param frist
		 * @param second
		 */
		public static void displaySecondBtn(View operate,Button frist,Button second){
			VisibilityUtils.visible(operate);
			VisibilityUtils.gone(frist);
			VisibilityUtils.visible(second);
		}
		
		
		/**
		 * 设置只有第二个按钮的状态
		 * @param operate
		 * @param frist
		 * @param second
		 * @param secondTxt
		 */
		public static void setSecondBtnTxt(View operate,Button frist,Button second,String secondTxt){
			// Shows the row and the second button and hides the first, then sets only the second
			// button's text; the hidden first button keeps its old text.
			displaySecondBtn(operate, frist, second);
			second.setText(secondTxt);
		}
		
		/**
		 * 设置两个按钮状态
		 * @param operate
		 * @param frist
		 * @param second
		 * @param fristTxt
		 * @param secondTxt
		 */
		public static void setAllBtnTxt(View operate,Button frist,Button second,String fristTxt,String secondTxt){

			// The row and both buttons are made visible before their texts are replaced.
			displayAllBtn(operate, frist, second);
			frist.setText(fristTxt);
			second.setText(secondTxt);
		}
		
		

	
	
	
}
