package com.dradevel.wenduji.kit;

/**
 * 配置信息
 */
public class ConfigInfo {
	
	/** 是否使用代理 **/
	public static final boolean USE_PROXY = false;

	/** 代理host **/
	public static final String PROXY_HOST = "192.168.9.149";
	/** 代理端口 **/
	public static final int PROXY_PORT = 8888;
	
	/** host 地址 **/
	public static final String HOST = "192.168.0.17";
	/** port 地址**/
	public static final int PORT = 49000;
	
	/**base_url**/
	public static final String BASE_URL="http://203.0.113.20:8080/wenduji";

}
