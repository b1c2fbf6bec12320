package com.synotor.qqm

import androidx.recyclerview.widget.RecyclerView

/** Base of the adapters that screens declare as their own inner classes. */
abstract class BaseActivityAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
