/*
 * Binds the three text views of the view_minor_has_messages layout, whose root is a LinearLayout.
 * inflate builds the tree and passes its root to bind. bind looks up txtMessage, txtStatus and
 * txtStatusLabel in that order. It returns the binding only when all three are found, and
 * otherwise throws a NullPointerException naming the first id that is missing.
 */
package com.privario.remotecheck.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.home.R;

public final class ViewMinorHasMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtStatusLabel;

  private ViewMinorHasMessagesBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMessage,
      @NonNull TextView txtStatus, @NonNull TextView txtStatusLabel) {
    this.rootView = rootView;
    this.txtMessage = txtMessage;
    this.txtStatus = txtStatus;
    this.txtStatusLabel = txtStatusLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMinorHasMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMinorHasMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent adds the root to parent below,
    // so a null parent is then invalid.
    View root = inflater.inflate(R.layout.view_minor_has_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMinorHasMessagesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each found view is cast to TextView at the assignment, so a different view type under this
      // id fails with ClassCastException before the null check.
      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // If txt_message exists but txt_status does not, the break leaves id at R.id.txt_status, and
      // that name goes into the message.
      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_status_label;
      TextView txtStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtStatusLabel == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout; any other root type throws ClassCastException here,
      // after all three children were found.
      return new ViewMinorHasMessagesBinding((LinearLayout) rootView, txtMessage, txtStatus,
          txtStatusLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
