/*
 * Inflates the map_marker_info_window layout and binds its icon, snippet and title views. Both
 * inflate overloads end in bind(), which looks the views up by id in a fixed order and fails with
 * a NullPointerException on the first one that is absent. A returned binding therefore always
 * holds all three views.
 */
package com.privario.clientremote.databinding;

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

import com.privario.clientremote.R;

public final class MapMarkerInfoWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtSnippet;

  @NonNull
  public final TextView txtTitle;

  private MapMarkerInfoWindowBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull TextView txtSnippet, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.txtSnippet = txtSnippet;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and the layout params declared on it are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapMarkerInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params. The view is attached by hand below, so bind()
    // receives the inflated root itself, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.map_marker_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapMarkerInfoWindowBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    // Lookups run icon, snippet, then title. For example, if both txt_snippet and txt_title are
    // missing, id still holds txt_snippet when the block is left, so only that id is reported.
    missingId: {
      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txt_snippet;
      TextView txtSnippet = ViewBindings.findChildViewById(rootView, id);
      if (txtSnippet == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type throws
      // ClassCastException.
      return new MapMarkerInfoWindowBinding((LinearLayout) rootView, imgIcon, txtSnippet, txtTitle);
    }
    // The name comes from the id recorded just before the break, so the message names the first
    // view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
