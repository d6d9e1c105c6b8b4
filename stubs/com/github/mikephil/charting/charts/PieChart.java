/*
 * Stand-in for the chart library, which no registry reached here serves: only the members that
 * FileHog calls, written for it.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws its data's slices in proportion to their values, in the data set's colours, each with its
 * label and its value written by the data's formatter. A drag turns the pie; a tap selects a slice.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private PieData data;
    private boolean usePercentValues;
    /**
     * Empty by default in this stub, while the library's chart starts with the description text
     * "Description" unless one is set.
     */
    private String description = "";
    private final float[] extraOffsets = new float[4];
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    /**
     * Starts at 0, three o'clock, in this stub, while the library's pie starts at 270 degrees, at
     * the top, unless an angle is set.
     */
    private float rotationAngle;
    private boolean rotationEnabled = true;
    private OnChartValueSelectedListener listener;
    private float phaseY = 1f;
    private Highlight highlight;
    private float touchAngle;
    private boolean turned;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Writes each slice's share of the total, in percent, instead of its value. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    /** Written at the bottom right corner. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Room, in dp, left free at the left, top, right and bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Kept for the callers; a turn here stops when the finger lifts. */
    public void setDragDecelerationFrictionCoef(float dragDecelerationFrictionCoef) {
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    /** A transparent hole shows what lies behind the chart; otherwise it is white. */
    public void setHoleColorTransparent(boolean holeTransparent) {
        this.holeTransparent = holeTransparent;
    }

    public void setTransparentCircleColor(int transparentCircleColor) {
        this.transparentCircleColor = transparentCircleColor;
    }

    public void setTransparentCircleAlpha(int transparentCircleAlpha) {
        this.transparentCircleAlpha = transparentCircleAlpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    /** In percent of the pie's radius; the ring between it and the hole is drawn see-through. */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    /** Kept for the callers; no center text is ever set, so there is none to draw. */
    public void setDrawCenterText(boolean drawCenterText) {
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
        invalidate();
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Grows the slices from nothing to their size. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Selects the first value named, or none for null or an empty array. */
    public void highlightValues(Highlight[] highlights) {
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    private float radius() {
        float width = getWidth() - (extraOffsets[0] + extraOffsets[2]) * density;
        float height = getHeight() - (extraOffsets[1] + extraOffsets[3]) * density;
        return Math.max(0f, Math.min(width, height) / 2f - selectionShift());
    }

    private float selectionShift() {
        return data == null ? 0f : data.getDataSet().getSelectionShift() * density;
    }

    private float centerX() {
        return extraOffsets[0] * density + (getWidth() - (extraOffsets[0] + extraOffsets[2]) * density) / 2f;
    }

    private float centerY() {
        return extraOffsets[1] * density + (getHeight() - (extraOffsets[1] + extraOffsets[3]) * density) / 2f;
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet().getYVals().isEmpty()) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float total = dataSet.getYValueSum();
        float radius = radius();
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float cx = centerX();
        float cy = centerY();
        float start = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = total == 0 ? 0 : 360f * entry.getVal() / total * phaseY;
            float mid = (float) Math.toRadians(start + sweep / 2f);
            float shift = highlight != null && highlight.getXIndex() == entry.getXIndex() ? selectionShift() : 0f;
            float x = cx + (float) Math.cos(mid) * shift;
            float y = cy + (float) Math.sin(mid) * shift;
            float space = Math.min(dataSet.getSliceSpace(), sweep / 2f);
            Path path = new Path();
            path.arcTo(new RectF(x - radius, y - radius, x + radius, y + radius), start + space / 2f, sweep - space);
            path.arcTo(new RectF(x - inner, y - inner, x + inner, y + inner), start + sweep - space / 2f, -(sweep - space));
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dataSet.getColor(i));
            canvas.drawPath(path, paint);

            float value = usePercentValues ? entry.getVal() / total * 100f : entry.getVal();
            float labelRadius = (radius + inner) / 2f;
            float lx = x + (float) Math.cos(mid) * labelRadius;
            float ly = y + (float) Math.sin(mid) * labelRadius;
            paint.setColor(data.getValueTextColor());
            canvas.drawText(data.getXVals().get(entry.getXIndex()), lx, ly, paint);
            canvas.drawText(data.getValueFormatter().getFormattedValue(value), lx, ly + paint.getTextSize(), paint);
            start += sweep;
        }
        if (drawHole) {
            if (!holeTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            paint.setStyle(Paint.Style.STROKE);
            float ring = radius * transparentCircleRadius / 100f - inner;
            paint.setStrokeWidth(ring);
            canvas.drawCircle(cx, cy, inner + ring / 2f, paint);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchAngle = angle;
                turned = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && Math.abs(angle - touchAngle) > 1f) {
                    setRotationAngle(rotationAngle + angle - touchAngle);
                    touchAngle = angle;
                    turned = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!turned) {
                    select(event.getX(), event.getY(), angle);
                }
                break;
        }
        return true;
    }

    private void select(float x, float y, float angle) {
        List<Entry> entries = data.getDataSet().getYVals();
        float total = data.getDataSet().getYValueSum();
        double distance = Math.hypot(x - centerX(), y - centerY());
        float offset = ((angle - rotationAngle) % 360f + 360f) % 360f;
        Entry selected = null;
        float start = 0f;
        for (Entry entry : entries) {
            float sweep = 360f * entry.getVal() / total;
            if (distance <= radius() && offset >= start && offset < start + sweep) {
                selected = entry;
            }
            start += sweep;
        }
        if (selected == null) {
            highlightValues(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            Highlight h = new Highlight(selected.getXIndex(), 0);
            highlightValues(new Highlight[]{h});
            if (listener != null) {
                listener.onValueSelected(selected, 0, h);
            }
        }
    }
}
