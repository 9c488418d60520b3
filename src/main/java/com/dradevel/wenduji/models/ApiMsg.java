/*
 * Holds one server reply as a state code, a message and a raw result string, with constants for
 * the known codes. getMessage turns an empty message into fixed text chosen by the code, and
 * toString serializes the object to JSON with fastjson.
 */
package com.dradevel.wenduji.models;

import com.alibaba.fastjson.JSON;

/**
 * 接口回复解析对象
 */

public class ApiMsg extends BaseModel {

	/** STATE_SUCCESS = 200 成功 */
	public static final int STATE_SUCCESS = 200;
	/** STATE_ERROR = 500 发生错误 */
	public static final int STATE_ERROR = 500;
	/** STATE_ERROR_PARAMETER = 501 发生错误 - 参数错误 */
	public static final int STATE_ERROR_PARAMETER = 501;
	/** STATE_ERROR_PERMISSION = 502 发生错误 - 成员没有权限 */
	public static final int STATE_ERROR_PERMISSION = 502;
	/** STATE_NOT_FOUND = 404 记录不存在错误 */
	public static final int STATE_NOT_FOUND = 404;
	/** STATE_CANCEL = 300 操作失败 */
	public static final int STATE_CANCEL = 300;

	private int stateCode;

	private String message;
	private String result;

	/** 返回消息文本内容 */
	public String getMessage() {
		String msg = "";

		// A null or empty message falls back by code: 404 gives "记录不存在", 200 gives an empty
		// string, and an unlisted code such as 418 gives "状态：418".
		if (message == null || message.length() == 0) {
			if (stateCode == STATE_SUCCESS) {
				msg = "";
			}else if (stateCode == STATE_NOT_FOUND) {
				msg = "记录不存在";
			} else if(stateCode == STATE_CANCEL){
				msg = "操作失败";
			}
			else if (stateCode == STATE_ERROR_PERMISSION) {
				msg = "权限错误";
			}
			else if (stateCode == STATE_ERROR_PARAMETER) {
				msg = "请求错误";
			}
			else if (stateCode == STATE_ERROR) {
				msg = "未知错误";
			} else {
				msg = "状态：" + stateCode;
			}
		} else {
			msg = message;
		}

		return msg;
	}

	/** 返回结果内容 */
	public String getResult() {
		return result;
	}

	/** 返回值状态代码 */
	public int getStateCode() {
		return stateCode;
	}

	/** 检测是否是成功的回复 */
	public boolean isSuccess() {
		// Only 200 counts as success; 300, 404 and the 5xx codes all return false.
		return stateCode == STATE_SUCCESS;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
