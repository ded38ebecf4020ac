/*
 * Holds one tracking step of a waybill (date, time and place); the order query screen shows date
 * and time on one line and the place below.
 */
package cn.mirero.transport_order_query.entity;

/** 运单跟踪信息 */
public class TrackInfo {

	private String date;
	private String time;
	private String addr;
	private String waybillid;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setWaybillid(String waybillid) {
		this.waybillid = waybillid;
	}
}
