package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): the members the app calls. */
public class PieEntry {
    private final float value;
    private final Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() { return value; }

    public Object getData() { return data; }
}
