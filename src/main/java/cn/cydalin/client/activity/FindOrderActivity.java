/*
 * Shows an order's details on its own layout. It reuses OrderDetailActivity's widget setup and
 * data filling, answers false to showProfileImage, and adds the meeting place and service item.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.ui.view.TextViewUtils;

public class FindOrderActivity  extends OrderDetailActivity {
	private TextView tv_meet_place, tv_service_item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the layout set in super.onCreate and points the inherited view at the new
		// content root, so later lookups search this layout.
		setContentView(R.layout.cydalin_find_order_details);
		view = findViewById(android.R.id.content);
	}

	@Override
	protected boolean showProfileImage() {
		return false;
	}

	@Override
	protected void initCurrentWidget() {
		super.initCurrentWidget();
		
		tv_meet_place = (TextView)findViewById(R.id.tv_meet_place);
		tv_service_item = (TextView)findViewById(R.id.tv_service_item);
	}
	
	@Override
	protected void setData(BookingOrderDetail orderDetail) {
		super.setData(orderDetail);
        Order order = orderDetail.getOrder();
        
        // The two extra fields are filled only when the detail has an order; otherwise they keep
        // their layout text.
        if (order != null) {
        	TextViewUtils.setText(tv_meet_place, order.getMeet_place());
        	TextViewUtils.setText(tv_service_item, order.getService_item());
        }
	}
}
