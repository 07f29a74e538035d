/*
 * Binds the pill button layout: a FrameLayout container plus two AppCompatTextView views for a
 * badge and a name. inflate places the layout in the given parent and binds the parent, and bind
 * requires all three ids to be present below the root.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

import java.util.Objects;

public final class ViewPillButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerPillButton;

  @NonNull
  public final AppCompatTextView txtBadgePillButton;

  @NonNull
  public final AppCompatTextView txtNamePillButton;

  private ViewPillButtonBinding(@NonNull View rootView,
      @NonNull FrameLayout containerPillButton, @NonNull AppCompatTextView txtBadgePillButton,
      @NonNull AppCompatTextView txtNamePillButton) {
    this.rootView = rootView;
    this.containerPillButton = containerPillButton;
    this.txtBadgePillButton = txtBadgePillButton;
    this.txtNamePillButton = txtNamePillButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPillButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // This attaches the views to parent, so getRoot() returns the parent rather than a new child
    // view.
    inflater.inflate(R.layout.view_pill_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPillButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order container, badge, name. On the first null, the block is left with
    // id still set to that view's id.
    missingId: {
      id = R.id.container__pill_button;
      FrameLayout containerPillButton = ViewBindings.findChildViewById(rootView, id);
      if (containerPillButton == null) {
        break missingId;
      }

      id = R.id.txt_badge__pill_button;
      AppCompatTextView txtBadgePillButton = ViewBindings.findChildViewById(rootView, id);
      if (txtBadgePillButton == null) {
        break missingId;
      }

      id = R.id.txt_name__pill_button;
      AppCompatTextView txtNamePillButton = ViewBindings.findChildViewById(rootView, id);
      if (txtNamePillButton == null) {
        break missingId;
      }

      // This is reached only when the container and both text views were found.
      return new ViewPillButtonBinding(rootView, containerPillButton, txtBadgePillButton,
          txtNamePillButton);
    }
    // The message carries the full resource name; for example, it ends in
    // id/txt_badge__pill_button when the badge view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
