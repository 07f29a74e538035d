/*
 * Binds the view_list_item_completed layout, whose root is a RoundedCornerLayout, to typed fields
 * for its tick image and title text. Both inflate overloads build the layout and pass it to bind,
 * which needs both IDs to be present and throws a NullPointerException otherwise.
 */
package com.privario.remotecheck.sharedresources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.sharedresources.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class ViewListItemCompletedBinding implements ViewBinding {
  @NonNull
  private final RoundedCornerLayout rootView;

  @NonNull
  public final ImageView imgTick;

  @NonNull
  public final TextView txtTitle;

  private ViewListItemCompletedBinding(@NonNull RoundedCornerLayout rootView,
      @NonNull ImageView imgTick, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgTick = imgTick;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RoundedCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListItemCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListItemCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; the view is
    // attached by the addView call below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_list_item_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListItemCompletedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_tick;
      ImageView imgTick = ViewBindings.findChildViewById(rootView, id);
      if (imgTick == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root that is not a RoundedCornerLayout
      // throws a ClassCastException rather than the missing-ID error.
      return new ViewListItemCompletedBinding((RoundedCornerLayout) rootView, imgTick, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
