/*
 * Serializable shipping address as returned by the address list.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * edit_type is client-side only and tells listeners of a deletion event which address to drop.
 */
public class MyAddressList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String Name;
	public String Phone;
	public String ProvinceName;
	public String CityName;
	public String DistrictName;
	public String DetailedAddress;
	public String IsDefault;// 1:默认地址
	public int edit_type;// 1:已删除(删除后发送到BusProvider)
}
