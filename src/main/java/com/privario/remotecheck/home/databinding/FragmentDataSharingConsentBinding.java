/*
 * Binds the views of the fragment_data_sharing_consent layout to typed fields. inflate builds the
 * view tree and passes its root to bind, which looks up each required child by id and throws with
 * that id's resource name when one is absent. The view found under dataConsentLayout is itself
 * handed to FragmentDataConsentBinding.bind, so its inner views are reached through that nested
 * binding rather than through fields here.
 */
package com.privario.remotecheck.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.sharedresources.databinding.FragmentDataConsentBinding;
import com.privario.remotecheck.home.R;

public final class FragmentDataSharingConsentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentDataConsentBinding dataConsentLayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentDataSharingConsentBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentDataConsentBinding dataConsentLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.dataConsentLayout = dataConsentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataSharingConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataSharingConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root gets layout params suited to it; attaching
    // is always done by the step below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_data_sharing_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataSharingConsentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dataConsentLayout;
      View dataConsentLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataConsentLayout == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar is looked up, so it has already completed even if
      // the toolbar then turns out to be missing.
      FragmentDataConsentBinding binding_dataConsentLayout = FragmentDataConsentBinding.bind(dataConsentLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout; any other root type fails here
      // with ClassCastException instead of the missing-view exception.
      return new FragmentDataSharingConsentBinding((FrameLayout) rootView, binding_dataConsentLayout, toolbar);
    }
    // id still holds the last id tried, so the message names the first absent view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
