/*
 * Lazily created single instance holding a map of IoSession objects keyed by string.
 */
package com.dradevel.wenduji.socketKit;

import java.util.HashMap;

import org.apache.mina.core.session.IoSession;

public class Initialization {
	private HashMap<String, IoSession> clientMap;
	private static Initialization instance;

	public static Initialization getInstance() {
		if (instance == null) {
			instance = new Initialization();
		}
		return instance;
	}

	/**
	 * Returns null until init has been called; init replaces any existing map with an empty one.
	 */
	public HashMap<String, IoSession> getClientMap() {
		return clientMap;
	}

	public void setClientMap(HashMap<String, IoSession> clientMap) {
		this.clientMap = clientMap;
	}

	public void init() {
		clientMap = new HashMap<String, IoSession>();
	}
}
