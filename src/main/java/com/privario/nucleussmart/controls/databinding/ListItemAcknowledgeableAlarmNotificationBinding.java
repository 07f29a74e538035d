/*
 * Wraps the list_item_acknowledgeable_alarm_notification layout, whose root is itself an
 * AcknowledgeableAlarmNotificationView. The binding therefore holds only that root. bind does no
 * id lookups; it checks the view for null and casts it.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.AcknowledgeableAlarmNotificationView;

public final class ListItemAcknowledgeableAlarmNotificationBinding implements ViewBinding {
  @NonNull
  private final AcknowledgeableAlarmNotificationView rootView;

  private ListItemAcknowledgeableAlarmNotificationBinding(
      @NonNull AcknowledgeableAlarmNotificationView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AcknowledgeableAlarmNotificationView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAcknowledgeableAlarmNotificationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAcknowledgeableAlarmNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the new row without attaching it, and the row's own
    // root is returned.
    View root = inflater.inflate(R.layout.list_item_acknowledgeable_alarm_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAcknowledgeableAlarmNotificationBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so an explicit check rejects null with an exception
    // that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an AcknowledgeableAlarmNotificationView.
    return new ListItemAcknowledgeableAlarmNotificationBinding(
        (AcknowledgeableAlarmNotificationView) rootView);
  }
}
