/*
 * Mutable bean with an all-fields constructor, a no-argument constructor, and a getter and setter
 * for every field, so it can be built in one call or filled field by field. It carries account,
 * password and accountType together with display values such as name, nickname and img, plus id
 * and udid.
 */
package com.dradevel.wenduji.models;

/**
 * 保存的账号（家庭成员），以 JSON 列表存在偏好 "Temperature" 里；第 0 项是“添加”占位。
 * A saved account (family member), kept as a JSON list in the "Temperature" pref; item 0 is the "add" entry.
 */
public class Temperature extends BaseModel {

	private int id;
	private String img;
	private String name;
	private String account;
	private String password;
	/** 0 自有账号, 1 QQ, 2 微信, 3 微博, 4 Twitter, 5 Facebook, 6 Google */
	private int accountType;
	private String nickname;
	private String udid;

	/**
	 * Leaves every String null and every int 0, so accountType defaults to 0.
	 */
	public Temperature() {
	}

	/**
	 * The arguments follow the field order exactly, and several neighbouring parameters are
	 * Strings, so a swapped pair still compiles.
	 */
	public Temperature(int id, String img, String name, String account, String password,
			int accountType, String nickname, String udid) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.account = account;
		this.password = password;
		this.accountType = accountType;
		this.nickname = nickname;
		this.udid = udid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
}
