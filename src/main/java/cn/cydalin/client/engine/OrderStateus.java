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
	 * Labels are picked by index in the display methods, so reordering this array changes which
	 * text each button shows.
	 */
	private static String [] btnStr={"取消预约","确定预约","拒绝预约","接受预约","付款","投诉","评论","评价游客"};
	
	/**
	 * 发出的订单状态
	 * @param b
	 */
	public static void displaySendOrder(final OrderBtnParameter b) {
		
		// Status codes are compared as strings. Any code not listed here hides the whole button
		// row.
		if (b.getBean().getOrder().getStatus().equals("0")) {
			b.setBtnName("cancel");
			displayCancelBooking(b);
		} else if (b.getBean().getOrder().getStatus()
				.equals("12")) {
			b.setBtnName("cancel");
			displayCancelBookingOrPayment(b);
		} else if (b.getBean().getOrder().getStatus()
				.equals("29")) {
			// For a sent order with status 29, complain and confirm appear only after the order
			// has started; before that, only cancel.
			if (b.getBean().getOrder().getIs_start()) {
				displayComplainOrEnterBooking(b);
			} else {
				displayCancelBooking(b);
			}
		} else if (b.getBean().getOrder().getStatus()
				.equals("300")) {
			if (b.getBean().isBtn_review()) {
				displayCommentTourist(b);
			} else {
				displayEmpty(b.getmOperate());
			}
		} else {
			displayEmpty(b.getmOperate());
		}
	}
		
		
	
	/**
	 * 收到的订单状态
	 * @param b
	 */
	public static void displayReceiveOrder(final OrderBtnParameter b){
		if (b.getBean().getOrder().getStatus().equals("0")) {
			displayRejectOrreceive(b);
		}else if(b.getBean().getOrder().getStatus().equals("12")){
			b.setBtnName("cancel");
			displayCancelBooking(b);
		}else if(b.getBean().getOrder().getStatus().equals("29")){
			// For a received order with status 29, no action is offered once the order has
			// started.
			if(b.getBean().getOrder().getIs_start()){
				displayEmpty(b.getmOperate());
			}else{
				displayCancelBooking(b);
			}
		}else if (b.getBean().getOrder().getStatus()
				.equals("300")) {
			if (b.getBean().isBtn_review()) {
				displayCommentTourist(b);
			} else {
				displayEmpty(b.getmOperate());
			}
		}else{
			displayEmpty(b.getmOperate());
		}
	}
		
		/**
		 * 取消预约
		 */
		public static void displayCancelBooking(final OrderBtnParameter b){
			setSecondBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(), btnStr[0]);
			b.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// What 0 is the cancel request; the handler gets the whole parameter so it can
					// read the order.
					b.getHandler().obtainMessage(0,b).sendToTarget();
				}
			});
		}
		/**
		 * 取消预约或付款
		 * @param b
		 */
		public static void displayCancelBookingOrPayment(final OrderBtnParameter b){
			setAllBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(), btnStr[0],btnStr[4]);
			b.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					b.getHandler().obtainMessage(0,b).sendToTarget();
				}
			});
			b.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// What 3 is the payment request.
					b.getHandler().obtainMessage(3,b).sendToTarget();
				}
			});
		}
		/**
		 * 确定预约
		 */
		public static void displayEnterBooking(final OrderBtnParameter b){
			setSecondBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(), btnStr[1]);
			b.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		/**
		 * 投诉或确定预约
		 * @param b
		 */
		public static void displayComplainOrEnterBooking(final OrderBtnParameter b){
			setAllBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(), btnStr[5], btnStr[1]);
			b.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The complaint screen is given the order number; the variant in
					// displayComplainOrComment passes nothing.
					Intent intent=new Intent(b.getContext(),ComplainActivity.class);
					intent.putExtra("order_sn", b.getBean().getOrder().getOrder_sn());
					ActivityUtils.startActivity(intent,b.getContext());
				}
			});
			b.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// What 1 is shared by confirm on sent orders and accept on received orders.
					b.getHandler().obtainMessage(1,b).sendToTarget();
				}
			});
		}
		
		/**
		 * 投诉或评论
		 * @param b
		 */
		public static void displayComplainOrComment(final OrderBtnParameter b){
			setAllBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(), btnStr[5], btnStr[6]);
			b.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(ComplainActivity.class, b.getContext());
				}
			});
			b.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(CommentPublishActivity.class, b.getContext());
				}
			});
		}

		/**
		 * 拒绝或接收预约
		 * @param b
		 */
		public static void displayRejectOrreceive(final OrderBtnParameter b){
			setAllBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(),btnStr[2],btnStr[3]);
			b.getmFrist().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// What 2 is used only for rejecting a received booking.
					b.getHandler().obtainMessage(2,b).sendToTarget();
				}
			});
			b.getmSecond().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					b.getHandler().obtainMessage(1,b).sendToTarget();
				}
			});
			
			
		}
		
		/**
		 * 评论游客
		 * @param b
		 */
		public static void displayCommentTourist(final OrderBtnParameter b){
			setSecondBtnTxt(b.getmOperate(), b.getmFrist(), b.getmSecond(), btnStr[7]);
			b.getmSecond().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent intent = new Intent(b.getContext(),
								CommentPublishActivity.class);
						// commentType is the booking type set by OrderJSON: 1 for sent orders, 2
						// for received ones.
						intent.putExtra(
								"commentType",
								b.getBean()
										.getBooking_type());
						intent.putExtra("order_sn", b.getBean()
								.getOrder().getOrder_sn());
						ActivityUtils
								.startActivity(intent, b.getContext());
				}
			});
		}
		
		
		
		
		/**
		 * 空
		 */
		public static void displayEmpty(View operate){
			// Only the container is hidden. The buttons keep their visibility, so every other
			// display path must make the container visible again.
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
			// Gone rather than invisible, so the first button takes no space and the second keeps
			// its place.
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
			// Visibility is set first because an earlier displayEmpty on the same views may have
			// hidden the container.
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

			displayAllBtn(operate, frist, second);
			frist.setText(fristTxt);
			second.setText(secondTxt);
		}
		
		

	
	
	
}
