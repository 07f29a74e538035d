/*
 * Binds the generic remote-check dialog layout: a LinearLayout with two buttons, a horizontal
 * ProgressView, a description and a title. The inflate overloads produce the root and pass it to
 * bind. bind resolves the five children in order and either returns a complete binding or throws
 * naming the first absent id. The fullscreen variant reuses this bind on its included copy of the
 * layout.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;
import com.privario.sabretooth.view.ProgressView;

/**
 * Binding for the fragment_dialog_remote_check_generic layout, in the shape the Android build generates.
 */
public final class FragmentDialogRemoteCheckGenericBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The primary and secondary buttons are both required, so a layout variant lacking either one
   * cannot be bound.
   */
  @NonNull
  public final Button btnPrimary;

  @NonNull
  public final Button btnSecondary;

  @NonNull
  public final ProgressView progressHorizontal;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private FragmentDialogRemoteCheckGenericBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPrimary,
      @NonNull Button btnSecondary,
      @NonNull ProgressView progressHorizontal,
      @NonNull TextView txtDescription,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.progressHorizontal = progressHorizontal;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRemoteCheckGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRemoteCheckGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater, so bind always receives the layout's own root. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dialog_remote_check_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRemoteCheckGenericBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is primary button, secondary button, progress, description, title. For
    // instance, if the secondary button and title are both missing, only the secondary button's id
    // is reported.
    missingId: {
      id = R.id.btn_primary;
      Button btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btn_secondary;
      Button btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      ProgressView progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found views. The root must also be a LinearLayout for
      // the cast.
      return new FragmentDialogRemoteCheckGenericBinding((LinearLayout) rootView, btnPrimary, btnSecondary, progressHorizontal, txtDescription, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
