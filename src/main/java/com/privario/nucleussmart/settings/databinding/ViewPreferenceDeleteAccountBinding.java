/*
 * Binds a layout whose top view is itself a TextView, so no child lookup happens. bind casts the
 * root and stores it both as the root and as title.
 */
package com.privario.nucleussmart.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.settings.R;

public final class ViewPreferenceDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ViewPreferenceDeleteAccountBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPreferenceDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPreferenceDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so root is the TextView itself.
    View root = inflater.inflate(R.layout.view_preference_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPreferenceDeleteAccountBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here before the casts.
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    // Both fields refer to the same TextView; a root that is not a TextView throws
    // ClassCastException.
    return new ViewPreferenceDeleteAccountBinding((TextView) rootView, (TextView) rootView);
  }
}
