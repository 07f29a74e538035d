/*
 * Binds the list_item_status_alert layout: a RelativeLayout holding an alert icon, a message text
 * and a title text. Both inflate overloads delegate to bind. bind resolves the three children by
 * id in a fixed order and returns a binding only when all are present; otherwise it throws, naming
 * the missing view. All fields are final, so a binding always refers to the views found at bind
 * time.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

public final class ListItemStatusAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAlert;

  /**
   * Typed as AppCompatTextView, so the view with id txt_message must be that type or a subclass of
   * it.
   */
  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  private ListItemStatusAlertBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgAlert,
      @NonNull AppCompatTextView txtMessage, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgAlert = imgAlert;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemStatusAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemStatusAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the row layout params suited to the parent without attaching
    // it. The RelativeLayout root is therefore what gets returned.
    View root = inflater.inflate(R.layout.list_item_status_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemStatusAlertBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the constructor call, and id keeps the id of the view that was
    // not found.
    missingId: {
      id = R.id.img_alert;
      ImageView imgAlert = ViewBindings.findChildViewById(rootView, id);
      if (imgAlert == null) {
        break missingId;
      }

      id = R.id.txt_message;
      AppCompatTextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Looked up last, so a missing title is reported only if the icon and the message were both
      // found.
      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other type throws
      // ClassCastException.
      return new ListItemStatusAlertBinding((RelativeLayout) rootView, imgAlert, txtMessage,
          txtTitle);
    }
    // getResourceName resolves the id through the root's resources, giving a readable name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
