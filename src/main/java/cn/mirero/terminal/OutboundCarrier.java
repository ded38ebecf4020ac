/*
 * Holds one saved outbound carrier: its row id plus the carrier name, phone and address, matching
 * the columns OutboundCarrierDao reads and writes.
 */
package cn.mirero.terminal;

/** 外发承运商记录 */
public class OutboundCarrier {

	private int id;
	private String carrier;
	private String phone;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
