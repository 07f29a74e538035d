/*
 * Binds the recipient message item layout, a ConstraintLayout root holding a guideline, a
 * not-delivered icon and label, a sending progress bar, and text views for the message and time,
 * to typed fields. inflate builds the tree and gives its root to bind. bind resolves the six views
 * by id in the listed order and stops at the first one absent with a NullPointerException that
 * names it. Every view is required, so a layout that drops any one of them, even the guideline,
 * fails at bind time rather than when the field is used.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

public final class ItemMessageRecipientBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The guideline is bound like the visible views and is just as required by bind.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final ImageView imgNotDelivered;

  @NonNull
  public final ProgressBar progressSending;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtNotDelivered;

  @NonNull
  public final TextView txtTime;

  /**
   * Private; bind is the only caller and passes only views it has found.
   */
  private ItemMessageRecipientBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEnd, @NonNull ImageView imgNotDelivered,
      @NonNull ProgressBar progressSending, @NonNull TextView txtMessage,
      @NonNull TextView txtNotDelivered, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.imgNotDelivered = imgNotDelivered;
    this.progressSending = progressSending;
    this.txtMessage = txtMessage;
    this.txtNotDelivered = txtNotDelivered;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageRecipientBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the returned view is the item root. The
    // parent, if any, only provides layout params.
    View root = inflater.inflate(R.layout.item_message_recipient, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageRecipientBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.img_not_delivered;
      ImageView imgNotDelivered = ViewBindings.findChildViewById(rootView, id);
      if (imgNotDelivered == null) {
        break missingId;
      }

      id = R.id.progress_sending;
      ProgressBar progressSending = ViewBindings.findChildViewById(rootView, id);
      if (progressSending == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_not_delivered;
      TextView txtNotDelivered = ViewBindings.findChildViewById(rootView, id);
      if (txtNotDelivered == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new ItemMessageRecipientBinding((ConstraintLayout) rootView, guidelineEnd,
          imgNotDelivered, progressSending, txtMessage, txtNotDelivered, txtTime);
    }
    // For example, with the first three views found and txt_message absent, id is R.id.txt_message
    // here and the exception names that resource, without looking up txt_not_delivered or
    // txt_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
