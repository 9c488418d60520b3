package com.dradevel.wenduji.utils.slidelistview;

/**
 * Callbacks for slide items that report the item's view type and side.
 */
public interface SlideItemListener {
    /**
     * When the slide item is opend, system will call this method
     */
	void onOpend(int viewType, boolean rightOrLeft);
	
    /**
     * When the slide item is closed, system will call this method
     */
	void onClosed(int viewType, boolean rightOrLeft);
}
