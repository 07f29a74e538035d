/*
 * Binds the clinician message item layout, a LinearLayout root with text views for the clinician
 * name, the message and the time, to typed fields. inflate builds the tree and passes its root to
 * bind, which finds the three views by id in that order and throws on the first one absent, so an
 * instance exists only when all three are present.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

public final class ItemMessageClinicianBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtClinicianName;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTime;

  /**
   * Only bind calls this, after every view has been found.
   */
  private ItemMessageClinicianBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtClinicianName, @NonNull TextView txtMessage, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.txtClinicianName = txtClinicianName;
    this.txtMessage = txtMessage;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageClinicianBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageClinicianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the item root is returned. The parent only shapes its
    // layout params, and attaching happens on the next lines when asked.
    View root = inflater.inflate(R.layout.item_message_clinician, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageClinicianBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_clinician_name;
      TextView txtClinicianName = ViewBindings.findChildViewById(rootView, id);
      if (txtClinicianName == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemMessageClinicianBinding((LinearLayout) rootView, txtClinicianName, txtMessage,
          txtTime);
    }
    // If txt_message is absent, the lookup stops there with id equal to R.id.txt_message, txt_time
    // is never checked, and the exception names the txt_message resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
