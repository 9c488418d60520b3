/*
 * Plain mutable holder with getters and setters for name, path and data. path is the file
 * MyGridAdapter decodes for the thumbnail, and name is the caption under it.
 */
package com.dradevel.wenduji.models;

/**
 * 保存的曲线图：名称、PNG 路径和曲线数据 JSON。
 * A saved chart: its name, the PNG path and the chart's data JSON.
 */
public class ImageDataModel extends BaseModel {

	private String name;
	private String path;
	private String data;
	private int type;

	/**
	 * Leaves every field null or 0 until the setters fill it.
	 */
	public ImageDataModel() {
	}

	public ImageDataModel(String name, String path, String data) {
		this.name = name;
		this.path = path;
		this.data = data;
	}

	public ImageDataModel(String name, String path, String data, int type) {
		this(name, path, data);
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
