/*
 * Gives typed access to one pre-call check row: a LinearLayout root holding an icon, a title and a
 * content text. Inflation goes through bind, which resolves the three children in turn. If any
 * child is absent, bind stops at the first one missing and throws NullPointerException naming that
 * id. The two inflate overloads differ only in whether a parent is given and whether the row is
 * added to it.
 */
package com.privario.remoteassist.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remoteassist.chat.R;

/**
 * Binding for the ral_list_item_get_started layout: one pre-call check with its icon, title and
 * content.
 */
public final class RalListItemGetStartedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitle;

  private RalListItemGetStartedBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull TextView txtContent, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.txtContent = txtContent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RalListItemGetStartedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container. This suits callers that attach the row themselves, such as a
    // list adapter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RalListItemGetStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false keeps the parent's layout params on the row while returning the row
    // itself. The row is then added only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.ral_list_item_get_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RalListItemGetStartedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, content, then title. If both the icon and the title are missing, only the
    // icon's id appears in the message.
    missingId: {
      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      // Reassigning id before each lookup keeps the error path accurate. Whichever child fails,
      // the value left in id is the one that was just searched.
      id = R.id.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws before the binding is built.
      return new RalListItemGetStartedBinding((LinearLayout) rootView, imgIcon, txtContent,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
