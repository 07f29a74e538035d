/*
 * Binds the current-activity view's children, two images and two text views for a number and a
 * title, to typed fields. Unlike the inflate methods with an attach flag, inflate here adds the
 * layout's contents straight into the given parent and binds that parent, so the parent itself
 * becomes the root. bind then finds the header image, tick image, number and title by id in that
 * order and throws on the first one absent.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

import java.util.Objects;

public final class ViewActivityCurrentBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container the views were inflated into, not a
   * fixed layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imgHeader;

  @NonNull
  public final ImageView imgTick;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtTitle;

  private ViewActivityCurrentBinding(@NonNull View rootView, @NonNull ImageView imgHeader,
      @NonNull ImageView imgTick, @NonNull TextView txtNumber, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgHeader = imgHeader;
    this.imgTick = imgTick;
    this.txtNumber = txtNumber;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Needs a parent because the inflated views are added straight into it and it is bound as the
   * root.
   */
  @NonNull
  public static ViewActivityCurrentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent" when no parent is given.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent because parent is non-null. The View it returns
    // is discarded and parent is bound below.
    inflater.inflate(R.layout.view_activity_current, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewActivityCurrentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_header;
      ImageView imgHeader = ViewBindings.findChildViewById(rootView, id);
      if (imgHeader == null) {
        break missingId;
      }

      id = R.id.img_tick;
      ImageView imgTick = ViewBindings.findChildViewById(rootView, id);
      if (imgTick == null) {
        break missingId;
      }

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

      // No cast here, so any View type is accepted as root.
      return new ViewActivityCurrentBinding(rootView, imgHeader, imgTick, txtNumber, txtTitle);
    }
    // If only txt_title is missing, id holds R.id.txt_title and the message ends with its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
