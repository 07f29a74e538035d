/*
 * Wraps item_hearing_tracker_footer, whose whole tree is a single ProgressView; inflate builds it
 * and bind wraps it without any child lookup.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.hearingtracker.R;
import com.privario.sabretooth.view.ProgressView;

public final class ItemHearingTrackerFooterBinding implements ViewBinding {
  @NonNull
  private final ProgressView rootView;

  @NonNull
  public final ProgressView progressHearingTrackerBatch;

  private ItemHearingTrackerFooterBinding(@NonNull ProgressView rootView,
      @NonNull ProgressView progressHearingTrackerBatch) {
    this.rootView = rootView;
    this.progressHearingTrackerBatch = progressHearingTrackerBatch;
  }

  @Override
  @NonNull
  public ProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHearingTrackerFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHearingTrackerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the ProgressView itself; parent only lends layout params and
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_hearing_tracker_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHearingTrackerFooterBinding bind(@NonNull View rootView) {
    // No child ids exist to check, so this null test is the only guard; a null argument fails here
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The named field and the root are the same object: bind passes one view for both, so
    // getRoot() and progressHearingTrackerBatch refer to one ProgressView.
    ProgressView progressHearingTrackerBatch = (ProgressView) rootView;

    return new ItemHearingTrackerFooterBinding((ProgressView) rootView, progressHearingTrackerBatch);
  }
}
