package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): the members the app calls. */
public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
