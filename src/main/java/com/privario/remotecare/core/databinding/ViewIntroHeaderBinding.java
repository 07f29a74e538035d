/*
 * Binds the intro header layout, a FrameLayout root with number and title text views. inflate uses
 * the parent only for layout params, attaches when asked, and binds the root. bind needs
 * txt_number and then txt_title and throws on the first one missing. The current-activity binding
 * looks up the same two ids, each binding within its own root.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

public final class ViewIntroHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtTitle;

  private ViewIntroHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView txtNumber,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtNumber = txtNumber;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIntroHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIntroHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the header root is returned; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.view_intro_header, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIntroHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_number;
      TextView txtNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtNumber == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new ViewIntroHeaderBinding((FrameLayout) rootView, txtNumber, txtTitle);
    }
    // For instance, if txt_number is absent, txt_title is not checked and id names txt_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
