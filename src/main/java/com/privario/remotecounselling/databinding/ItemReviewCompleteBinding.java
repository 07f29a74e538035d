/*
 * Binds the item_review_complete layout, a LinearLayout root, to fourteen typed fields. They cover
 * the status, outcome and next-check images with their texts and labels, a final-message block,
 * the clinician name, a message and a time. Either inflate overload builds the view tree and
 * passes it to bind, which looks up all fourteen IDs in a fixed order and constructs the binding
 * only if each one is found. The constructor only stores the views, so every field is non-null and
 * was found under the root.
 */
package com.privario.remotecounselling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecounselling.R;

public final class ItemReviewCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgNextCheck;

  @NonNull
  public final ImageView imgRemoteCheckStatus;

  @NonNull
  public final ImageView imgReviewOutcome;

  /**
   * This is the only container among the fields; bind casts its lookup to ConstraintLayout, so the
   * layout must declare this ID on a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutFinalMessage;

  @NonNull
  public final TextView txtClinicianName;

  @NonNull
  public final TextView txtFinalMessage;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtNextCheck;

  @NonNull
  public final TextView txtNextCheckLabel;

  @NonNull
  public final TextView txtRemoteCheckStatus;

  @NonNull
  public final TextView txtRemoteCheckStatusLabel;

  @NonNull
  public final TextView txtReviewOutcome;

  @NonNull
  public final TextView txtReviewOutcomeLabel;

  @NonNull
  public final TextView txtTime;

  /**
   * The constructor is private, so bind, called directly or through inflate, is the only way to
   * get an instance, and that is what ensures every argument has passed a null check.
   */
  private ItemReviewCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgNextCheck, @NonNull ImageView imgRemoteCheckStatus,
      @NonNull ImageView imgReviewOutcome, @NonNull ConstraintLayout layoutFinalMessage,
      @NonNull TextView txtClinicianName, @NonNull TextView txtFinalMessage,
      @NonNull TextView txtMessage, @NonNull TextView txtNextCheck,
      @NonNull TextView txtNextCheckLabel, @NonNull TextView txtRemoteCheckStatus,
      @NonNull TextView txtRemoteCheckStatusLabel, @NonNull TextView txtReviewOutcome,
      @NonNull TextView txtReviewOutcomeLabel, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.imgNextCheck = imgNextCheck;
    this.imgRemoteCheckStatus = imgRemoteCheckStatus;
    this.imgReviewOutcome = imgReviewOutcome;
    this.layoutFinalMessage = layoutFinalMessage;
    this.txtClinicianName = txtClinicianName;
    this.txtFinalMessage = txtFinalMessage;
    this.txtMessage = txtMessage;
    this.txtNextCheck = txtNextCheck;
    this.txtNextCheckLabel = txtNextCheckLabel;
    this.txtRemoteCheckStatus = txtRemoteCheckStatus;
    this.txtRemoteCheckStatusLabel = txtRemoteCheckStatusLabel;
    this.txtReviewOutcome = txtReviewOutcome;
    this.txtReviewOutcomeLabel = txtReviewOutcomeLabel;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view stays detached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that only the addView call below attaches the view; a non-null
    // parent still gives the root layout params for that parent.
    View root = inflater.inflate(R.layout.item_review_complete, parent, false);
    // Requires a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewCompleteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup below breaks here to the throw; id keeps the last ID tried, and the
    // lookups stop at the first absent view.
    missingId: {
      id = R.id.img_next_check;
      ImageView imgNextCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgNextCheck == null) {
        break missingId;
      }

      id = R.id.img_remote_check_status;
      ImageView imgRemoteCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgRemoteCheckStatus == null) {
        break missingId;
      }

      id = R.id.img_review_outcome;
      ImageView imgReviewOutcome = ViewBindings.findChildViewById(rootView, id);
      if (imgReviewOutcome == null) {
        break missingId;
      }

      id = R.id.layout_final_message;
      // findChildViewById returns a generic type, so if the view with this ID is not a
      // ConstraintLayout, the implicit cast on this assignment throws a ClassCastException instead
      // of the missing-ID error.
      ConstraintLayout layoutFinalMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutFinalMessage == null) {
        break missingId;
      }

      id = R.id.txt_clinician_name;
      TextView txtClinicianName = ViewBindings.findChildViewById(rootView, id);
      if (txtClinicianName == null) {
        break missingId;
      }

      id = R.id.txt_final_message;
      TextView txtFinalMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtFinalMessage == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_next_check;
      TextView txtNextCheck = ViewBindings.findChildViewById(rootView, id);
      if (txtNextCheck == null) {
        break missingId;
      }

      // Each label is looked up right after its value text, so if both views of a pair are missing
      // the error names the value's ID.
      id = R.id.txt_next_check_label;
      TextView txtNextCheckLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtNextCheckLabel == null) {
        break missingId;
      }

      id = R.id.txt_remote_check_status;
      TextView txtRemoteCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteCheckStatus == null) {
        break missingId;
      }

      id = R.id.txt_remote_check_status_label;
      TextView txtRemoteCheckStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteCheckStatusLabel == null) {
        break missingId;
      }

      id = R.id.txt_review_outcome;
      TextView txtReviewOutcome = ViewBindings.findChildViewById(rootView, id);
      if (txtReviewOutcome == null) {
        break missingId;
      }

      id = R.id.txt_review_outcome_label;
      TextView txtReviewOutcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtReviewOutcomeLabel == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The root cast happens only after all fourteen lookups pass; a root that is not a
      // LinearLayout fails here with a ClassCastException.
      return new ItemReviewCompleteBinding((LinearLayout) rootView, imgNextCheck,
          imgRemoteCheckStatus, imgReviewOutcome, layoutFinalMessage, txtClinicianName,
          txtFinalMessage, txtMessage, txtNextCheck, txtNextCheckLabel, txtRemoteCheckStatus,
          txtRemoteCheckStatusLabel, txtReviewOutcome, txtReviewOutcomeLabel, txtTime);
    }
    // Example: with only txt_time absent, thirteen lookups succeed and the message ends with
    // "<package>:id/txt_time", the last ID in the order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
