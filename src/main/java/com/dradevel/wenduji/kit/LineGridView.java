/*
 * Draws gray cell borders over a GridView after its children have been drawn. The column count is
 * taken from the first child's width against the grid's width, and each cell's index then decides
 * which edges it draws. Every cell draws its right and bottom edges, cells in the first column
 * also draw their left edge, and the first three children draw their top edge.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dradevel.wenduji.R;

public class LineGridView extends GridView {
	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context) {
		super(context);
	}

	/**
	 * Dispatch draw event
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the lines land on top of them.
		super.dispatchDraw(canvas);
        //获取子view 
        View cellView = getChildAt(0);
        // 没有子view或子view还没有宽度时不画线
        if (cellView == null || cellView.getWidth() == 0) {
            return;
        }
        int columnWidth = cellView.getWidth();
        // Integer division with spacing ignored, e.g. grid width 720 and cell width 240 give 3
        // columns.
        int columnCount = this.getWidth()/columnWidth;
        int childCount = getChildCount();
        //画笔
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(getContext().getResources().getColor(R.color.gray));
		for (int i = 0; i < childCount; i++) {
			View cellView2 = getChildAt(i);
			// Only the first three children get a top edge, which is the whole first row when
			// there are three columns.
			if(i < 3){
				canvas.drawLine(cellView2.getLeft(), cellView2.getTop(), cellView2.getRight(), cellView2.getTop(), p);
			}
			
			//每行第一个
			if(i % columnCount == 0){
				canvas.drawLine(cellView2.getLeft(), cellView2.getTop(), cellView2.getLeft(), cellView2.getBottom(), p);
			}
			//每行最后一个
			if((i + 1) % columnCount == 0){
				canvas.drawLine(cellView2.getLeft(), cellView2.getBottom(), cellView2.getRight(), cellView2.getBottom(), p);
				canvas.drawLine(cellView2.getRight(), cellView2.getTop(), cellView2.getRight(), cellView2.getBottom(), p);
			}else if(i + 1 > childCount - (childCount % columnCount)){
				//最后一行
				canvas.drawLine(cellView2.getRight(), cellView2.getTop(), cellView2.getRight(), cellView2.getBottom(), p);
				canvas.drawLine(cellView2.getLeft(), cellView2.getBottom(), cellView2.getRight(), cellView2.getBottom(), p);
			}else{
				canvas.drawLine(cellView2.getRight(), cellView2.getTop(), cellView2.getRight(), cellView2.getBottom(), p);
				canvas.drawLine(cellView2.getLeft(), cellView2.getBottom(), cellView2.getRight(), cellView2.getBottom(), p);
			}
		}
	}
}
