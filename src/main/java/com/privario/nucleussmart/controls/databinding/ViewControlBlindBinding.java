/*
 * Wraps the blind control layout in an object that holds typed, non-null references to its title,
 * content, divider and left and right value views. Both inflate overloads go through bind, which
 * checks that each required child exists before it builds an instance, so a returned binding never
 * holds a null field. The root LinearLayout is exposed both through getRoot and as the container
 * field.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.control.ControlIndicatorView;
import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer;

public final class ViewControlBlindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final VerticallyCenteredContainer containerContent;

  @NonNull
  public final LinearLayout containerTitle;

  @NonNull
  public final View dividerValue;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final ControlIndicatorView valueLeft;

  @NonNull
  public final ControlIndicatorView valueRight;

  private ViewControlBlindBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull VerticallyCenteredContainer containerContent,
      @NonNull LinearLayout containerTitle, @NonNull View dividerValue, @NonNull View separator,
      @NonNull TextView txtTitle, @NonNull ControlIndicatorView valueLeft,
      @NonNull ControlIndicatorView valueRight) {
    this.rootView = rootView;
    this.container = container;
    this.containerContent = containerContent;
    this.containerTitle = containerTitle;
    this.dividerValue = dividerValue;
    this.separator = separator;
    this.txtTitle = txtTitle;
    this.valueLeft = valueLeft;
    this.valueRight = valueRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlBlindBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no layout params taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlBlindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent with false lets it apply parent's layout params to the root
    // without attaching it; the separate addView below handles attaching.
    View root = inflater.inflate(R.layout.view_control_blind, parent, false);
    // parent is dereferenced here, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlBlindBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and the first missing id breaks out of this block with id still set to
    // it; if container_content and container_title are found but divider_value is not, the
    // exception names divider_value.
    missingId: {
      // container is the root itself rather than a looked-up child, so rootView must be a
      // LinearLayout or this cast throws.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.container_content;
      VerticallyCenteredContainer containerContent =
          (VerticallyCenteredContainer) ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.container_title;
      LinearLayout containerTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.divider_value;
      // No cast here, so any view type with this id is accepted; only its absence fails.
      View dividerValue = ViewBindings.findChildViewById(rootView, id);
      if (dividerValue == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.value_left;
      ControlIndicatorView valueLeft =
          (ControlIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (valueLeft == null) {
        break missingId;
      }

      id = R.id.value_right;
      ControlIndicatorView valueRight =
          (ControlIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (valueRight == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so container and getRoot refer to the same
      // object.
      return new ViewControlBlindBinding((LinearLayout) rootView, container, containerContent,
          containerTitle, dividerValue, separator, txtTitle, valueLeft, valueRight);
    }
    // Only reached through a break, with id holding the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
