/*
 * Binds view_rounded_corner_button, whose views are inflated straight into a caller-supplied
 * parent. inflate attaches them and then binds the parent itself, so getRoot returns that parent,
 * not a view of this layout. bind looks up the description, title and value TextViews in that
 * order and fails on the first one missing.
 */
package com.privario.nucleussmart.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.core.R;

import java.util.Objects;

public final class ViewRoundedCornerButtonBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind; there is no cast, so
   * any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtValue;

  private ViewRoundedCornerButtonBinding(@NonNull View rootView,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoundedCornerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because this layout is inflated directly into it.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null parent attaches the inflated views to parent.
    inflater.inflate(R.layout.view_rounded_corner_button, parent);
    // Binds the parent because the new views now live under it.
    return bind(parent);
  }

  @NonNull
  public static ViewRoundedCornerButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Lookup order is description, title, value; with title and value both absent, the error names
    // txt_title.
    missingId: {
      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // No cast is needed since rootView is kept as a plain View.
      return new ViewRoundedCornerButtonBinding(rootView, txtDescription, txtTitle, txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
