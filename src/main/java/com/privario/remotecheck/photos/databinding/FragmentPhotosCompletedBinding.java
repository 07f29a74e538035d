/*
 * Gives the photos completed screen typed access to its six child views. inflate builds the tree
 * without attaching it, adds it to the parent only when asked, then hands it to bind. bind finds
 * each child by id and fails on the first one absent. The root is cast to FrameLayout, and the
 * private constructor fixes all fields.
 */
package com.privario.remotecheck.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.photos.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

/**
 * Binding for fragment_photos_completed, the screen shown once the photos of every side are taken.
 */
public final class FragmentPhotosCompletedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final RoundedCornerLayout layout;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtMessage;

  private FragmentPhotosCompletedBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnContinue, @NonNull RoundedCornerLayout layout,
      @NonNull LinearLayout layoutContent, @NonNull ScrollView scroll, @NonNull Toolbar toolbar,
      @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.layout = layout;
    this.layoutContent = layoutContent;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotosCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotosCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next lines, so the returned binding always wraps the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_photos_completed, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotosCompletedBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each lookup, so after a break it is the first id, in this order,
    // that could not be found. For example, a layout lacking both layout_content and txt_message
    // reports layout_content.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.layout;
      RoundedCornerLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. It throws a ClassCastException when the root is
      // not a FrameLayout.
      return new FragmentPhotosCompletedBinding((FrameLayout) rootView, btnContinue, layout,
          layoutContent, scroll, toolbar, txtMessage);
    }
    // Turns the numeric id into its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
