/*
 * Renders booking orders as list rows with the other party's photo, name and verified badge plus
 * the order's service start time, creation date, price, status text and place. Row content comes
 * from the BookingOrders bean. Which action buttons appear and what they do is left to the owning
 * OrdersListFragment: displayButtons sets them up after each bind, and _Click receives taps as
 * button 1 or 2 with the row position. Tapping the row body opens OrderDetailActivity for the
 * order's order_sn, and views are recycled through a Holder stored in the view tag.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.menus.OrdersListFragment;
import cn.cydalin.client.R;
import cn.cydalin.client.activity.OrderDetailActivity;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.DateUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrdersAdapter extends BaseListViewAdapter{
	private OrdersListFragment orderFragment;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Shuts down the shared ImageLoader singleton if it is already running and reinitialises it
	 * with this adapter's configuration. That configuration then applies to every other caller of
	 * ImageLoader.getInstance().
	 */
	public OrdersAdapter(List<BookingOrders> dataList,OrdersListFragment orderFragment,Activity context) {
		this.list=dataList;
		this.orderFragment=orderFragment;
		this.context=context;
		imageLoader = ImageLoader.getInstance();
		if(imageLoader.isInited())imageLoader.destroy();
        imageLoader.init(ImageHelper.configImageLoader(context));
        options = ImageHelper.configDisplayHeadPhoto(context);
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final BookingOrders bean =(BookingOrders) this.list.get(position);
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_item_booking, null);
			initWidget(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the first row shows the spacer bar; the else branch hides it again when a view that
		// was once row 0 is reused further down.
		if(position==0)
			VisibilityUtils.visible(holder.mTopEmptyBar);
		else
			VisibilityUtils.gone(holder.mTopEmptyBar);
		setData(holder, bean);
		listener(holder, bean, position);
		// Runs on every bind, after the listeners are attached, handing the fragment this row's
		// bean, its button container and both buttons to set up.
		orderFragment.displayButtons(bean,holder.buttonsLayout, holder.mFristButton, holder.mSecondButton);
		return convertView;
	}
	private void initWidget(Holder holder, View convertView) {
		holder.mTopEmptyBar = (TextView) convertView.findViewById(R.id.tv_top_empty_bar);
		holder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
		holder.mVerified = (ImageView) convertView.findViewById(R.id.iv_verified);
		holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
		holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_current_status=(TextView) convertView.findViewById(R.id.tv_current_status);
		holder.tv_travel_time=(TextView) convertView.findViewById(R.id.tv_travel_time);
		holder.tv_sum_price=(TextView) convertView.findViewById(R.id.tv_sum_price);
		holder.buttonsLayout=(RelativeLayout) convertView.findViewById(R.id.rlly_operate);
		holder.mListItem=(LinearLayout) convertView.findViewById(R.id.llyt_list_item);
		holder.mFristButton = (Button) convertView.findViewById(R.id.btn_first);
		holder.mSecondButton = (Button) convertView.findViewById(R.id.btn_second);
	}
	private void listener(final Holder holder, final BookingOrders bean, final int position) {
		holder.mListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Order order=bean.getOrder();
				// Rows without an Order ignore the tap.
				if(order!=null)ActivityUtils.startIntentActivity(OrderDetailActivity.class, context, order.getOrder_sn());
			}
		});

		holder.mFristButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The 1 tells _Click that the first button was tapped; the second button passes 2.
				orderFragment._Click(bean, 1, position);
				
			}
		});
		
		
		holder.mSecondButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderFragment._Click(bean, 2, position);
			}
		});
	}
	
	private void setData(Holder holder, BookingOrders bean) {
		// A null UserInfo or Order skips only the fields drawn from it.
		if(bean!=null){
			UserInfo userInfo=bean.getUserInfo();
			if(userInfo!=null){
				imageLoader.displayImage(ImageUrlUtils.getUrl(userInfo.getProfile_pic()), holder.mPhoto, options);
				TextViewUtils.setText(holder.mName, new StringBuilder().append(userInfo.getFirst_name()).toString());
				if(userInfo.getBasic_verified())VisibilityUtils.visible(holder.mVerified);
				else VisibilityUtils.gone(holder.mVerified);
			}
			Order order=bean.getOrder();
			if(order!=null){
				TextViewUtils.setText(holder.tv_travel_time, order.getService_start_time());
				// getTime() is treated as seconds and scaled to milliseconds for DateUtils. For
				// example, 1,500,000,000 becomes 1,500,000,000,000 before it is formatted as
				// yyyy.MM.dd.
				long createOrderDate=order.getCreate_time().getTime()*1000L;//milliseconds
				TextViewUtils.setText(holder.tv_time, DateUtils.longToDate("yyyy.MM.dd", createOrderDate));
				TextViewUtils.setText(holder.tv_sum_price, new StringBuilder().append(GlobalParams.getAppCurrencySymbol()).append(order.getMobile_price()).toString());
				TextViewUtils.setText(holder.tv_current_status, new StringBuilder().append(order.getStatusText()).toString());
				TextViewUtils.setText(holder.mAddress, order.getPlace());
			}
		}
	}
	public static class Holder {
		private ImageView mPhoto, mVerified;
		private TextView mName, mTopEmptyBar, mAddress, mCommentCount,tv_current_status,tv_time,tv_sum_price,tv_travel_time;
		private Button mFristButton, mSecondButton;
		private RelativeLayout buttonsLayout;
		private LinearLayout mListItem;
	}
}
