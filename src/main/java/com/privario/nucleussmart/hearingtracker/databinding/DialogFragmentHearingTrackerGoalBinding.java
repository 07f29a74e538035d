/*
 * View binding for the hearing tracker goal dialog layout, whose root is a FrameLayout holding one
 * NumberPicker. Both inflate overloads go through bind. bind looks the picker up under the root
 * and either builds the binding or throws an exception naming the missing id.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.hearingtracker.R;

public final class DialogFragmentHearingTrackerGoalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NumberPicker numberHearingTrackerGoalInput;

  private DialogFragmentHearingTrackerGoalBinding(@NonNull FrameLayout rootView,
      @NonNull NumberPicker numberHearingTrackerGoalInput) {
    this.rootView = rootView;
    this.numberHearingTrackerGoalInput = numberHearingTrackerGoalInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentHearingTrackerGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentHearingTrackerGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root with the parent's layout params, while false
    // keeps the root detached. Attaching happens below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_hearing_tracker_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentHearingTrackerGoalBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the return and falls through
    // to the throw below.
    missingId: {
      id = R.id.number_hearing_tracker_goal_input;
      NumberPicker numberHearingTrackerGoalInput = ViewBindings.findChildViewById(rootView, id);
      if (numberHearingTrackerGoalInput == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout, and any other root type throws
      // ClassCastException.
      return new DialogFragmentHearingTrackerGoalBinding((FrameLayout) rootView,
          numberHearingTrackerGoalInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
