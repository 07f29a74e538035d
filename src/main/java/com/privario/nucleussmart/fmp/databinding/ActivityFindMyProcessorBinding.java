/*
 * Inflates or wraps the find-my-processor activity layout and keeps typed references to its
 * fragment container and mode button. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up every required child by ID and throws if one is absent, so a returned
 * instance holds only non-null views.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;

/**
 * Binds the views of R.layout.activity_find_my_processor; the root must be a LinearLayout or bind
 * fails with a ClassCastException.
 */
public final class ActivityFindMyProcessorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout containerFragment;

  @NonNull
  public final Button switchMode;

  private ActivityFindMyProcessorBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout containerFragment, @NonNull Button switchMode) {
    this.rootView = rootView;
    this.containerFragment = containerFragment;
    this.switchMode = switchMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindMyProcessorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindMyProcessorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the parent's layout parameters to root without attaching
    // it; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_find_my_processor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindMyProcessorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last ID tried, so a null lookup breaks out with the ID of the first missing
    // view, and the error message names it, e.g. ending in id/switch_mode.
    missingId: {
      id = R.id.container_fragment;
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerFragment == null) {
        break missingId;
      }

      id = R.id.switch_mode;
      Button switchMode = ViewBindings.findChildViewById(rootView, id);
      if (switchMode == null) {
        break missingId;
      }

      return new ActivityFindMyProcessorBinding((LinearLayout) rootView, containerFragment,
          switchMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
