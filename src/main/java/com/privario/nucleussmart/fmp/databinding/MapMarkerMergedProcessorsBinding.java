/*
 * Binds the map_marker_merged_processors layout, whose root is a ConstraintLayout holding three
 * TextViews: txtBoth, txtLeft and txtRight. Both inflate overloads inflate the layout without
 * attaching it, add it to the parent only on request, and hand the root to bind. bind looks up
 * each child by id and either builds the binding or throws an exception naming the first id it
 * could not find.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;

public final class MapMarkerMergedProcessorsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtBoth;

  @NonNull
  public final TextView txtLeft;

  @NonNull
  public final TextView txtRight;

  private MapMarkerMergedProcessorsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtBoth, @NonNull TextView txtLeft, @NonNull TextView txtRight) {
    this.rootView = rootView;
    this.txtBoth = txtBoth;
    this.txtLeft = txtLeft;
    this.txtRight = txtRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerMergedProcessorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root belongs to no view hierarchy until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapMarkerMergedProcessorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent can still
    // supply layout params for the root. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.map_marker_merged_processors, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapMarkerMergedProcessorsBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Children are searched in the order both, left, right. A miss jumps past the return with id
    // naming that child, so later children are skipped.
    missingId: {
      id = R.id.txt_both;
      TextView txtBoth = ViewBindings.findChildViewById(rootView, id);
      if (txtBoth == null) {
        break missingId;
      }

      id = R.id.txt_left;
      TextView txtLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtLeft == null) {
        break missingId;
      }

      id = R.id.txt_right;
      TextView txtRight = ViewBindings.findChildViewById(rootView, id);
      if (txtRight == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout. Any other root type
      // fails here with a ClassCastException, even after all three children were found.
      return new MapMarkerMergedProcessorsBinding((ConstraintLayout) rootView, txtBoth, txtLeft,
          txtRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
