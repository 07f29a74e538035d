/*
 * Binds the RecyclerView with id recycler from the view_sticky_header_scroll layout, which is
 * inflated straight into a parent the caller supplies. The parent then serves as the binding's
 * root, so bind looks for the recycler among the parent's children, and getRoot returns the
 * parent, not a separate layout root.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

import java.util.Objects;

public final class ViewStickyHeaderScrollBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recycler;

  private ViewStickyHeaderScrollBinding(@NonNull View rootView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickyHeaderScrollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast on a null parent, because the layout is added directly into it and the same
    // parent then becomes the root passed to bind.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_sticky_header_scroll, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickyHeaderScrollBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and reports the id it failed on.
    int id;
    // Exactly one view is looked up, so a recycler that is missing under the parent always
    // produces the recycler id in the error.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new ViewStickyHeaderScrollBinding(rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
