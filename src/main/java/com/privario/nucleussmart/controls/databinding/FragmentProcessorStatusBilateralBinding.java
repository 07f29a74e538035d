/*
 * Binds the bilateral processor status layout, a constraint root holding mirrored left and right
 * columns. Each column has a container, a label, an audio level view, a battery level container
 * and a processor status container. inflate builds the tree, and bind resolves all ten children by
 * ID, grouped by kind with left before right; the first absent one ends binding with a
 * NullPointerException naming its resource. Fields are final and set once in the private
 * constructor, so each side's views stay paired for the life of the binding.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.status.AudioLevelView;
import com.privario.nucleussmart.controls.ui.view.status.BatteryLevelViewContainer;
import com.privario.nucleussmart.controls.ui.view.status.ProcessorStatusViewContainer;

public final class FragmentProcessorStatusBilateralBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each left field has a right counterpart of the same type, looked up under an ID ending in
   * _left or _right.
   */
  @NonNull
  public final AudioLevelView audioLevelLeft;

  @NonNull
  public final AudioLevelView audioLevelRight;

  @NonNull
  public final BatteryLevelViewContainer batteryLevelLeft;

  @NonNull
  public final BatteryLevelViewContainer batteryLevelRight;

  @NonNull
  public final LinearLayout containerLeft;

  @NonNull
  public final LinearLayout containerRight;

  @NonNull
  public final ProcessorStatusViewContainer processorStatusLeft;

  @NonNull
  public final ProcessorStatusViewContainer processorStatusRight;

  @NonNull
  public final TextView txtLeft;

  @NonNull
  public final TextView txtRight;

  /**
   * Private; bind is the only caller and passes only non-null views, after every lookup succeeds.
   */
  private FragmentProcessorStatusBilateralBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioLevelView audioLevelLeft, @NonNull AudioLevelView audioLevelRight,
      @NonNull BatteryLevelViewContainer batteryLevelLeft,
      @NonNull BatteryLevelViewContainer batteryLevelRight, @NonNull LinearLayout containerLeft,
      @NonNull LinearLayout containerRight,
      @NonNull ProcessorStatusViewContainer processorStatusLeft,
      @NonNull ProcessorStatusViewContainer processorStatusRight, @NonNull TextView txtLeft,
      @NonNull TextView txtRight) {
    this.rootView = rootView;
    this.audioLevelLeft = audioLevelLeft;
    this.audioLevelRight = audioLevelRight;
    this.batteryLevelLeft = batteryLevelLeft;
    this.batteryLevelRight = batteryLevelRight;
    this.containerLeft = containerLeft;
    this.containerRight = containerRight;
    this.processorStatusLeft = processorStatusLeft;
    this.processorStatusRight = processorStatusRight;
    this.txtLeft = txtLeft;
    this.txtRight = txtRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProcessorStatusBilateralBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProcessorStatusBilateralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater only uses parent to create layout params; attaching is
    // done by the addView below, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_processor_status_bilateral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProcessorStatusBilateralBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run by kind (audio, battery, containers, status, labels), each left then right,
      // and this order decides which ID the error names.
      id = R.id.audio_level_left;
      AudioLevelView audioLevelLeft = ViewBindings.findChildViewById(rootView, id);
      if (audioLevelLeft == null) {
        break missingId;
      }

      id = R.id.audio_level_right;
      AudioLevelView audioLevelRight = ViewBindings.findChildViewById(rootView, id);
      if (audioLevelRight == null) {
        break missingId;
      }

      id = R.id.battery_level_left;
      BatteryLevelViewContainer batteryLevelLeft = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelLeft == null) {
        break missingId;
      }

      id = R.id.battery_level_right;
      BatteryLevelViewContainer batteryLevelRight = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelRight == null) {
        break missingId;
      }

      id = R.id.container_left;
      LinearLayout containerLeft = ViewBindings.findChildViewById(rootView, id);
      if (containerLeft == null) {
        break missingId;
      }

      id = R.id.container_right;
      LinearLayout containerRight = ViewBindings.findChildViewById(rootView, id);
      if (containerRight == null) {
        break missingId;
      }

      // Assigned unchecked from the generic lookup, so a view of another class under this ID
      // throws ClassCastException here rather than a missing-view error.
      id = R.id.processor_status_left;
      ProcessorStatusViewContainer processorStatusLeft = ViewBindings.findChildViewById(rootView, id);
      if (processorStatusLeft == null) {
        break missingId;
      }

      id = R.id.processor_status_right;
      ProcessorStatusViewContainer processorStatusRight = ViewBindings.findChildViewById(rootView, id);
      if (processorStatusRight == null) {
        break missingId;
      }

      id = R.id.txt_left;
      TextView txtLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtLeft == null) {
        break missingId;
      }

      id = R.id.txt_right;
      TextView txtRight = ViewBindings.findChildViewById(rootView, id);
      if (txtRight == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, after all ten lookups pass; a root of another type
      // throws ClassCastException.
      return new FragmentProcessorStatusBilateralBinding((ConstraintLayout) rootView,
          audioLevelLeft, audioLevelRight, batteryLevelLeft, batteryLevelRight, containerLeft,
          containerRight, processorStatusLeft, processorStatusRight, txtLeft, txtRight);
    }
    // For example, if txt_left and txt_right are both absent, the message names only txt_left,
    // since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
