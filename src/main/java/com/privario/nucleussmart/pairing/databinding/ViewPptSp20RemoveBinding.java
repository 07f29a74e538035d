/*
 * Binds the view_ppt_sp20_remove layout: a ConstraintLayout with direction, ear and processor
 * images. These are the same names and types as three of the fields in the sp20 passed binding,
 * without its guideline or implant views. inflate builds the tree and passes it to bind. bind
 * finds the three images in order and either creates the binding or throws, naming the first
 * missing ID.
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

public final class ViewPptSp20RemoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDirection;

  @NonNull
  public final ImageView imgEar;

  @NonNull
  public final ImageView imgProcessor;

  private ViewPptSp20RemoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDirection, @NonNull ImageView imgEar, @NonNull ImageView imgProcessor) {
    this.rootView = rootView;
    this.imgDirection = imgDirection;
    this.imgEar = imgEar;
    this.imgProcessor = imgProcessor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptSp20RemoveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not applied until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptSp20RemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the layout's own root; attachToParent then
    // adds it to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.view_ppt_sp20_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptSp20RemoveBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id unchanged. If img_direction is present but img_ear is
    // missing, the exception names img_ear and img_processor is never searched.
    missingId: {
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

      id = R.id.img_processor;
      ImageView imgProcessor = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessor == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ViewPptSp20RemoveBinding((ConstraintLayout) rootView, imgDirection, imgEar,
          imgProcessor);
    }
    // The resource name is looked up only on failure, so the exception message shows a readable ID
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
