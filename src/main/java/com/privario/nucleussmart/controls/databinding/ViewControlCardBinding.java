/*
 * Wraps the card control layout, whose root is a CardView, in an object that holds typed, non-null
 * references to its title, icon, divider and value text views. inflate creates the view tree and
 * passes its root to bind; bind checks each required child in a fixed order and throws on the
 * first one that is missing. The root is both getRoot and cardView, so code holding either
 * reference changes the same card.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer;

public final class ViewControlCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final VerticallyCenteredContainer containerContent;

  @NonNull
  public final LinearLayout containerTitle;

  @NonNull
  public final View dividerValue;

  @NonNull
  public final ImageView imgTitle;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtValueLeft;

  @NonNull
  public final AppCompatTextView txtValueRight;

  private ViewControlCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull VerticallyCenteredContainer containerContent,
      @NonNull LinearLayout containerTitle, @NonNull View dividerValue, @NonNull ImageView imgTitle,
      @NonNull View separator, @NonNull AppCompatTextView txtTitle,
      @NonNull AppCompatTextView txtValueLeft, @NonNull AppCompatTextView txtValueRight) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.containerContent = containerContent;
    this.containerTitle = containerTitle;
    this.dividerValue = dividerValue;
    this.imgTitle = imgTitle;
    this.separator = separator;
    this.txtTitle = txtTitle;
    this.txtValueLeft = txtValueLeft;
    this.txtValueRight = txtValueRight;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the card comes back detached and with no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater derive the root's layout params
    // from parent; attaching is left to the separate step below.
    View root = inflater.inflate(R.layout.view_control_card, parent, false);
    // With attachToParent true, parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup skip the return by breaking out, with id left on
    // the failing id; if img_title is the first one missing, the message names img_title even when
    // later ids are missing too.
    missingId: {
      // cardView is the root itself, not a looked-up child; a root that is not a CardView throws
      // ClassCastException here, before any lookup.
      CardView cardView = (CardView) rootView;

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
      // dividerValue and separator are taken as plain View with no cast, so only their presence is
      // checked.
      View dividerValue = ViewBindings.findChildViewById(rootView, id);
      if (dividerValue == null) {
        break missingId;
      }

      id = R.id.img_title;
      ImageView imgTitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgTitle == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_value_left;
      AppCompatTextView txtValueLeft =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtValueLeft == null) {
        break missingId;
      }

      id = R.id.txt_value_right;
      AppCompatTextView txtValueRight =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtValueRight == null) {
        break missingId;
      }

      // The root is cast once more for rootView, so getRoot and cardView return the same CardView.
      return new ViewControlCardBinding((CardView) rootView, cardView, containerContent,
          containerTitle, dividerValue, imgTitle, separator, txtTitle, txtValueLeft,
          txtValueRight);
    }
    // getResourceName expands the failing integer id into its resource name so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
