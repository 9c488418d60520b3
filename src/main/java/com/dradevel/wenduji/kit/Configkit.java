/*
 * Holds server addresses and shared settings as mutable statics, plus string keys used elsewhere
 * in the app. The host comes from a system property with a fallback address.
 */
package com.dradevel.wenduji.kit;

public class Configkit {
	/**
	 * 域名前缀
	 */
	public static String DOMAIN = host() + "/wenduji";

	/**
	 * 主机
	 */
	public static String HOST = host();

	/**
	 * 服务器地址: the Java system property wenduji.host (e.g. http://127.0.0.1:8080 for the
	 * server stand-in in stubs/server), else the given address.
	 */
	private static String host() {
		return System.getProperty("wenduji.host", "http://203.0.113.20:8080");
	}

	public static int TempInterval = 1;
	/**
	 * Uses integer division. With TempInterval 1 this is 60 / 1 * 7 - 30 = 390; with 2 it would be
	 * 30 * 7 - 30 = 180. A TempInterval of 0 would throw during class initialisation.
	 */
	public static int MAX_NUM = 60 / TempInterval * 7 - 30;
	public static int STATE_SOCKET = 1;// 是否连接
	public static String USER = "USER";
	public static String NICKNAME = "NICKNAME";
	public static String USER_SAVE_IMGDATA = "USER_SAVE_IMGDATA";

	/**
	 * Each key's value equals its own name, except the HOME_* keys, whose values are lower case.
	 */
	public static String Temperature = "Temperature";
	public static String ID = "ID";
	public static String TYPE = "TYPE";
	public static int EDIT = 1;

	public static String IS_VOICE = "IS_VOICE";
	public static String DIFFERENCE1 = "DIFFERENCE1";
	public static String DIFFERENCE2 = "DIFFERENCE2";
	public static String DATA1 = "DATA1";
	public static String DATA2 = "DATA2";
	public static String DIFFERENCEF1 = "DIFFERENCEF1";
	public static String DIFFERENCEF2 = "DIFFERENCEF2";
	public static String DATAF1 = "DATAF1";
	public static String DATAF2 = "DATAF2";

	public static String TEMP = "TEMP";
	public static String CHOOSE = "CHOOSE";
	public static String WORKACTIVITY = "WORKACTIVITY";
	public static String STATE = "STATE";

	public static String POSITION_1 = "POSITION1";
	public static String POSITION_2 = "POSITION2";
	public static String POSITION_3 = "POSITION3";
	public static String POSITION_4 = "POSITION4";

	public static String TEMP_C = "TEMP_C";
	public static String TEMP_F = "TEMP_F";

	public static String TEMP_1 = "TEMP_1";
	public static String TEMP_2 = "TEMP_2";
	public static String TEMP_3 = "TEMP_3";
	public static String TEMP_4 = "TEMP_4";

	public static String TIME_1 = "TIME_1";
	public static String TIME_2 = "TIME_2";
	public static String TIME_3 = "TIME_3";
	public static String TIME_4 = "TIME_4";

	public static String WIFI = "WIFI";
	public static String RECORD_MAX_TEMP = "RECORD_MAX_TEMP";
	public static String RECORD_TEMP_1 = "RECORD_TEMP_1";
	public static String RECORD_TEMP_2 = "RECORD_TEMP_2";
	public static String RECORD_TEMP_3 = "RECORD_TEMP_3";
	public static String RECORD_TEMP_4 = "RECORD_TEMP_4";

	public static String HOME_TEMP = "home_temp";
	public static String HOME_MAX_TEMP = "home_max_temp";
	public static String HOME_TEMPF = "home_tempF";
	public static String HOME_MAX_TEMPF = "home_max_tempF";

	/**
	 * Both fields are public, static and not final, so any code can reassign them at runtime.
	 */
	public static boolean isRingOpen = true;
	public static String check_value = "-100";
}
