/*
 * Binds the processor alerts dialog layout, rooted in a DrawerLayoutContainer, and exposes a
 * dismiss button, two frame containers, a nested drawer, its navigation view and a toolbar. Unlike
 * the home binding, the drawer here is a child found by ID, not the root. Inflation is detached,
 * the root is optionally added to a parent, and then every child is resolved in a fixed order. The
 * first missing child aborts binding with its resource name.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.DrawerLayoutContainer;
import com.google.android.material.navigation.NavigationView;

public final class DialogFragmentProcessorAlertsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayoutContainer rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final FrameLayout containerAlerts;

  @NonNull
  public final FrameLayout containerFragment;

  /**
   * Found under the root by R.id.drawer_layout, so it is a separate view from rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final Toolbar toolbar;

  private DialogFragmentProcessorAlertsBinding(@NonNull DrawerLayoutContainer rootView,
      @NonNull Button btnDismiss, @NonNull FrameLayout containerAlerts,
      @NonNull FrameLayout containerFragment, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navigationView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.containerAlerts = containerAlerts;
    this.containerFragment = containerFragment;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayoutContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentProcessorAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentProcessorAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only derives layout params from parent; attaching is
    // left to the next step, which calls addView and so needs parent non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_processor_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentProcessorAlertsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btn_dismiss;
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.container_alerts;
      FrameLayout containerAlerts = ViewBindings.findChildViewById(rootView, id);
      if (containerAlerts == null) {
        break missingId;
      }

      id = R.id.container_fragment;
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerFragment == null) {
        break missingId;
      }

      // Looked up as a child rather than taken from the root, because the root here is a
      // DrawerLayoutContainer.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to DrawerLayoutContainer throws ClassCastException when the inflated root is of
      // another type.
      return new DialogFragmentProcessorAlertsBinding((DrawerLayoutContainer) rootView, btnDismiss,
          containerAlerts, containerFragment, drawerLayout, navigationView, toolbar);
    }
    // When two views are absent, e.g. container_fragment and toolbar, only container_fragment is
    // named, because lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
