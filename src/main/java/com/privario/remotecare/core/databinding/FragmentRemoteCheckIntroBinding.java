/*
 * Binds the remote-check intro layout, a FrameLayout root holding a background image, a toolbar, a
 * bilateral indicator and an intro view, to typed fields. Callers get an instance from inflate,
 * which builds the view tree and hands its root to bind, or from bind directly on a tree built
 * elsewhere. bind resolves each child by id in a fixed order and fails on the first one that is
 * absent, so an instance exists only when all four views are present. Every field is final, so the
 * references cannot change once the instance exists.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;
import com.privario.remotecheck.core.view.ActivityIntroView;
import com.privario.remotecheck.core.view.BilateralIndicator;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

public final class FragmentRemoteCheckIntroBinding implements ViewBinding {
  /**
   * Root of the inflated tree, private and reachable only through getRoot, so callers add the
   * whole tree to a container.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final BilateralIndicator viewBilateralIndicator;

  @NonNull
  public final ActivityIntroView viewIntro;

  /**
   * Private, so bind is the only way to create an instance and every reference passed in has
   * already been checked for null.
   */
  private FragmentRemoteCheckIntroBinding(@NonNull FrameLayout rootView,
      @NonNull ScreenBackgroundImageView imgBackground, @NonNull Toolbar toolbar,
      @NonNull BilateralIndicator viewBilateralIndicator, @NonNull ActivityIntroView viewIntro) {
    this.rootView = rootView;
    this.imgBackground = imgBackground;
    this.toolbar = toolbar;
    this.viewBilateralIndicator = viewBilateralIndicator;
    this.viewIntro = viewIntro;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteCheckIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteCheckIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here even when the caller asks to attach, so inflate
    // returns the layout's own root rather than the parent. The parent still supplies layout
    // params for that root.
    View root = inflater.inflate(R.layout.fragment_remote_check_intro, parent, false);
    // Attaching is done by hand afterwards; if attachToParent is true and parent is null, this
    // call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteCheckIntroBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names the one that was not
    // found.
    int id;
    missingId: {
      id = R.id.img_background;
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_bilateral_indicator;
      BilateralIndicator viewBilateralIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewBilateralIndicator == null) {
        break missingId;
      }

      id = R.id.view_intro;
      ActivityIntroView viewIntro = ViewBindings.findChildViewById(rootView, id);
      if (viewIntro == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type throws ClassCastException instead of
      // the missing-view error.
      return new FragmentRemoteCheckIntroBinding((FrameLayout) rootView, imgBackground, toolbar,
          viewBilateralIndicator, viewIntro);
    }
    // Reached only through a break. For example, if img_background and toolbar are found but
    // view_bilateral_indicator is not, id still holds R.id.view_bilateral_indicator and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
