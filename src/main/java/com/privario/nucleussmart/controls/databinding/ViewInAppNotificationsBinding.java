/*
 * Binds the in-app notifications layout to a system sounds button and a RecyclerView of
 * acknowledgeable alarms. The layout is inflated straight into a required parent. bind then looks
 * up both views under that parent and, if either is absent, fails with that view's resource name.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

import java.util.Objects;

public final class ViewInAppNotificationsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnSystemSounds;

  @NonNull
  public final RecyclerView recyclerAcknowledgeableAlarms;

  private ViewInAppNotificationsBinding(@NonNull View rootView, @NonNull Button btnSystemSounds,
      @NonNull RecyclerView recyclerAcknowledgeableAlarms) {
    this.rootView = rootView;
    this.btnSystemSounds = btnSystemSounds;
    this.recyclerAcknowledgeableAlarms = recyclerAcknowledgeableAlarms;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInAppNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout's views to parent and returns parent, so parent
    // becomes the binding's root.
    inflater.inflate(R.layout.view_in_app_notifications, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewInAppNotificationsBinding bind(@NonNull View rootView) {
    // This tracks the current lookup so the error path can name the missing view. btnSystemSounds
    // is checked first, so when both views are missing only its name is reported.
    int id;
    missingId: {
      id = R.id.btn_system_sounds;
      Button btnSystemSounds = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemSounds == null) {
        break missingId;
      }

      id = R.id.recycler_acknowledgeable_alarms;
      RecyclerView recyclerAcknowledgeableAlarms = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAcknowledgeableAlarms == null) {
        break missingId;
      }

      return new ViewInAppNotificationsBinding((View) rootView, btnSystemSounds,
          recyclerAcknowledgeableAlarms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
