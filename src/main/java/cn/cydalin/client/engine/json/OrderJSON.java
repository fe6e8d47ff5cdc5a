/*
 * Turns order replies into BookingOrders and BookingOrderDetail objects. Each list entry is
 * re-serialised and mapped onto Order. setUserInfo then picks the other party's user data, and
 * setBookingOrdersBtns copies the button flags, choosing which flags by whether the list holds
 * orders the user sent or received. The booking type it sets, 1 for sent and 2 for received, is
 * what OrderStateus passes to the comment screen.
 */
package cn.cydalin.client.engine.json;

import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OrderJSON {

	/**
	 * 解析订单列表，该方法是用来解析json字符串返回是{"data":[{},{}]}
	 * 
	 * @param jsonString
	 *            json数据
	 */
	public static List<BookingOrders> parseOrder(String jsonString,
			boolean isSendOrder) {
		// Unlike the JSONObject overload, this one leaves each BookingOrders id unset. An empty
		// data array gives an empty list, and a data value that is not an array throws
		// ClassCastException at the cast.
		JSONObject jsonObject = JSON.parseObject(jsonString);
		List<BookingOrders> orders = new ArrayList<BookingOrders>();
		JSONArray dataArray = (JSONArray) jsonObject.get("data");
		if (!ListUtils.isEmpty(dataArray)) {
			for (int i = 0; i < dataArray.size(); i++) {
				BookingOrders order = new BookingOrders();
				// Each element is cast to JSON, written back to text and parsed as Order, so an
				// element that is a plain string or number fails the cast.
				Order orderInfo = JSON.parseObject(((JSON) dataArray.get(i))
						.toJSONString(), Order.class);
				order.setOrder(orderInfo);
				setUserInfo(order, orderInfo, isSendOrder);
				setBookingOrdersBtns(order, orderInfo, isSendOrder);
				orders.add(order);
			}
			return orders;
		} else {
			return orders;
		}

	}

	/**
	 * 解析订单列表
	 * 
	 * @param jsonObject
	 */
	public static List<BookingOrders> parseOrder(JSONObject jsonObject,
			boolean isSendOrder) {
		List<BookingOrders> orders = new ArrayList<BookingOrders>();
		JSONArray dataArray = (JSONArray) jsonObject.get("data");
		if (!ListUtils.isEmpty(dataArray)) {
			for (int i = 0; i < dataArray.size(); i++) {
				BookingOrders order = new BookingOrders();
				Order orderInfo = JSON.parseObject(((JSON) dataArray.get(i))
						.toJSONString(), Order.class);
				order.setOrder(orderInfo);
				// The list is sorted on this id (newest first).
				order.setId(orderInfo.getId().intValue());
				setUserInfo(order, orderInfo, isSendOrder);
				setBookingOrdersBtns(order, orderInfo, isSendOrder);
				orders.add(order);
			}
			return orders;
		} else {
			return orders;
		}
	}

	/**
	 * 解析单个订单
	 * 
	 * @param jsonObj
	 */
	public static BookingOrderDetail parseOrderDetails(JSONObject jsonObj) {
		// A null jsonObj returns an empty detail object rather than null.
		BookingOrderDetail ordersDetail = new BookingOrderDetail();
		if (jsonObj != null) {
			// The order sits under request, and times, traveller and guide are nested inside it
			// and parsed from their string forms.
			JSONObject orderObj = JSON.parseObject(jsonObj
					.getString("request"));
			if (orderObj != null) {
				Order order = JSON.parseObject(orderObj.toString(), Order.class);

				ordersDetail.setOrder(order);

				List<TripDate> orderDetailDate = JSON.parseArray(orderObj
						.getString("times"), TripDate.class);
				ordersDetail.setOrderDetailDateList(orderDetailDate);

				UserInfo traveller = JSON.parseObject(orderObj
						.getString("traveller"), UserInfo.class);

				UserInfo guide = JSON.parseObject(
						orderObj.getString("guide"), UserInfo.class);

				ordersDetail.setGuide(guide);

				ordersDetail.setTraveller(traveller);

			}
			// btns is read from the top level rather than from request, and it is stored even when
			// request is missing.
			JSONObject btns = jsonObj.getJSONObject("btns");
			ordersDetail.setButtons(btns);

		}
		return ordersDetail;
	}

	/** 用户信息 */
	private static void setUserInfo(BookingOrders orders, Order order,
			boolean isSendOrder) {
		// For sent orders the user shown is the guide, and for received orders the traveller; both
		// fields hold JSON text that is parsed here.
		if (isSendOrder) {// 导游
			orders.setUserInfo(JSON.parseObject(order.getGuide(),
					UserInfo.class));
		} else {// 游客
			orders.setUserInfo(JSON.parseObject(order.getTraveller(),
					UserInfo.class));
		}
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param orders
	 * @param orderInfo
	 * @param isSendOrder
	 */
	public static void setBookingOrdersBtns(BookingOrders orders,
			Order orderInfo, boolean isSendOrder) {
		// An empty btns string leaves every flag at its default and the booking type unset.
		// getBooleanValue gives false for any absent key.
		if (!StringUtils.isEmpty(orderInfo.getBtns())) {
			JSONObject btns = JSON.parseObject(orderInfo.getBtns());
			orders.setBtn_cancle(btns
					.getBooleanValue("btn_cancle"));
			orders.setBtn_review(btns
					.getBooleanValue("btn_review"));
			if (isSendOrder) {// 发送预约
				orders.setBtn_pay(btns
						.getBooleanValue("btn_pay"));
				orders.setBtn_confirm(btns
						.getBooleanValue("btn_confirm"));
				orders.setBtn_complain(btns
						.getBooleanValue("btn_complain"));
				// Booking type 1 marks a sent booking and 2 a received one.
				orders.setBooking_type(1);
			} else {// 接收预约
				orders.setBtn_accept(btns
						.getBooleanValue("btn_accept"));
				orders.setBtn_decline(btns
						.getBooleanValue("btn_decline"));
				orders.setBtn_edit(btns
						.getBooleanValue("btn_edit"));
				orders.setBooking_type(2);
			}
		}
	}

}
