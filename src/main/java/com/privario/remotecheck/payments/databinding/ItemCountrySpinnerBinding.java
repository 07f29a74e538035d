/*
 * Binds a layout whose root is a single TextView, so bind only checks the root and casts it, with
 * no child lookups.
 */
package com.privario.remotecheck.payments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.remotecheck.payments.R;

public final class ItemCountrySpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemCountrySpinnerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountrySpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountrySpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this TextView rather than parent.
    View root = inflater.inflate(R.layout.item_country_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountrySpinnerBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail first, so a null root is caught explicitly here
    // and reported as "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root element to be a TextView; any other type throws
    // ClassCastException.
    return new ItemCountrySpinnerBinding((TextView) rootView);
  }
}
