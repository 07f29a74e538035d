/*
 * Binds the processor alerts fragment layout: a frame root with badge and recycler containers, an
 * AlertsRecyclerView, and title and count text views. Callers inflate it, optionally adding it to
 * a parent, and bind then resolves all five children by ID in order. Any missing child stops
 * binding and raises NullPointerException carrying that child's resource name, so a returned
 * binding has every field set.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.AlertsRecyclerView;

public final class FragmentProcessorAlertsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerBadge;

  @NonNull
  public final FrameLayout containerRecycler;

  /**
   * Typed as AlertsRecyclerView; the generic lookup assigns it unchecked, so a view of another
   * class under R.id.recycler fails with ClassCastException at that assignment.
   */
  @NonNull
  public final AlertsRecyclerView recycler;

  @NonNull
  public final TextView txtAlertTitle;

  @NonNull
  public final TextView txtAlertsCount;

  private FragmentProcessorAlertsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerBadge, @NonNull FrameLayout containerRecycler,
      @NonNull AlertsRecyclerView recycler, @NonNull TextView txtAlertTitle,
      @NonNull TextView txtAlertsCount) {
    this.rootView = rootView;
    this.containerBadge = containerBadge;
    this.containerRecycler = containerRecycler;
    this.recycler = recycler;
    this.txtAlertTitle = txtAlertTitle;
    this.txtAlertsCount = txtAlertsCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProcessorAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProcessorAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params because attachToRoot is false; the
    // conditional addView then attaches the root, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_processor_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProcessorAlertsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.container_badge;
      FrameLayout containerBadge = ViewBindings.findChildViewById(rootView, id);
      if (containerBadge == null) {
        break missingId;
      }

      id = R.id.container_recycler;
      FrameLayout containerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (containerRecycler == null) {
        break missingId;
      }

      // The recycler is checked after both containers, so if container_recycler is also missing,
      // that ID is the one reported.
      id = R.id.recycler;
      AlertsRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.txt_alert_title;
      TextView txtAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtAlertTitle == null) {
        break missingId;
      }

      id = R.id.txt_alerts_count;
      TextView txtAlertsCount = ViewBindings.findChildViewById(rootView, id);
      if (txtAlertsCount == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all lookups pass.
      return new FragmentProcessorAlertsBinding((FrameLayout) rootView, containerBadge,
          containerRecycler, recycler, txtAlertTitle, txtAlertsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
