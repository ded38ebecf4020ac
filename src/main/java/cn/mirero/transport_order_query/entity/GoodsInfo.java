/*
 * Holds one goods line of a waybill as a label and a value; the order query screen shows each pair
 * joined by a colon on its own row.
 */
package cn.mirero.transport_order_query.entity;

/** 运单货物信息 */
public class GoodsInfo {

	private String displayProject;
	private String displayValue;
	private String waybillid;

	public String getDisplayProject() {
		return displayProject;
	}

	public void setDisplayProject(String displayProject) {
		this.displayProject = displayProject;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public void setWaybillid(String waybillid) {
		this.waybillid = waybillid;
	}
}
