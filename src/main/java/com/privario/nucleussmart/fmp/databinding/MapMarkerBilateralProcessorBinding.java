/*
 * Binds the two child views of the map_marker_bilateral_processor layout, an icon ImageView and a
 * caption TextView, which it finds by id under a root view. inflate adds the layout's views
 * straight into the given parent and then calls bind on that parent, so the parent itself becomes
 * the binding's root. bind can also be called directly on an existing view tree, and it throws if
 * either child is absent.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;

import java.util.Objects;

public final class MapMarkerBilateralProcessorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtCaption;

  private MapMarkerBilateralProcessorBinding(@NonNull View rootView, @NonNull ImageView imgIcon,
      @NonNull TextView txtCaption) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.txtCaption = txtCaption;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerBilateralProcessorBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // The icon is looked up before the caption. The first lookup that returns null leaves this
    // block with id still set to that view, so the caption is never searched when the icon is
    // missing.
    missingId: {
      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txt_caption;
      TextView txtCaption = ViewBindings.findChildViewById(rootView, id);
      if (txtCaption == null) {
        break missingId;
      }

      return new MapMarkerBilateralProcessorBinding(rootView, imgIcon, txtCaption);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapMarkerBilateralProcessorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the inflated views are attached to it and bind then searches
    // it. A null parent fails here with the message "parent" instead of failing deeper inside the
    // inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.map_marker_bilateral_processor, parent);
    // Binding the parent rather than an inflated root is what makes getRoot return the caller's
    // ViewGroup.
    return MapMarkerBilateralProcessorBinding.bind(parent);
  }
}
