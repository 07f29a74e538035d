/*
 * Wraps the item_hearing_tracker_detail_header layout so callers reach its root and seventeen
 * child views through typed final fields instead of repeated id lookups. Either inflate overload
 * builds the view tree and passes its root to bind. bind looks up each child by id in a fixed
 * order and calls the private constructor only at the end, so an instance exists only when every
 * child was found. A missing child makes bind throw a NullPointerException naming the first absent
 * id. The object holds nothing but these references, all into the one tree held by rootView.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.hearingtracker.R;
import com.privario.nucleussmart.hearingtracker.ui.view.DetailedBarChartView;
import com.privario.sabretooth.view.ProgressBarView;
import com.privario.sabretooth.view.ProgressView;

public final class ItemHearingTrackerDetailHeaderBinding implements ViewBinding {
  /**
   * bind casts whatever view it receives to LinearLayout, so the layout's outermost element must
   * be a LinearLayout or bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnHearingTrackerLeft;

  @NonNull
  public final Button btnHearingTrackerRight;

  @NonNull
  public final TextView btnInsufficientDataLearnMore;

  /**
   * The typed lookup assigns straight into DetailedBarChartView, so the view under this id must be
   * that class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final DetailedBarChartView chart;

  @NonNull
  public final LinearLayout containerInsufficientData;

  @NonNull
  public final LinearLayout containerLast7Days;

  @NonNull
  public final LinearLayout containerSideSelection;

  @NonNull
  public final ConstraintLayout containerTrackerNotAvailable;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ProgressView progressHearingTracker;

  @NonNull
  public final ProgressBarView progressLast7Days;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView txtLast7DaysAverage;

  @NonNull
  public final TextView txtLast7DaysInsufficientData;

  @NonNull
  public final TextView txtTrackerNotAvailable;

  @NonNull
  public final View viewGrayLine;

  /**
   * Private so that bind is the only way to build an instance, and bind calls it only after
   * confirming each reference is non-null; the values are stored without further checks.
   */
  private ItemHearingTrackerDetailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnHearingTrackerLeft, @NonNull Button btnHearingTrackerRight,
      @NonNull TextView btnInsufficientDataLearnMore, @NonNull DetailedBarChartView chart,
      @NonNull LinearLayout containerInsufficientData, @NonNull LinearLayout containerLast7Days,
      @NonNull LinearLayout containerSideSelection,
      @NonNull ConstraintLayout containerTrackerNotAvailable, @NonNull Guideline leftGuideline,
      @NonNull ProgressView progressHearingTracker, @NonNull ProgressBarView progressLast7Days,
      @NonNull Guideline rightGuideline, @NonNull Guideline topGuideline,
      @NonNull TextView txtLast7DaysAverage, @NonNull TextView txtLast7DaysInsufficientData,
      @NonNull TextView txtTrackerNotAvailable, @NonNull View viewGrayLine) {
    this.rootView = rootView;
    this.btnHearingTrackerLeft = btnHearingTrackerLeft;
    this.btnHearingTrackerRight = btnHearingTrackerRight;
    this.btnInsufficientDataLearnMore = btnInsufficientDataLearnMore;
    this.chart = chart;
    this.containerInsufficientData = containerInsufficientData;
    this.containerLast7Days = containerLast7Days;
    this.containerSideSelection = containerSideSelection;
    this.containerTrackerNotAvailable = containerTrackerNotAvailable;
    this.leftGuideline = leftGuideline;
    this.progressHearingTracker = progressHearingTracker;
    this.progressLast7Days = progressLast7Days;
    this.rightGuideline = rightGuideline;
    this.topGuideline = topGuideline;
    this.txtLast7DaysAverage = txtLast7DaysAverage;
    this.txtLast7DaysInsufficientData = txtLast7DaysInsufficientData;
    this.txtTrackerNotAvailable = txtTrackerNotAvailable;
    this.viewGrayLine = viewGrayLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no layout params from a container and
   * the caller must add it to the hierarchy.
   */
  @NonNull
  public static ItemHearingTrackerDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static ItemHearingTrackerDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root. With true, LayoutInflater would
    // return parent instead, and bind would search and cast the wrong view. Here parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_hearing_tracker_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order below, and the first null ends the search, so when several views
   * are missing only the earliest is reported. If chart and top_guideline were both absent, id
   * would hold R.id.chart at the break and the message would name chart.
   */
  @NonNull
  public static ItemHearingTrackerDetailHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each failed lookup jumps past the return to the error code, with id still set to the value
    // just tried; a full run returns from inside the block and never reaches that code.
    missingId: {
      id = R.id.btn_hearing_tracker_left;
      Button btnHearingTrackerLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnHearingTrackerLeft == null) {
        break missingId;
      }

      id = R.id.btn_hearing_tracker_right;
      Button btnHearingTrackerRight = ViewBindings.findChildViewById(rootView, id);
      if (btnHearingTrackerRight == null) {
        break missingId;
      }

      id = R.id.btn_insufficient_data_learn_more;
      TextView btnInsufficientDataLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnInsufficientDataLearnMore == null) {
        break missingId;
      }

      id = R.id.chart;
      DetailedBarChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.container_insufficient_data;
      LinearLayout containerInsufficientData = ViewBindings.findChildViewById(rootView, id);
      if (containerInsufficientData == null) {
        break missingId;
      }

      id = R.id.container_last_7_days;
      LinearLayout containerLast7Days = ViewBindings.findChildViewById(rootView, id);
      if (containerLast7Days == null) {
        break missingId;
      }

      id = R.id.container_side_selection;
      LinearLayout containerSideSelection = ViewBindings.findChildViewById(rootView, id);
      if (containerSideSelection == null) {
        break missingId;
      }

      id = R.id.container_tracker_not_available;
      ConstraintLayout containerTrackerNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (containerTrackerNotAvailable == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.progress_hearing_tracker;
      ProgressView progressHearingTracker = ViewBindings.findChildViewById(rootView, id);
      if (progressHearingTracker == null) {
        break missingId;
      }

      id = R.id.progress_last_7_days;
      ProgressBarView progressLast7Days = ViewBindings.findChildViewById(rootView, id);
      if (progressLast7Days == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.txt_last_7_days_average;
      TextView txtLast7DaysAverage = ViewBindings.findChildViewById(rootView, id);
      if (txtLast7DaysAverage == null) {
        break missingId;
      }

      id = R.id.txt_last_7_days_insufficient_data;
      TextView txtLast7DaysInsufficientData = ViewBindings.findChildViewById(rootView, id);
      if (txtLast7DaysInsufficientData == null) {
        break missingId;
      }

      id = R.id.txt_tracker_not_available;
      TextView txtTrackerNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (txtTrackerNotAvailable == null) {
        break missingId;
      }

      id = R.id.view_gray_line;
      View viewGrayLine = ViewBindings.findChildViewById(rootView, id);
      if (viewGrayLine == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the cast of rootView still
      // throws ClassCastException if the root is not a LinearLayout.
      return new ItemHearingTrackerDetailHeaderBinding((LinearLayout) rootView,
          btnHearingTrackerLeft, btnHearingTrackerRight, btnInsufficientDataLearnMore, chart,
          containerInsufficientData, containerLast7Days, containerSideSelection,
          containerTrackerNotAvailable, leftGuideline, progressHearingTracker, progressLast7Days,
          rightGuideline, topGuideline, txtLast7DaysAverage, txtLast7DaysInsufficientData,
          txtTrackerNotAvailable, viewGrayLine);
    }
    // Runs only on the failure path; getResourceName turns the numeric id into its full name,
    // ending in id/ plus the entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
