/*
 * View binding for the hearing tracker tips fragment layout, whose root is a RecyclerView. The
 * binding exposes no child fields, so getRoot is the only way to reach the view.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.hearingtracker.R;

public final class FragmentHearingTrackerTipsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private FragmentHearingTrackerTipsBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHearingTrackerTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHearingTrackerTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hearing_tracker_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHearingTrackerTipsBinding bind(@NonNull View rootView) {
    // Rejects a null view explicitly, because casting null would otherwise succeed and leave the
    // binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    return new FragmentHearingTrackerTipsBinding((RecyclerView) rootView);
  }
}
