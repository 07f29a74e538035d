/*
 * Binds the data sync preference row. It inflates the layout and resolves eight required children
 * under a ConstraintLayout root: two dividers typed as plain View, a check image, a progress bar
 * and four TextViews. bind checks them in field order and stops at the first one missing, throwing
 * with that ID's resource name, so a binding never holds a null view. getRoot returns the
 * ConstraintLayout for use as the row's view.
 */
package com.privario.nucleussmart.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.settings.R;

public final class PreferenceDataSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtButton;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtSummary;

  @NonNull
  public final TextView txtTitle;

  private PreferenceDataSyncBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull View divider2, @NonNull ImageView imgCheck, @NonNull ProgressBar progress,
      @NonNull TextView txtButton, @NonNull TextView txtStatus, @NonNull TextView txtSummary,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.divider2 = divider2;
    this.imgCheck = imgCheck;
    this.progress = progress;
    this.txtButton = txtButton;
    this.txtStatus = txtStatus;
    this.txtSummary = txtSummary;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDataSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDataSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and attachToParent is applied by hand, which keeps root as
    // the layout's own top view for bind. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.preference_data_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDataSyncBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      // The dividers are looked up as plain View, so a view of any type with these IDs is
      // accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.img_check;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      // This resolves as android.widget.ProgressBar; a view with this ID of another type makes the
      // typed assignment throw ClassCastException.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_button;
      TextView txtButton = ViewBindings.findChildViewById(rootView, id);
      if (txtButton == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_summary;
      TextView txtSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtSummary == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast demands a ConstraintLayout; a layout whose top view is of another type
      // throws ClassCastException.
      return new PreferenceDataSyncBinding((ConstraintLayout) rootView, divider, divider2, imgCheck,
          progress, txtButton, txtStatus, txtSummary, txtTitle);
    }
    // Here id is the first of the eight lookups that came back null. For example, if img_check is
    // absent, divider and divider_2 were found, the message names img_check, and progress through
    // txt_title are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
