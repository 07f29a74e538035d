/*
 * Binds the onboarding waiting fragment layout to typed fields: a continue button, two containers,
 * phone and left and right processor images, a progress bar, caption title and body text, a
 * CenteredGuideline, and plain views for a gradient and an overlay. The inflate overloads build
 * the layout and pass its root to bind. bind resolves twelve children by ID in a fixed order and
 * throws on the first one missing. The scroll field is not looked up but taken from the root
 * itself, so it and getRoot() refer to the same LinearLayout.
 */
package com.privario.nucleussmart.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.onboarding.R;
import com.privario.sabretooth.view.CenteredGuideline;
import com.privario.sabretooth.view.ProgressBarView;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentOnboardingWaitingBinding implements ViewBinding {
  /**
   * This is the same object as scroll; bind assigns both from the one root view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final LinearLayout containerTexts;

  /**
   * Typed only as View, so callers get no subclass API for gradient or overlay without a cast.
   */
  @NonNull
  public final View gradient;

  @NonNull
  public final CenteredGuideline guideline;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final ImageView imgProcessorLeft;

  @NonNull
  public final ImageView imgProcessorRight;

  @NonNull
  public final View overlay;

  @NonNull
  public final ProgressBarView progressbar;

  /**
   * Never null once the binding is built, because bind takes it from the root rather than from a
   * child lookup that could fail.
   */
  @NonNull
  public final LinearLayout scroll;

  @NonNull
  public final TextView txtCaptionBody;

  @NonNull
  public final TextView txtCaptionTitle;

  private FragmentOnboardingWaitingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnContinue, @NonNull RoundedCornerLayout containerRounded,
      @NonNull LinearLayout containerTexts, @NonNull View gradient,
      @NonNull CenteredGuideline guideline, @NonNull ImageView imgPhone,
      @NonNull ImageView imgProcessorLeft, @NonNull ImageView imgProcessorRight,
      @NonNull View overlay, @NonNull ProgressBarView progressbar, @NonNull LinearLayout scroll,
      @NonNull TextView txtCaptionBody, @NonNull TextView txtCaptionTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.containerRounded = containerRounded;
    this.containerTexts = containerTexts;
    this.gradient = gradient;
    this.guideline = guideline;
    this.imgPhone = imgPhone;
    this.imgProcessorLeft = imgProcessorLeft;
    this.imgProcessorRight = imgProcessorRight;
    this.overlay = overlay;
    this.progressbar = progressbar;
    this.scroll = scroll;
    this.txtCaptionBody = txtCaptionBody;
    this.txtCaptionTitle = txtCaptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only for layout params.
    // Attachment happens through addView, which throws a NullPointerException if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.fragment_onboarding_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingWaitingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The labeled block lets each failure exit with id holding the ID
    // that was not found, for the exception below.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.container_rounded;
      RoundedCornerLayout containerRounded = ViewBindings.findChildViewById(rootView, id);
      if (containerRounded == null) {
        break missingId;
      }

      id = R.id.container_texts;
      LinearLayout containerTexts = ViewBindings.findChildViewById(rootView, id);
      if (containerTexts == null) {
        break missingId;
      }

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.guideline;
      CenteredGuideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_phone;
      ImageView imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.img_processor_left;
      ImageView imgProcessorLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessorLeft == null) {
        break missingId;
      }

      id = R.id.img_processor_right;
      ImageView imgProcessorRight = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessorRight == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBarView progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The scroll container is the root view itself
      LinearLayout scroll = (LinearLayout) rootView;

      id = R.id.txt_caption_body;
      TextView txtCaptionBody = ViewBindings.findChildViewById(rootView, id);
      if (txtCaptionBody == null) {
        break missingId;
      }

      id = R.id.txt_caption_title;
      TextView txtCaptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCaptionTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout already throws ClassCastException at the scroll cast,
      // after the first ten lookups have succeeded, so this second cast cannot fail.
      return new FragmentOnboardingWaitingBinding((LinearLayout) rootView, btnContinue,
          containerRounded, containerTexts, gradient, guideline, imgPhone, imgProcessorLeft,
          imgProcessorRight, overlay, progressbar, scroll, txtCaptionBody, txtCaptionTitle);
    }
    // For example, if img_phone is absent, id still holds R.id.img_phone and the message ends with
    // that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
