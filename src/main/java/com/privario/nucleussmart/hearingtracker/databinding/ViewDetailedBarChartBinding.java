/*
 * Binds the three children of the detailed bar chart layout (a bar chart, a chart header and a
 * value-name text) to typed final fields. inflate attaches the layout's children straight into a
 * caller-supplied parent, and that parent then becomes the binding's root. bind looks each child
 * up by ID in a fixed order and fails on the first one that is absent.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.hearingtracker.R;
import com.privario.nucleussmart.hearingtracker.ui.view.BarChartView;
import com.privario.nucleussmart.hearingtracker.ui.view.ChartHeaderView;

import java.util.Objects;

public final class ViewDetailedBarChartBinding implements ViewBinding {
  /**
   * When built through inflate this is the caller's parent, not a view this class created.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BarChartView chartDetailedBarChart;

  @NonNull
  public final ChartHeaderView headerDetailedBarChart;

  @NonNull
  public final AppCompatTextView txtValueNameDetailedBarChart;

  private ViewDetailedBarChartBinding(@NonNull View rootView,
      @NonNull BarChartView chartDetailedBarChart,
      @NonNull ChartHeaderView headerDetailedBarChart,
      @NonNull AppCompatTextView txtValueNameDetailedBarChart) {
    this.rootView = rootView;
    this.chartDetailedBarChart = chartDetailedBarChart;
    this.headerDetailedBarChart = headerDetailedBarChart;
    this.txtValueNameDetailedBarChart = txtValueNameDetailedBarChart;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailedBarChartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent". The two-argument LayoutInflater.inflate
    // attaches content to a non-null root, and bind then searches that root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_detailed_bar_chart, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDetailedBarChartBinding bind(@NonNull View rootView) {
    int id;
    // The label lets a failed lookup skip the constructor while id still holds the ID that was not
    // found, so the message names exactly that view.
    missingId: {
      id = R.id.chart__detailed_bar_chart;
      BarChartView chartDetailedBarChart = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailedBarChart == null) {
        break missingId;
      }

      id = R.id.header__detailed_bar_chart;
      ChartHeaderView headerDetailedBarChart = ViewBindings.findChildViewById(rootView, id);
      if (headerDetailedBarChart == null) {
        break missingId;
      }

      id = R.id.txt_value_name__detailed_bar_chart;
      AppCompatTextView txtValueNameDetailedBarChart = ViewBindings.findChildViewById(rootView, id);
      if (txtValueNameDetailedBarChart == null) {
        break missingId;
      }

      return new ViewDetailedBarChartBinding(rootView, chartDetailedBarChart,
          headerDetailedBarChart, txtValueNameDetailedBarChart);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
