/*
 * Binds a list item whose layout is a single ProgressView, exposed both through getRoot and as the
 * progress field. bind only checks the root for null and casts it, since there are no children to
 * look up.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.pairing.R;
import com.privario.sabretooth.view.ProgressView;

public final class ItemPairingDeviceLoadingBinding implements ViewBinding {
  @NonNull
  private final ProgressView rootView;

  @NonNull
  public final ProgressView progress;

  private ItemPairingDeviceLoadingBinding(@NonNull ProgressView rootView,
      @NonNull ProgressView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairingDeviceLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairingDeviceLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because the view is added to it
    // after inflation.
    View root = inflater.inflate(R.layout.item_pairing_device_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairingDeviceLoadingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a layout root of any other type fails here with a
    // ClassCastException.
    ProgressView progress = (ProgressView) rootView;

    return new ItemPairingDeviceLoadingBinding((ProgressView) rootView, progress);
  }
}
