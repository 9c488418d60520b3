/*
 * Keeps a static list that activities join and leave by hand. finishAll finishes every listed
 * activity that is not already finishing, then empties the list.
 */
package com.dradevel.wenduji.manage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理：退出时关闭所有界面。
 * Keeps the open activities so that exit can finish them all.
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Walks a copy, so a removeActivity call made during a finish cannot change the list being
		// walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
