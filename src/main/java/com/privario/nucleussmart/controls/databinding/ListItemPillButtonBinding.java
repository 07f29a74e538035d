/*
 * Binds the list_item_pill_button layout, whose root is a PillButtonView. bind checks for null,
 * then casts the single view once for the root and once for the pillButton field. No child lookup
 * is needed.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.control.PillButtonView;

public final class ListItemPillButtonBinding implements ViewBinding {
  @NonNull
  private final PillButtonView rootView;

  /**
   * Always the same object as rootView, because bind stores one cast view in both fields.
   */
  @NonNull
  public final PillButtonView pillButton;

  private ListItemPillButtonBinding(@NonNull PillButtonView rootView,
      @NonNull PillButtonView pillButton) {
    this.rootView = rootView;
    this.pillButton = pillButton;
  }

  @Override
  @NonNull
  public PillButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPillButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPillButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_pill_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPillButtonBinding bind(@NonNull View rootView) {
    // Guards against a null passed despite the annotation, failing with the parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PillButtonView pillButton = (PillButtonView) rootView;

    // Throws ClassCastException if the view given is not a PillButtonView.
    return new ListItemPillButtonBinding((PillButtonView) rootView, pillButton);
  }
}
