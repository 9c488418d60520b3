/*
 * Holds the app id, extra keys for passing a message title, text and thumbnail to a
 * message-showing activity, and the field names read from WeChat results: result, code, message,
 * action and the invite action.
 */
package com.dradevel.wenduji.kit;

public class AppConstants {

	/**
	 * 应用ID
	 */
	public static final String APP_ID = "YOUR_APP_ID";

	/**
	 * 微信消息Data
	 */
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

	/**
	 * 微信应用ID
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 微信返回码
	 */
	public static final String WX_RESULT = "result";

	/**
	 * 微信返回码
	 */
	public static final String WX_RESULT_CODE = "ret";

	/**
	 * 微信码错误消息
	 */
	public static final String WX_RESULT_MSG = "msg";

	/**
	 * 微信动作
	 */
	public static final String WX_ACTION = "action";

	/**
	 * 微信邀请
	 */
	public static final String WX_ACTION_INVITE = "invite";

}
