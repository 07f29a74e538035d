/*
 * Binds the view_activity_list_item_scheduled layout, a RoundedCornerLayout root holding two
 * TextViews, to typed fields. The inflate overloads both route through bind. Bind either returns a
 * binding with both views present or throws naming the absent ID.
 */
package com.privario.remotecheck.progress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.progress.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class ViewActivityListItemScheduledBinding implements ViewBinding {
  @NonNull
  private final RoundedCornerLayout rootView;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtTitle;

  private ViewActivityListItemScheduledBinding(@NonNull RoundedCornerLayout rootView,
      @NonNull TextView txtNumber, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtNumber = txtNumber;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RoundedCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivityListItemScheduledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActivityListItemScheduledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflated item root, not the parent, is returned. Attaching
    // is left to the explicit addView below.
    View root = inflater.inflate(R.layout.view_activity_list_item_scheduled, parent, false);
    // A list adapter would normally pass false here, since the list attaches item views itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActivityListItemScheduledBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Same pattern as other bindings: id is set before each lookup, so if txt_number is found but
    // txt_title is not, the error names txt_title.
    missingId: {
      id = R.id.txt_number;
      TextView txtNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtNumber == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a RoundedCornerLayout.
      return new ViewActivityListItemScheduledBinding((RoundedCornerLayout) rootView, txtNumber,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
