/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it, and a renderer is not rebuilt here. This View draws its data sets as straight
 * lines, x by label position across its width and y between the left axis's limits, with that
 * axis's limit lines and, for a tapped point, the marker view. It draws no labels, grid, legend,
 * circles or fill, and has no drag, zoom or animation: those settings are taken and ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView markerView;
    private Highlight[] highlighted;
    private boolean touchEnabled = true;
    private OnChartGestureListener gestureListener;

    /**
     * Only the inflation constructor exists; MPAndroidChart's LineChart can also be built from a
     * Context alone.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    /** null clears the highlight, and with it the marker. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Nothing is worked out ahead of drawing, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
    }

    // Looks, gestures and animation this stand-in does not have.
    public void setDescription(String description) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setBorderColor(int color) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    private float stepX() {
        return getWidth() / (float) Math.max(1, data.getXVals().size() - 1);
    }

    private float yOf(float val) {
        float min = axisLeft.getAxisMinValue();
        return getHeight() * (1 - (val - min) / (axisLeft.getAxisMaxValue() - min));
    }

    /** A tap picks the point at the nearest x label of the first data set. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, ChartGesture.NONE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            highlightValues(new Highlight[]{new Highlight(Math.round(event.getX() / stepX()), 0)});
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
                gestureListener.onChartGestureEnd(event, ChartGesture.SINGLE_TAP);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDashPathEffect());
            float y = yOf(line.getLimit());
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        paint.setPathEffect(null);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = e.getXIndex() * stepX();
                if (first) {
                    path.moveTo(x, yOf(e.getVal()));
                } else {
                    path.lineTo(x, yOf(e.getVal()));
                }
                first = false;
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
        if (markerView == null || highlighted == null) {
            return;
        }
        for (Highlight h : highlighted) {
            for (Entry e : data.getDataSetByIndex(h.getDataSetIndex()).getYVals()) {
                if (e.getXIndex() == h.getXIndex()) {
                    markerView.refreshContent(e, h);
                    markerView.draw(canvas, e.getXIndex() * stepX(), yOf(e.getVal()));
                }
            }
        }
    }
}
