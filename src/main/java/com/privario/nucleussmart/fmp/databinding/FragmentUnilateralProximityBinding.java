/*
 * Binds the unilateral proximity layout: one included signal-strength section and a
 * moving-too-fast text view under a FrameLayout root. bind finds the section's root by ID
 * container and wraps it at once with LayoutSignalStrengthBinding.bind. The returned instance
 * therefore already holds the nested binding and its inner views.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;

public final class FragmentUnilateralProximityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding; its getRoot() is the view with ID container, which the nested bind casts to
   * ConstraintLayout.
   */
  @NonNull
  public final LayoutSignalStrengthBinding container;

  @NonNull
  public final TextView txtMovingTooFast;

  private FragmentUnilateralProximityBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutSignalStrengthBinding container, @NonNull TextView txtMovingTooFast) {
    this.rootView = rootView;
    this.container = container;
    this.txtMovingTooFast = txtMovingTooFast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnilateralProximityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnilateralProximityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_unilateral_proximity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnilateralProximityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // Throws from inside the nested bind, naming the inner ID, if the included layout lacks one
      // of its four views; a root that is not a ConstraintLayout fails the cast there.
      LayoutSignalStrengthBinding binding_container = LayoutSignalStrengthBinding.bind(container);

      // The included section is fully bound before this lookup; a missing txt_moving_too_fast
      // still discards it and throws.
      id = R.id.txt_moving_too_fast;
      TextView txtMovingTooFast = ViewBindings.findChildViewById(rootView, id);
      if (txtMovingTooFast == null) {
        break missingId;
      }

      return new FragmentUnilateralProximityBinding((FrameLayout) rootView, binding_container,
          txtMovingTooFast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
