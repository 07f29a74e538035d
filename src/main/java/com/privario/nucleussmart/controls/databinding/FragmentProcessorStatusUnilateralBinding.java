/*
 * Binds the fragment_processor_status_unilateral layout, whose LinearLayout root holds an audio
 * level view, a battery level container and a processor status container. Both inflate overloads
 * end in bind. bind looks up the three views in a fixed order and returns a binding only when all
 * of them exist. Otherwise it throws a NullPointerException that carries the missing view's
 * resource name.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.status.AudioLevelView;
import com.privario.nucleussmart.controls.ui.view.status.BatteryLevelViewContainer;
import com.privario.nucleussmart.controls.ui.view.status.ProcessorStatusViewContainer;

public final class FragmentProcessorStatusUnilateralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AudioLevelView audioLevel;

  @NonNull
  public final BatteryLevelViewContainer batteryLevel;

  @NonNull
  public final ProcessorStatusViewContainer processorStatus;

  private FragmentProcessorStatusUnilateralBinding(@NonNull LinearLayout rootView,
      @NonNull AudioLevelView audioLevel, @NonNull BatteryLevelViewContainer batteryLevel,
      @NonNull ProcessorStatusViewContainer processorStatus) {
    this.rootView = rootView;
    this.audioLevel = audioLevel;
    this.batteryLevel = batteryLevel;
    this.processorStatus = processorStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-specific layout params and is left unattached.
   */
  @NonNull
  public static FragmentProcessorStatusUnilateralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProcessorStatusUnilateralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which is what bind expects.
    // addView attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.fragment_processor_status_unilateral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProcessorStatusUnilateralBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out to the error path below. The variable id still holds the id
    // that was being searched.
    missingId: {
      id = R.id.audio_level;
      AudioLevelView audioLevel = ViewBindings.findChildViewById(rootView, id);
      if (audioLevel == null) {
        break missingId;
      }

      id = R.id.battery_level;
      BatteryLevelViewContainer batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      // Looked up last, so it is reported only when audio_level and battery_level were both found.
      id = R.id.processor_status;
      ProcessorStatusViewContainer processorStatus = ViewBindings.findChildViewById(rootView, id);
      if (processorStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other view type throws
      // ClassCastException.
      return new FragmentProcessorStatusUnilateralBinding((LinearLayout) rootView, audioLevel,
          batteryLevel, processorStatus);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
