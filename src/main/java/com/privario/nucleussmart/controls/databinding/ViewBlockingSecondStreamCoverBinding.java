/*
 * Binds the view_blocking_second_stream_cover layout: a LinearLayout with an icon, a title text
 * and a body text. inflate creates the tree, attaches it to a parent when asked, and returns
 * bind's result. bind finds each of the three children by id and builds the binding only if all of
 * them exist. Otherwise it throws a NullPointerException that names the missing view.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

public final class ViewBlockingSecondStreamCoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgUnavailableIcon;

  @NonNull
  public final TextView txtUnavailableBody;

  @NonNull
  public final TextView txtUnavailableTitle;

  private ViewBlockingSecondStreamCoverBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgUnavailableIcon, @NonNull TextView txtUnavailableBody,
      @NonNull TextView txtUnavailableTitle) {
    this.rootView = rootView;
    this.imgUnavailableIcon = imgUnavailableIcon;
    this.txtUnavailableBody = txtUnavailableBody;
    this.txtUnavailableTitle = txtUnavailableTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockingSecondStreamCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockingSecondStreamCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. false makes the call return the LinearLayout
    // root, which is then attached by hand if attachToParent is set.
    View root = inflater.inflate(R.layout.view_blocking_second_stream_cover, parent, false);
    // Needs a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockingSecondStreamCoverBinding bind(@NonNull View rootView) {
    int id;
    // Failure at any lookup jumps past the return, with id naming the view that was not found.
    missingId: {
      id = R.id.img_unavailable_icon;
      ImageView imgUnavailableIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgUnavailableIcon == null) {
        break missingId;
      }

      id = R.id.txt_unavailable_body;
      TextView txtUnavailableBody = ViewBindings.findChildViewById(rootView, id);
      if (txtUnavailableBody == null) {
        break missingId;
      }

      id = R.id.txt_unavailable_title;
      TextView txtUnavailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUnavailableTitle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout. Another root type throws ClassCastException.
      return new ViewBlockingSecondStreamCoverBinding((LinearLayout) rootView, imgUnavailableIcon,
          txtUnavailableBody, txtUnavailableTitle);
    }
    // The message gives the resource name of the missing id instead of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
