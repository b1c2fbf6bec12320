package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart, not served here): a plain view that
 * draws the pie, each entry a slice of its share in its colour, starting at the rotation angle, with the hole
 * (a ring when the hole is on) in the hole colour. Only the members the app calls.
 */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private Description description = new Description();
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieData getData() { return data; }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public void setDescription(Description description) { this.description = description; }

    public void setDrawCenterText(boolean enabled) {}

    public void setDrawEntryLabels(boolean enabled) {}

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setTransparentCircleColor(int color) {}

    public void setTransparentCircleRadius(float percent) {}

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) {}

    public void setTouchEnabled(boolean enabled) {}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntries().size(); i++) total += Math.max(0f, set.getEntries().get(i).getValue());
        if (total <= 0f) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        // a ring is drawn as a stroke along the middle of its width, so the hole stays see-through
        float stroke = radius - inner;
        float r = inner + stroke / 2f;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = 360f * Math.max(0f, set.getEntries().get(i).getValue()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, Math.max(0f, sweep - set.getSliceSpace()), false, paint);
            angle += sweep;
        }
        if (drawHole && inner > 0f && holeColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, inner, paint);
        }
    }
}
