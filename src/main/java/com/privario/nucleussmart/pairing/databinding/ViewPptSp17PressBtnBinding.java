/*
 * Binds view_ppt_sp17_press_btn, a layout made of a single ImageView, so the binding has no child
 * fields and getRoot returns that image. bind performs no ID lookups; it only checks for null and
 * casts.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.pairing.R;

public final class ViewPptSp17PressBtnBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ViewPptSp17PressBtnBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptSp17PressBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptSp17PressBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ppt_sp17_press_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptSp17PressBtnBinding bind(@NonNull View rootView) {
    // With no lookup to fail first, this check makes a null root throw a NullPointerException that
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ImageView fails here with ClassCastException.
    return new ViewPptSp17PressBtnBinding((ImageView) rootView);
  }
}
