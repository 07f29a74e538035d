/*
 * Binds the view_ppt_sp20_passed layout: a ConstraintLayout with a guideline, direction, ear and
 * processor images, and an implant view. bind runs five lookups in field order, and every one must
 * succeed before the private constructor runs. A missing view raises a NullPointerException
 * carrying its resource name. The inflate overloads produce the tree and always finish in bind, so
 * a tree built either way gets the same checks.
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

public final class ViewPptSp20PassedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, like imgImplant, so any view class matches its lookup; the three
   * ImageView fields need ImageView or a subclass.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final ImageView imgDirection;

  @NonNull
  public final ImageView imgEar;

  @NonNull
  public final View imgImplant;

  @NonNull
  public final ImageView imgProcessor;

  private ViewPptSp20PassedBinding(@NonNull ConstraintLayout rootView, @NonNull View guideline,
      @NonNull ImageView imgDirection, @NonNull ImageView imgEar, @NonNull View imgImplant,
      @NonNull ImageView imgProcessor) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgDirection = imgDirection;
    this.imgEar = imgEar;
    this.imgImplant = imgImplant;
    this.imgProcessor = imgProcessor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptSp20PassedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptSp20PassedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params that suit parent
    // without adding it; adding happens separately and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_ppt_sp20_passed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptSp20PassedBinding bind(@NonNull View rootView) {
    int id;
    // The order of the steps decides which ID is reported. For example, if both img_ear and
    // img_implant are missing, the break at img_ear leaves id there, so only img_ear is named.
    missingId: {
      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_direction;
      ImageView imgDirection = ViewBindings.findChildViewById(rootView, id);
      if (imgDirection == null) {
        break missingId;
      }

      id = R.id.img_ear;
      ImageView imgEar = ViewBindings.findChildViewById(rootView, id);
      if (imgEar == null) {
        break missingId;
      }

      id = R.id.img_implant;
      View imgImplant = ViewBindings.findChildViewById(rootView, id);
      if (imgImplant == null) {
        break missingId;
      }

      id = R.id.img_processor;
      ImageView imgProcessor = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessor == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new ViewPptSp20PassedBinding((ConstraintLayout) rootView, guideline, imgDirection,
          imgEar, imgImplant, imgProcessor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
