/*
 * Binds a category statistics cell: a category image, two text views for an amount and a
 * percentage, and a PieChart, all under a ConstraintLayout root. bind resolves the four children
 * in order through required, which stops at the first missing id with a NullPointerException
 * naming it, and then casts the root. The constructor only keeps the references for callers to
 * fill in.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.github.mikephil.charting.charts.PieChart;

/** The category statistics cell of the profile header (item_category_stats). */
public final class ItemCategoryStatsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView categoryImageView;

  public final AppCompatTextView amountTextView;

  public final AppCompatTextView percentageTextView;

  public final PieChart chartView;

  public ItemCategoryStatsBinding(ConstraintLayout rootView, AppCompatImageView categoryImageView, AppCompatTextView amountTextView, AppCompatTextView percentageTextView, PieChart chartView) {
    this.rootView = rootView;
    this.categoryImageView = categoryImageView;
    this.amountTextView = amountTextView;
    this.percentageTextView = percentageTextView;
    this.chartView = chartView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCategoryStatsBinding bind(View rootView) {
    AppCompatImageView categoryImageView = required(rootView, R.id.categoryImageView);
    AppCompatTextView amountTextView = required(rootView, R.id.amountTextView);
    AppCompatTextView percentageTextView = required(rootView, R.id.percentageTextView);
    // The chart is looked up like any other child, so the layout must declare a PieChart or
    // subclass under chartView; any other view type passes the lookup but fails this assignment
    // with ClassCastException.
    PieChart chartView = required(rootView, R.id.chartView);
    return new ItemCategoryStatsBinding((ConstraintLayout) rootView, categoryImageView, amountTextView, percentageTextView, chartView);
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }

}
