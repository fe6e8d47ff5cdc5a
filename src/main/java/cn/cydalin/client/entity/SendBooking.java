/*
 * Bundles the data for one booking request: two address strings, an order number, a count kept as
 * text, lists of trip addresses and booking dates, and an expert record. All of these are set and
 * read through plain accessors that store and return references without copying them.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;
import java.util.List;

public class SendBooking  implements Serializable{
	/**
	 * The fixed serialVersionUID keeps serialized instances loadable after compatible field
	 * changes; serializing also requires the list contents and the expert object to be
	 * serializable, or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	private String tripAddress;
	private String meetAddress;
	private String order_sn;
	private String count;
	
	private List<TripAddress> funList;
	
	private List<TripAddress> serviceList;
	
	private ExpertInfo expertInfo;
	
	private List<TripDate> bookingDate;
	public List<TripAddress> getFunList() {
		return funList;
	}


	public void setFunList(List<TripAddress> funList) {
		this.funList = funList;
	}


	

	public List<TripAddress> getServiceList() {
		return serviceList;
	}


	public void setServiceList(List<TripAddress> serviceList) {
		this.serviceList = serviceList;
	}


	public ExpertInfo getExpertInfo() {
		return expertInfo;
	}


	public void setExpertInfo(ExpertInfo expertInfo) {
		this.expertInfo = expertInfo;
	}


	public List<TripDate> getBookingDate() {
		return bookingDate;
	}


	public void setBookingDate(List<TripDate> bookingDate) {
		this.bookingDate = bookingDate;
	}


	public String getMeetAddress() {
		return meetAddress;
	}


	public void setMeetAddress(String meetAddress) {
		this.meetAddress = meetAddress;
	}


	public String getOrder_sn() {
		return order_sn;
	}


	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}


	public String getCount() {
		return count;
	}


	public void setCount(String count) {
		this.count = count;
	}


	public String getTripAddress() {
		return tripAddress;
	}


	public void setTripAddress(String tripAddress) {
		this.tripAddress = tripAddress;
	}



	
	
}
