/*
 * Holds typed references to the three views of the view_vertical_rocker_button layout under a
 * FrameLayout root. inflate builds the view tree from that layout and hands it to bind, which
 * looks up the LinearLayout and the two ImageButtons by id and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

public final class ViewVerticalRockerButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageButton imgNegative;

  @NonNull
  public final ImageButton imgPositive;

  private ViewVerticalRockerButtonBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageButton imgNegative,
      @NonNull ImageButton imgPositive) {
    this.rootView = rootView;
    this.container = container;
    this.imgNegative = imgNegative;
    this.imgPositive = imgPositive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVerticalRockerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVerticalRockerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params from parent while
    // leaving attachment to the next step; parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_vertical_rocker_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVerticalRockerButtonBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the missing view; with lookups
    // in the order container, img_negative, img_positive, a layout lacking only img_positive
    // reports img_positive.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.img_negative;
      ImageButton imgNegative = ViewBindings.findChildViewById(rootView, id);
      if (imgNegative == null) {
        break missingId;
      }

      id = R.id.img_positive;
      ImageButton imgPositive = ViewBindings.findChildViewById(rootView, id);
      if (imgPositive == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or this cast throws ClassCastException.
      return new ViewVerticalRockerButtonBinding((FrameLayout) rootView, container, imgNegative,
          imgPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
