/*
 * Wraps item_hearing_tracker_previous_weeks_header, whose whole tree is one TextView; it has no
 * child fields and exposes the view only through getRoot.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.hearingtracker.R;

public final class ItemHearingTrackerPreviousWeeksHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemHearingTrackerPreviousWeeksHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHearingTrackerPreviousWeeksHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHearingTrackerPreviousWeeksHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the TextView as the returned view; attachToParent true needs a non-null parent
    // for the addView call.
    View root = inflater.inflate(R.layout.item_hearing_tracker_previous_weeks_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHearingTrackerPreviousWeeksHeaderBinding bind(@NonNull View rootView) {
    // This null test is the only check; the cast below throws ClassCastException if the root is
    // not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemHearingTrackerPreviousWeeksHeaderBinding((TextView) rootView);
  }
}
