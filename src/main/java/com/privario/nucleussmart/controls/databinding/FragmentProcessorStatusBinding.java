/*
 * Binds the fragment_processor_status layout. inflate builds the view tree and hands its root to
 * bind. bind finds the two required containers by id and keeps them, with the CoordinatorLayout
 * root, in final fields. If either container is absent, no binding is made and bind throws, naming
 * the missing view.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.sabretooth.view.GlowingFrameLayout;

public final class FragmentProcessorStatusBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final GlowingFrameLayout containerAlerts;

  @NonNull
  public final FrameLayout containerDetailedStatus;

  private FragmentProcessorStatusBinding(@NonNull CoordinatorLayout rootView,
      @NonNull GlowingFrameLayout containerAlerts,
      @NonNull FrameLayout containerDetailedStatus) {
    this.rootView = rootView;
    this.containerAlerts = containerAlerts;
    this.containerDetailedStatus = containerDetailedStatus;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProcessorStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout params of the parent's type.
   * false keeps the root detached, so the root is returned rather than parent, and attaching is
   * done by hand afterwards. Setting attachToParent to true requires a non-null parent.
   */
  @NonNull
  public static FragmentProcessorStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_processor_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProcessorStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the view that failed. If
    // several views are missing, only the first one in lookup order is reported.
    missingId: {
      id = R.id.container_alerts;
      GlowingFrameLayout containerAlerts = ViewBindings.findChildViewById(rootView, id);
      if (containerAlerts == null) {
        break missingId;
      }

      id = R.id.container_detailed_status;
      FrameLayout containerDetailedStatus = ViewBindings.findChildViewById(rootView, id);
      if (containerDetailedStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a CoordinatorLayout.
      return new FragmentProcessorStatusBinding((CoordinatorLayout) rootView, containerAlerts,
          containerDetailedStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
