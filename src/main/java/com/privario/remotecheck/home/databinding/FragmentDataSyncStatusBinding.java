/*
 * Binds the views of the fragment_data_sync_status layout to twelve typed fields plus the root.
 * inflate builds the tree from that layout and passes its root to bind. bind resolves each child
 * id in turn and returns a binding only once all twelve are found. When one is missing, it throws
 * a NullPointerException carrying that id's resource name. Each lookup searches the whole tree
 * under the root, so views nested inside layoutContent or scroll are found directly, without first
 * looking up their containers.
 */
package com.privario.remotecheck.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.home.R;
import com.privario.sabretooth.view.ProgressView;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

public final class FragmentDataSyncStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final Button btnLearnMore;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  /**
   * layoutContent is a container in the tree and is also looked up on its own; the views inside it
   * are still bound to their own fields.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ProgressView progressEnable;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtNoInternet;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtProgressSmall;

  @NonNull
  public final TextView txtStatus;

  private FragmentDataSyncStatusBinding(@NonNull FrameLayout rootView, @NonNull Button btnEnable,
      @NonNull Button btnLearnMore, @NonNull ScreenBackgroundImageView imgBackground,
      @NonNull ConstraintLayout layoutContent, @NonNull ProgressView progressEnable,
      @NonNull ScrollView scroll, @NonNull Toolbar toolbar, @NonNull TextView txtMessage,
      @NonNull TextView txtNoInternet, @NonNull TextView txtProgress,
      @NonNull TextView txtProgressSmall, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.btnEnable = btnEnable;
    this.btnLearnMore = btnLearnMore;
    this.imgBackground = imgBackground;
    this.layoutContent = layoutContent;
    this.progressEnable = progressEnable;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.txtMessage = txtMessage;
    this.txtNoInternet = txtNoInternet;
    this.txtProgress = txtProgress;
    this.txtProgressSmall = txtProgressSmall;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataSyncStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataSyncStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout params for the root; the root is added to it
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_data_sync_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataSyncStatusBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookups run in field order, and id keeps the id last tried. If btn_enable is present but
    // btn_learn_more is not, for example, the break leaves id at R.id.btn_learn_more, and that
    // name is reported.
    missingId: {
      id = R.id.btn_enable;
      // The found view is cast to the variable's type; a view of a different type under this id
      // throws ClassCastException before the null check runs.
      Button btnEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btn_learn_more;
      Button btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.img_background;
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.progress_enable;
      // progress_enable has to resolve to a ProgressView; a plain progress widget under the same
      // id would fail the cast instead of binding.
      ProgressView progressEnable = ViewBindings.findChildViewById(rootView, id);
      if (progressEnable == null) {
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

      id = R.id.txt_no_internet;
      TextView txtNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (txtNoInternet == null) {
        break missingId;
      }

      id = R.id.txt_progress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.txt_progress_small;
      TextView txtProgressSmall = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressSmall == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout root; a layout variant with another root type throws
      // ClassCastException here, after all twelve children were found.
      return new FragmentDataSyncStatusBinding((FrameLayout) rootView, btnEnable, btnLearnMore,
          imgBackground, layoutContent, progressEnable, scroll, toolbar, txtMessage, txtNoInternet,
          txtProgress, txtProgressSmall, txtStatus);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
