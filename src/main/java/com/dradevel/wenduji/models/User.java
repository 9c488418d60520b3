/*
 * Holds only the numeric id, read and written through its getter and setter.
 */
package com.dradevel.wenduji.models;

/**
 * 本地数据库中的用户记录（App.db 的唯一一行）。
 * The user row kept in the local database "app.db".
 */
public class User extends BaseModel {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
