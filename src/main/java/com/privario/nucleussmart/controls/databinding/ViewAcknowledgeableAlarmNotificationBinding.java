/*
 * Binds the view_acknowledgeable_alarm_notification layout, whose content is inflated straight
 * into a caller-supplied parent. That parent then serves as the binding root. inflate requires the
 * parent, adds the layout's views to it, and calls bind on the parent itself. bind looks up five
 * views (dismiss button, details container, icon, summary and title) and throws if any is missing.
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
import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer;

public final class ViewAcknowledgeableAlarmNotificationBinding implements ViewBinding {
  /**
   * When the binding comes from inflate, this is the parent that was passed in, not a view created
   * by the layout. It is kept as a plain View with no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnDismiss;

  @NonNull
  public final VerticallyCenteredContainer containerAlarmDetails;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtSummary;

  @NonNull
  public final TextView txtTitle;

  private ViewAcknowledgeableAlarmNotificationBinding(@NonNull View rootView,
      @NonNull TextView btnDismiss, @NonNull VerticallyCenteredContainer containerAlarmDetails,
      @NonNull ImageView imgIcon, @NonNull TextView txtSummary, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.containerAlarmDetails = containerAlarmDetails;
    this.imgIcon = imgIcon;
    this.txtSummary = txtSummary;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the inflated content needs a parent to live in.
   */
  @NonNull
  public static ViewAcknowledgeableAlarmNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, since the annotation is not enforced at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null parent, the two-argument inflate attaches the content to it. That is why
    // bind receives parent and not the value returned here.
    inflater.inflate(R.layout.view_acknowledgeable_alarm_notification, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAcknowledgeableAlarmNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Each failed null check breaks to the error path, and id still holds the id being searched.
    missingId: {
      id = R.id.btn_dismiss;
      TextView btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.container_alarm_details;
      VerticallyCenteredContainer containerAlarmDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerAlarmDetails == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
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

      // rootView is stored uncast, so any view containing all five ids can be bound.
      return new ViewAcknowledgeableAlarmNotificationBinding(rootView, btnDismiss,
          containerAlarmDetails, imgIcon, txtSummary, txtTitle);
    }
    // Names the first missing view, in the order btn_dismiss, container_alarm_details, img_icon,
    // txt_summary, txt_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
