/*
 * Binds the left and right text views of the locus highlight layout. inflate adds the layout's
 * views into the required parent and binds that parent as the root. bind finds txt_left, then
 * txt_right, and throws a NullPointerException naming the first one absent.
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

public final class ViewLocusHighlightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView txtLeft;

  @NonNull
  public final TextView txtRight;

  private ViewLocusHighlightBinding(@NonNull View rootView, @NonNull TextView txtLeft,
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
  public static ViewLocusHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // Attaches because parent is non-null; the returned view is discarded and parent is bound.
    inflater.inflate(R.layout.view_locus_highlight, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLocusHighlightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bilateral indicator binding uses these same ids, and the lookup only searches under
      // the root passed in.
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

      return new ViewLocusHighlightBinding(rootView, txtLeft, txtRight);
    }
    // If txt_left is missing, id holds R.id.txt_left and txt_right is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
