/*
 * Wraps a layout that exposes no child views, so the binding holds only its root. inflate adds the
 * layout's content to a non-null parent and binds that parent.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.controls.R;

import java.util.Objects;

public final class ViewNoPairedAccessoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewNoPairedAccessoryBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoPairedAccessoryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_no_paired_accessory, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewNoPairedAccessoryBinding bind(@NonNull View rootView) {
    // With no views to look up, the only check is that rootView is non-null; no view types or ids
    // are verified.
    Objects.requireNonNull(rootView, "rootView");
    return new ViewNoPairedAccessoryBinding(rootView);
  }
}
