package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): the members the app calls. */
public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
