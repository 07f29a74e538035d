/*
 * Binds a list item whose layout is a single TextView, which serves both as the root and as the
 * txtHeader field. bind needs no id lookups, only a type check of the root.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.pairing.R;

public final class ItemPairingDeviceHintBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtHeader;

  private ItemPairingDeviceHintBinding(@NonNull TextView rootView, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairingDeviceHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairingDeviceHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pairing_device_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairingDeviceHintBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, and casting null succeeds, so without this
    // check a holder with null fields would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and header are the same object; a root that is not a TextView throws a
    // ClassCastException here.
    TextView txtHeader = (TextView) rootView;

    return new ItemPairingDeviceHintBinding((TextView) rootView, txtHeader);
  }
}
