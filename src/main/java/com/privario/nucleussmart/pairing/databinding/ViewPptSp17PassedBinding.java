/*
 * Binds the view_ppt_sp17_passed layout: a ConstraintLayout root with a vertical CenteredGuideline
 * and two images, one for direction and one for state. The inflate overloads build the tree and
 * pass it to bind. bind finds the three children in a fixed order and then either builds the
 * binding or throws, naming the first ID that is absent. Callers that pass an existing tree to
 * bind go through the same checks.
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

public final class ViewPptSp17PassedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findChildViewById is generic, so the declared local type fixes the result type; a view of some
   * other class under this ID fails with ClassCastException at the lookup.
   */
  @NonNull
  public final CenteredGuideline guidelineVertical;

  @NonNull
  public final ImageView imgDirection;

  @NonNull
  public final ImageView imgState;

  private ViewPptSp17PassedBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewPptSp17PassedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container until someone adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptSp17PassedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ppt_sp17_passed, parent, false);
    // The view is added here rather than by the inflater, so root stays the inflated layout root
    // that bind needs. With attach set, the inflater would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptSp17PassedBinding bind(@NonNull View rootView) {
    int id;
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

      // The layout's root must be a ConstraintLayout; binding any other tree type throws
      // ClassCastException on this cast.
      return new ViewPptSp17PassedBinding((ConstraintLayout) rootView, guidelineVertical,
          imgDirection, imgState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
