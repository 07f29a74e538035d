/*
 * Binds the switch-side screen's layout: a FrameLayout root holding the start button, toolbar,
 * message text and locus highlight. inflate creates the views and attaches them only on request,
 * then bind resolves the four children by id in that order. bind throws a NullPointerException
 * naming the first id missing from the tree.
 */
package com.privario.remotecheck.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.core.view.LocusHighlightView;
import com.privario.remotecheck.photos.R;

/**
 * Binding for fragment_switch_side, the screen between the photos of the two sides.
 */
public final class FragmentSwitchSideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnStartActivity;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final LocusHighlightView viewLocusHighlight;

  private FragmentSwitchSideBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnStartActivity, @NonNull Toolbar toolbar, @NonNull TextView txtMessage,
      @NonNull LocusHighlightView viewLocusHighlight) {
    this.rootView = rootView;
    this.btnStartActivity = btnStartActivity;
    this.toolbar = toolbar;
    this.txtMessage = txtMessage;
    this.viewLocusHighlight = viewLocusHighlight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwitchSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwitchSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives this layout's root, and attaches below only when
    // attachToParent is true. A null parent in that case throws.
    View root = inflater.inflate(R.layout.fragment_switch_side, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwitchSideBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so breaking out of this block leaves the
    // missing one in it for the message.
    missingId: {
      id = R.id.btn_start_activity;
      Button btnStartActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnStartActivity == null) {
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

      id = R.id.view_locus_highlight;
      LocusHighlightView viewLocusHighlight = ViewBindings.findChildViewById(rootView, id);
      if (viewLocusHighlight == null) {
        break missingId;
      }

      // The root is cast, so a layout whose root is not a FrameLayout fails with a
      // ClassCastException instead of a missing-id error.
      return new FragmentSwitchSideBinding((FrameLayout) rootView, btnStartActivity, toolbar,
          txtMessage, viewLocusHighlight);
    }
    // The message names the id as a resource name, for example one ending in
    // id/view_locus_highlight when the highlight is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
