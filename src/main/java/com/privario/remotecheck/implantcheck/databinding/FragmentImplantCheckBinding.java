/*
 * Gives typed access to the five child views of the implant check fragment layout. Either inflate
 * overload inflates the layout and hands its root to bind. bind finds each required child by ID in
 * a fixed order and returns a binding only when all five are present; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.privario.remotecheck.implantcheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.implantcheck.R;
import com.privario.sabretooth.view.ProgressBarView;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

/**
 * A view binding for {@link android.view.View} instances inside the
 * {@code res/layout/fragment_implant_check.xml} layout file.
 */
public final class FragmentImplantCheckBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts whatever root it is given to FrameLayout, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  @NonNull
  public final ProgressBarView progressbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private FragmentImplantCheckBinding(@NonNull FrameLayout rootView,
      @NonNull ScreenBackgroundImageView imgBackground, @NonNull ProgressBarView progressbar,
      @NonNull Toolbar toolbar, @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgBackground = imgBackground;
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImplantCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays unattached and the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImplantCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through here; attaching is done by addView below, which throws
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_implant_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImplantCheckBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it still names the view that was
    // missing.
    int id;
    // Every failed lookup breaks out of this block to the throw; only finding all five views
    // reaches the return.
    missingId: {
      id = R.id.img_background;
      // findChildViewById searches the descendants of rootView; the cast fails with
      // ClassCastException if the view found has another type.
      ScreenBackgroundImageView imgBackground = (ScreenBackgroundImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBarView progressbar = (ProgressBarView) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new FragmentImplantCheckBinding((FrameLayout) rootView, imgBackground, progressbar,
          toolbar, txtDescription, txtTitle);
    }
    // For example, when txt_description is absent, id still holds R.id.txt_description, and
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
