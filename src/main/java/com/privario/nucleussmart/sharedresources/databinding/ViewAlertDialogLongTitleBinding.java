/*
 * Wraps the long-title alert dialog layout, whose root is a single AppCompatTextView; that same
 * view is exposed both as the root and as txtTitle.
 */
package com.privario.nucleussmart.sharedresources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.sharedresources.R;

public final class ViewAlertDialogLongTitleBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ViewAlertDialogLongTitleBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAlertDialogLongTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * As in the data-consent binding, the parent only shapes layout params, and attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static ViewAlertDialogLongTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_alert_dialog_long_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child lookup is needed. A null view is rejected with a NullPointerException naming
   * rootView, and a view that is not an AppCompatTextView fails the cast with a
   * ClassCastException.
   */
  @NonNull
  public static ViewAlertDialogLongTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatTextView txtTitle = (AppCompatTextView) rootView;

    return new ViewAlertDialogLongTitleBinding((AppCompatTextView) rootView, txtTitle);
  }
}
