/*
 * Binds the left and right text views of the bilateral indicator layout. inflate adds the layout's
 * children directly into the required parent and binds that parent as the root. bind looks up
 * txt_left, then txt_right, and throws a NullPointerException naming the first one missing.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

import java.util.Objects;

public final class ViewBilateralIndicatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView txtLeft;

  @NonNull
  public final TextView txtRight;

  private ViewBilateralIndicatorBinding(@NonNull View rootView, @NonNull TextView txtLeft,
      @NonNull TextView txtRight) {
    this.rootView = rootView;
    this.txtLeft = txtLeft;
    this.txtRight = txtRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBilateralIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent" rather than inside the inflater.
    Objects.requireNonNull(parent, "parent");
    // Attaches to parent because parent is non-null; the returned view is ignored and parent is
    // bound instead.
    inflater.inflate(R.layout.view_bilateral_indicator, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBilateralIndicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same ids are used by the locus highlight binding, and each lookup only searches under
      // the root it is given.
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

      return new ViewBilateralIndicatorBinding(rootView, txtLeft, txtRight);
    }
    // With txt_left present and txt_right absent, id is R.id.txt_right and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
