/*
 * Wraps the item_pairing_not_detected layout and hands out its header button as a typed field, so
 * callers need no lookups of their own. Both inflate overloads build the view tree and pass it to
 * bind, which is also the entry point for a tree that already exists; the fields are resolved only
 * there.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;

public final class ItemPairingNotDetectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnHeader;

  private ItemPairingNotDetectedBinding(@NonNull FrameLayout rootView, @NonNull Button btnHeader) {
    this.rootView = rootView;
    this.btnHeader = btnHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairingNotDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairingNotDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can size the root with layout
    // params that fit it; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pairing_not_detected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairingNotDetectedBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block means a lookup failed, and id still holds that ID for the message
    // below.
    missingId: {
      id = R.id.btn_header;
      Button btnHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnHeader == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException.
      return new ItemPairingNotDetectedBinding((FrameLayout) rootView, btnHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
