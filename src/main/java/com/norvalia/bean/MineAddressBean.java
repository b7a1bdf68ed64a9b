/*
 * Mutable holder for one delivery address: contact name, phone, address text, region ID and owning
 * user ID, all as strings set one at a time.
 */
package com.norvalia.bean;

/**
 * 收货地址，由JsonUtil.parserAddress填充
 */
public class MineAddressBean {

	private String id;// ID
	private String contact;// 联系人
	private String tel;// 电话
	private String address;// 地址
	private String userid;// 用户ID
	private String diquID;// 地区ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDiquID() {
		return diquID;
	}

	public void setDiquID(String diquID) {
		this.diquID = diquID;
	}
}
