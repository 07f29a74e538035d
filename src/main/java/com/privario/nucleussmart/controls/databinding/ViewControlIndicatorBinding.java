/*
 * Binds the indicator layout's views, which are inflated straight into a parent that the caller
 * supplies. In that case the parent itself becomes the binding's root, and bind finds the inflated
 * children among its descendants. bind throws on the first required id it cannot find, so a
 * returned instance holds five non-null views. There is no overload without a parent, because the
 * layout is always placed inside an existing container.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

import java.util.Objects;

public final class ViewControlIndicatorBinding implements ViewBinding {
  /**
   * When created through inflate, this is the caller's parent and not a view created from the
   * layout, so getRoot returns that container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerImgValueControlIndicator;

  @NonNull
  public final ImageView imgAccessoryControlIndicator;

  @NonNull
  public final ImageView imgValueControlIndicator;

  @NonNull
  public final AppCompatTextView txtCaptionControlIndicator;

  @NonNull
  public final AppCompatTextView txtValueControlIndicator;

  private ViewControlIndicatorBinding(@NonNull View rootView,
      @NonNull FrameLayout containerImgValueControlIndicator,
      @NonNull ImageView imgAccessoryControlIndicator,
      @NonNull ImageView imgValueControlIndicator,
      @NonNull AppCompatTextView txtCaptionControlIndicator,
      @NonNull AppCompatTextView txtValueControlIndicator) {
    this.rootView = rootView;
    this.containerImgValueControlIndicator = containerImgValueControlIndicator;
    this.imgAccessoryControlIndicator = imgAccessoryControlIndicator;
    this.imgValueControlIndicator = imgValueControlIndicator;
    this.txtCaptionControlIndicator = txtCaptionControlIndicator;
    this.txtValueControlIndicator = txtValueControlIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at once with a NullPointerException carrying the message parent,
    // because the views cannot be inflated without a container.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, which is why the result is
    // not kept and parent is bound instead.
    inflater.inflate(R.layout.view_control_indicator, parent);
    // Binding parent means the lookups below search everything inside parent, including any other
    // children it already had.
    return bind(parent);
  }

  @NonNull
  public static ViewControlIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // Each missing id breaks out of this block with id still set to it; if the container and
    // accessory image are found but img_value__control_indicator is not, the message names
    // img_value__control_indicator.
    missingId: {
      id = R.id.container_img_value__control_indicator;
      FrameLayout containerImgValueControlIndicator =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerImgValueControlIndicator == null) {
        break missingId;
      }

      id = R.id.img_accessory__control_indicator;
      ImageView imgAccessoryControlIndicator =
          (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAccessoryControlIndicator == null) {
        break missingId;
      }

      id = R.id.img_value__control_indicator;
      ImageView imgValueControlIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgValueControlIndicator == null) {
        break missingId;
      }

      id = R.id.txt_caption__control_indicator;
      AppCompatTextView txtCaptionControlIndicator =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCaptionControlIndicator == null) {
        break missingId;
      }

      id = R.id.txt_value__control_indicator;
      AppCompatTextView txtValueControlIndicator =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtValueControlIndicator == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View that holds these children can be bound.
      return new ViewControlIndicatorBinding(rootView, containerImgValueControlIndicator,
          imgAccessoryControlIndicator, imgValueControlIndicator, txtCaptionControlIndicator,
          txtValueControlIndicator);
    }
    // Only reached through a break; getResourceName gives the resource name of the first id that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
