/*
 * Binds the fragment_root_control layout, which has a FrameLayout root containing a RecyclerView,
 * a HomeLogoView and an InAppNotificationsView. inflate creates the tree, optionally attaches it
 * to a parent, and passes the root to bind. bind resolves each child by id in turn and builds the
 * binding only if all three are present. If one is missing, bind throws instead of returning a
 * partly filled binding.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.HomeLogoView;
import com.privario.nucleussmart.controls.ui.view.InAppNotificationsView;

public final class FragmentRootControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final HomeLogoView viewLogo;

  @NonNull
  public final InAppNotificationsView viewNotifications;

  private FragmentRootControlBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycler,
      @NonNull HomeLogoView viewLogo, @NonNull InAppNotificationsView viewNotifications) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.viewLogo = viewLogo;
    this.viewNotifications = viewNotifications;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRootControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRootControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so that the call returns the FrameLayout
    // root and not the parent. parent still supplies the layout params for the root.
    View root = inflater.inflate(R.layout.fragment_root_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRootControlBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every null check a single exit. Code after the block runs only when
    // a lookup fails.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.view_logo;
      HomeLogoView viewLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewLogo == null) {
        break missingId;
      }

      id = R.id.view_notifications;
      InAppNotificationsView viewNotifications = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifications == null) {
        break missingId;
      }

      // Casting assumes the root of the layout is a FrameLayout. A different root type throws
      // ClassCastException.
      return new FragmentRootControlBinding((FrameLayout) rootView, recycler, viewLogo,
          viewNotifications);
    }
    // id is the last one assigned before the break, so the message names the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
