package cn.mirero.terminal;

import java.util.Objects;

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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OutboundCarrier)) {
			return false;
		}
		OutboundCarrier other = (OutboundCarrier) o;
		return id == other.id && Objects.equals(carrier, other.carrier)
				&& Objects.equals(phone, other.phone) && Objects.equals(address, other.address);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, carrier, phone, address);
	}
}
