package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): the members the app calls. */
public class Description {
}
