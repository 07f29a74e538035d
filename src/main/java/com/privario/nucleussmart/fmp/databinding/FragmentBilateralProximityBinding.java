/*
 * Binds the bilateral proximity layout: two included signal-strength sections, left and right,
 * plus a moving-too-fast text view, under a FrameLayout root. bind finds each included section's
 * root by ID and wraps it at once with LayoutSignalStrengthBinding.bind. The nested bindings are
 * therefore built in the same pass, and their fields reach the inner views.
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

public final class FragmentBilateralProximityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding whose root is the view found by ID container_left.
   */
  @NonNull
  public final LayoutSignalStrengthBinding containerLeft;

  @NonNull
  public final LayoutSignalStrengthBinding containerRight;

  @NonNull
  public final TextView txtMovingTooFast;

  private FragmentBilateralProximityBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutSignalStrengthBinding containerLeft,
      @NonNull LayoutSignalStrengthBinding containerRight, @NonNull TextView txtMovingTooFast) {
    this.rootView = rootView;
    this.containerLeft = containerLeft;
    this.containerRight = containerRight;
    this.txtMovingTooFast = txtMovingTooFast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBilateralProximityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBilateralProximityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bilateral_proximity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBilateralProximityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.container_left;
      View containerLeft = ViewBindings.findChildViewById(rootView, id);
      if (containerLeft == null) {
        break missingId;
      }
      // The nested bind runs its own checks, so a view missing inside the included layout throws
      // there, naming that inner ID, before container_right is looked up.
      LayoutSignalStrengthBinding binding_containerLeft = LayoutSignalStrengthBinding.bind(containerLeft);

      id = R.id.container_right;
      View containerRight = ViewBindings.findChildViewById(rootView, id);
      if (containerRight == null) {
        break missingId;
      }
      LayoutSignalStrengthBinding binding_containerRight = LayoutSignalStrengthBinding.bind(containerRight);

      // Looked up last; if it is missing, both nested bindings already built are dropped and the
      // error names txt_moving_too_fast.
      id = R.id.txt_moving_too_fast;
      TextView txtMovingTooFast = ViewBindings.findChildViewById(rootView, id);
      if (txtMovingTooFast == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all lookups succeed.
      return new FragmentBilateralProximityBinding((FrameLayout) rootView, binding_containerLeft,
          binding_containerRight, txtMovingTooFast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
