package gui.base;

import android.os.Bundle;

/**
 * 弹窗适配类
 *
 * @param <D> 弹窗
 */
public abstract class DialogAdapter<D extends Dialog<D>> {

	/**
	 * 初始化
	 *
	 * @param dialog 弹窗
	 */
	public void init(D dialog) {

	}

	/**
	 * 弹窗创建时的回调
	 *
	 * @param dialog 弹窗
	 */
	public void onCreate(D dialog, Bundle bundle) {

	}

	/**
	 * 弹窗处理消失后，处理消失后的更多动作
	 *
	 * @param dialog   弹窗
	 * @param nextTask 下一个任务
	 */
	public void onDismiss(D dialog, Runnable nextTask) {
		// The default continues the chain at once; an override that never runs nextTask stops it.
		nextTask.run();
	}

}
