package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): the members the app calls. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() { return entries; }

    public String getLabel() { return label; }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    /** The colour of entry i; colours repeat when there are fewer than entries. */
    public int getColor(int i) { return colors.isEmpty() ? 0xFF888888 : colors.get(i % colors.size()); }

    public float getSliceSpace() { return sliceSpace; }

    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
