/*
 * Binds the view_ppt_sp17_remove layout. Its root type, child IDs and field types match the sp17
 * passed binding: guideline_vertical, img_direction and img_state under a ConstraintLayout. Only
 * the layout resource differs. Each instance still holds only the views of the tree it was built
 * from. inflate always ends in bind, which checks every child before a binding is created.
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
import com.privario.sabretooth.view.CenteredGuideline;

public final class ViewPptSp17RemoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CenteredGuideline guidelineVertical;

  @NonNull
  public final ImageView imgDirection;

  @NonNull
  public final ImageView imgState;

  private ViewPptSp17RemoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull CenteredGuideline guidelineVertical, @NonNull ImageView imgDirection,
      @NonNull ImageView imgState) {
    this.rootView = rootView;
    this.guidelineVertical = guidelineVertical;
    this.imgDirection = imgDirection;
    this.imgState = imgState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptSp17RemoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent decides only whether root is added to parent once inflated; parent may be null
   * only when it is false.
   */
  @NonNull
  public static ViewPptSp17RemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ppt_sp17_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptSp17RemoveBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so a break leaves id at the ID that failed. For
    // example, if guideline_vertical and img_direction are found but img_state is missing, the
    // message names img_state.
    missingId: {
      id = R.id.guideline_vertical;
      CenteredGuideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.img_direction;
      ImageView imgDirection = ViewBindings.findChildViewById(rootView, id);
      if (imgDirection == null) {
        break missingId;
      }

      id = R.id.img_state;
      ImageView imgState = ViewBindings.findChildViewById(rootView, id);
      if (imgState == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a tree with any other root type throws
      // ClassCastException here.
      return new ViewPptSp17RemoveBinding((ConstraintLayout) rootView, guidelineVertical,
          imgDirection, imgState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
