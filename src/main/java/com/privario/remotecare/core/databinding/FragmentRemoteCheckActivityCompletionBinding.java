/*
 * Gives a fragment typed access to the six child views of the activity completion layout. Both
 * inflate overloads build the view tree and hand it to bind. bind looks each child up by id in a
 * fixed order, stops at the first one that is absent and reports it by resource name. The root
 * must be a FrameLayout because bind casts it. The private constructor sets every field once.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;
import com.privario.remotecheck.core.view.CurrentActivityView;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

/**
 * Binding for the fragment_remote_check_activity_completion layout, in the shape the Android build generates.
 */
public final class FragmentRemoteCheckActivityCompletionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final CurrentActivityView currentActivity;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Toolbar toolbar;

  private FragmentRemoteCheckActivityCompletionBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnContinue,
      @NonNull CurrentActivityView currentActivity,
      @NonNull ScreenBackgroundImageView imgBackground,
      @NonNull LinearLayout layout,
      @NonNull ScrollView scroll,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.currentActivity = currentActivity;
    this.imgBackground = imgBackground;
    this.layout = layout;
    this.scroll = scroll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteCheckActivityCompletionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater builds no layout params for the root from a container, and
    // the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteCheckActivityCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here and the attaching is done by hand below. The inflater
    // still uses parent to build the root's layout params. bind always gets the inflated root,
    // never the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.fragment_remote_check_activity_completion, parent, false);
    if (attachToParent) {
      // parent is only dereferenced on this path, so passing true with a null parent throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteCheckActivityCompletionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding exactly the id that
    // was absent. For example, if btn_continue is found but current_activity is not, the message
    // names current_activity.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.current_activity;
      CurrentActivityView currentActivity = ViewBindings.findChildViewById(rootView, id);
      if (currentActivity == null) {
        break missingId;
      }

      id = R.id.img_background;
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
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

      // The cast throws a ClassCastException when the layout's root is not a FrameLayout.
      return new FragmentRemoteCheckActivityCompletionBinding((FrameLayout) rootView, btnContinue, currentActivity, imgBackground, layout, scroll, toolbar);
    }
    // getResourceName gives the readable package:type/entry name of the id for the message, not
    // its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
