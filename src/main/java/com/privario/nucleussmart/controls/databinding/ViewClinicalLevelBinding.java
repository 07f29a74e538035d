/*
 * Binds the view_clinical_level layout by inflating its content into a required parent and binding
 * that parent as the root. bind then looks up the line image and the level text among the parent's
 * views. It throws when either one is absent.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

public final class ViewClinicalLevelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imgLine;

  @NonNull
  public final TextView txtLevel;

  private ViewClinicalLevelBinding(@NonNull View rootView, @NonNull ImageView imgLine,
      @NonNull TextView txtLevel) {
    this.rootView = rootView;
    this.imgLine = imgLine;
    this.txtLevel = txtLevel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewClinicalLevelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, because the layout is always inflated into a parent
    // here.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null parent, this inflate overload attaches the content to it. Binding the parent
    // is what lets the lookups find the new views.
    inflater.inflate(R.layout.view_clinical_level, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewClinicalLevelBinding bind(@NonNull View rootView) {
    int id;
    // If img_line is missing, the block exits with id still set to it, so txt_level is never
    // searched.
    missingId: {
      id = R.id.img_line;
      ImageView imgLine = ViewBindings.findChildViewById(rootView, id);
      if (imgLine == null) {
        break missingId;
      }

      id = R.id.txt_level;
      TextView txtLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtLevel == null) {
        break missingId;
      }

      // No cast is needed, since the root is kept as a plain View.
      return new ViewClinicalLevelBinding(rootView, imgLine, txtLevel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
