/*
 * Binds view_rounded_corner_section, whose views are inflated into a given parent that then serves
 * as the binding root. The only required child is a LinearLayout container where section content
 * can be placed.
 */
package com.privario.nucleussmart.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.core.R;

import java.util.Objects;

public final class ViewRoundedCornerSectionBinding implements ViewBinding {
  /**
   * Set to the parent from inflate, or to any View passed to bind; it is never cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout containerContent;

  private ViewRoundedCornerSectionBinding(@NonNull View rootView,
      @NonNull LinearLayout containerContent) {
    this.rootView = rootView;
    this.containerContent = containerContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoundedCornerSectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaches the inflated views to parent, since a non-null parent is given to the two-argument
    // inflate.
    inflater.inflate(R.layout.view_rounded_corner_section, parent);
    // Searches the parent because the section's views were added to it.
    return bind(parent);
  }

  @NonNull
  public static ViewRoundedCornerSectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // With a single child, any failure reports container_content.
    missingId: {
      id = R.id.container_content;
      LinearLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      return new ViewRoundedCornerSectionBinding(rootView, containerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
