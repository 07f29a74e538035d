/*
 * Binds the views of the fragment_data_sharing_intro layout to six typed fields plus the root.
 * inflate creates the tree from that layout and hands the root to bind. bind looks up the children
 * in a fixed order: the button, background image, scroll view, toolbar, intro text and learn-more
 * button. It stops at the first one not found and throws a NullPointerException naming that id's
 * resource. The binding is built only after every lookup succeeds, so a caller never gets an
 * instance with some fields unset.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.home.R;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

public final class FragmentDataSharingIntroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDataSharingNext;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDataSharingIntro;

  @NonNull
  public final Button txtLearnMore;

  private FragmentDataSharingIntroBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnDataSharingNext, @NonNull ScreenBackgroundImageView imgBackground,
      @NonNull ScrollView scroll, @NonNull Toolbar toolbar, @NonNull TextView txtDataSharingIntro,
      @NonNull Button txtLearnMore) {
    this.rootView = rootView;
    this.btnDataSharingNext = btnDataSharingNext;
    this.imgBackground = imgBackground;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.txtDataSharingIntro = txtDataSharingIntro;
    this.txtLearnMore = txtLearnMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataSharingIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataSharingIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below, so a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_data_sharing_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataSharingIntroBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order of these lookups decides which id is reported when several are absent: with both
    // scroll and toolbar missing, the message names scroll.
    missingId: {
      id = R.id.btn_data_sharing_next;
      Button btnDataSharingNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDataSharingNext == null) {
        break missingId;
      }

      id = R.id.img_background;
      // findChildViewById is typed by the variable it is assigned to, so a view under
      // img_background that is not a ScreenBackgroundImageView throws ClassCastException here
      // rather than reaching the null check.
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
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

      id = R.id.txt_data_sharing_intro;
      TextView txtDataSharingIntro = ViewBindings.findChildViewById(rootView, id);
      if (txtDataSharingIntro == null) {
        break missingId;
      }

      id = R.id.txt_learn_more;
      // txtLearnMore is looked up as a Button, so the view under txt_learn_more has to be a Button
      // or a subclass of it for the binding to succeed.
      Button txtLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (txtLearnMore == null) {
        break missingId;
      }

      return new FragmentDataSharingIntroBinding((FrameLayout) rootView, btnDataSharingNext,
          imgBackground, scroll, toolbar, txtDataSharingIntro, txtLearnMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
