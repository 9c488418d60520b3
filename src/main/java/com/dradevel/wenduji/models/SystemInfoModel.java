/*
 * Immutable holder filled once by the constructor. SystemInfoAdapter shows its title and addTime,
 * while cover, id and content are only read through their getters.
 */
package com.dradevel.wenduji.models;

/**
 * 系统消息 / 健康文章（/api/topic/ 的一项）。
 * A system message or article, one item of /api/topic/.
 */
public class SystemInfoModel extends BaseModel {

	private String cover;
	private int id;
	private String title;
	private String addTime;
	private String content;

	public SystemInfoModel(String cover, int id, String title, String addTime, String content) {
		this.cover = cover;
		this.id = id;
		this.title = title;
		this.addTime = addTime;
		this.content = content;
	}

	public String getCover() {
		return cover;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getContent() {
		return content;
	}
}
