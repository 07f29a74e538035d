/*
 * Binds the view_ppt_sp20_double_tap layout: a ConstraintLayout holding a tapping-hand image, a
 * processor image, a processor blink view and a processor image with a finger shadow. The inflate
 * overloads create the tree and delegate to bind. bind finds the four children in field order and
 * stops at the first ID that is absent. The fields are final and set once in the private
 * constructor, so a binding always points at the tree it was built from.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;

public final class ViewPptSp20DoubleTapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgHandTapping;

  @NonNull
  public final ImageView imgProcessor;

  /**
   * Typed as a plain View, so any view class under this ID satisfies the lookup, but callers get
   * no ImageView methods on it.
   */
  @NonNull
  public final View imgProcessorBlink;

  @NonNull
  public final ImageView imgProcessorWithFingerShadow;

  private ViewPptSp20DoubleTapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgHandTapping, @NonNull ImageView imgProcessor,
      @NonNull View imgProcessorBlink, @NonNull ImageView imgProcessorWithFingerShadow) {
    this.rootView = rootView;
    this.imgHandTapping = imgHandTapping;
    this.imgProcessor = imgProcessor;
    this.imgProcessorBlink = imgProcessorBlink;
    this.imgProcessorWithFingerShadow = imgProcessorWithFingerShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptSp20DoubleTapBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptSp20DoubleTapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ppt_sp20_double_tap, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps root as the inflated view, not the parent, so bind checks the
      // right tree; this needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptSp20DoubleTapBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups must all succeed before construction. If the first three pass but
    // img_processor_with_finger_shadow is missing, id still holds that ID for the exception.
    missingId: {
      id = R.id.img_hand_tapping;
      ImageView imgHandTapping = ViewBindings.findChildViewById(rootView, id);
      if (imgHandTapping == null) {
        break missingId;
      }

      id = R.id.img_processor;
      ImageView imgProcessor = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessor == null) {
        break missingId;
      }

      id = R.id.img_processor_blink;
      // This lookup asks for a View, so unlike its ImageView neighbours it cannot fail with a cast
      // error.
      View imgProcessorBlink = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessorBlink == null) {
        break missingId;
      }

      id = R.id.img_processor_with_finger_shadow;
      ImageView imgProcessorWithFingerShadow = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessorWithFingerShadow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new ViewPptSp20DoubleTapBinding((ConstraintLayout) rootView, imgHandTapping,
          imgProcessor, imgProcessorBlink, imgProcessorWithFingerShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
