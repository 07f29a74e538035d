/*
 * Binds the views of the fragment_remote_check_home layout to fourteen typed fields plus the root.
 * inflate builds the tree from that layout and passes its root to bind. bind resolves the children
 * one id at a time, in field order, and constructs the binding only when all fourteen are found.
 * The first id that cannot be found stops the sequence and is reported by resource name in a
 * NullPointerException. The fields include the constraint helpers barrier and baseline as well as
 * containers such as layoutContent, containerFragment and layoutCustomState. Every one of them is
 * required, so each id has to exist in the layout.
 */
package com.privario.remotecheck.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.home.R;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

public final class FragmentRemoteCheckHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper, but it sits in the view tree like any child, so it is
   * found by id the same way.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * baseline is typed as plain View, so any view type under this id binds without a cast failure;
   * only its absence makes bind throw.
   */
  @NonNull
  public final View baseline;

  @NonNull
  public final Button btnContinue;

  /**
   * containerFragment and layoutCustomState are FrameLayouts separate from the root FrameLayout;
   * each is resolved by its own id.
   */
  @NonNull
  public final FrameLayout containerFragment;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  @NonNull
  public final ImageView imgStatusIcon;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final FrameLayout layoutCustomState;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtStatusLabel;

  @NonNull
  public final TextView txtTitleCheckUnavailable;

  private FragmentRemoteCheckHomeBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
      @NonNull View baseline, @NonNull Button btnContinue, @NonNull FrameLayout containerFragment,
      @NonNull ScreenBackgroundImageView imgBackground, @NonNull ImageView imgStatusIcon,
      @NonNull ConstraintLayout layoutContent, @NonNull FrameLayout layoutCustomState,
      @NonNull ScrollView scroll, @NonNull Toolbar toolbar, @NonNull TextView txtMessage,
      @NonNull TextView txtStatus, @NonNull TextView txtStatusLabel,
      @NonNull TextView txtTitleCheckUnavailable) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.baseline = baseline;
    this.btnContinue = btnContinue;
    this.containerFragment = containerFragment;
    this.imgBackground = imgBackground;
    this.imgStatusIcon = imgStatusIcon;
    this.layoutContent = layoutContent;
    this.layoutCustomState = layoutCustomState;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.txtMessage = txtMessage;
    this.txtStatus = txtStatus;
    this.txtStatusLabel = txtStatusLabel;
    this.txtTitleCheckUnavailable = txtTitleCheckUnavailable;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteCheckHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteCheckHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false only gives the root layout params from the
    // parent; the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_remote_check_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteCheckHomeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // When an id is present more than once, findViewById returns the first match in traversal
    // order, so only that view is bound.
    missingId: {
      id = R.id.barrier;
      // The result is cast to Barrier at this assignment; a view of another type under this id
      // throws ClassCastException rather than taking the missing-view path.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.baseline;
      View baseline = ViewBindings.findChildViewById(rootView, id);
      if (baseline == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.container_fragment;
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerFragment == null) {
        break missingId;
      }

      id = R.id.img_background;
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.img_status_icon;
      ImageView imgStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgStatusIcon == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_custom_state;
      FrameLayout layoutCustomState = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomState == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // The lookup order means that when, say, both toolbar and txt_status are absent, the message
      // names toolbar, because the break happens before txt_status is tried.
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

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_status_label;
      TextView txtStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtStatusLabel == null) {
        break missingId;
      }

      id = R.id.txt_title_check_unavailable;
      TextView txtTitleCheckUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleCheckUnavailable == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout root; it runs only after all fourteen children
      // resolved, so a wrong root type surfaces as ClassCastException, not as a missing view.
      return new FragmentRemoteCheckHomeBinding((FrameLayout) rootView, barrier, baseline,
          btnContinue, containerFragment, imgBackground, imgStatusIcon, layoutContent,
          layoutCustomState, scroll, toolbar, txtMessage, txtStatus, txtStatusLabel,
          txtTitleCheckUnavailable);
    }
    // id holds the id whose lookup failed, and getResourceName maps it back to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
