/*
 * Binds the views of the data-consent layout to typed fields so callers reach them without
 * repeated lookups. inflate creates the layout and hands its root to bind. bind looks up each
 * child by ID, checks that it is present and builds the binding. The root itself must be a
 * ScrollView and also serves as the scroll field. A binding holds only these final view references
 * and stays valid for as long as that view tree does.
 */
package com.privario.nucleussmart.sharedresources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.sharedresources.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

/**
 * Every public field is non-null once construction succeeds, because bind refuses to build the
 * object if any required view is absent.
 */
public final class FragmentDataConsentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Guideline anchorImgGuideline1;

  @NonNull
  public final Guideline anchorImgGuideline2;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final Button btnLearnMore;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ConstraintLayout containerRoundedContent;

  @NonNull
  public final ImageView imgAnchor;

  @NonNull
  public final View imgAnchorBackground;

  @NonNull
  public final ImageView imgCloudLogo;

  @NonNull
  public final ImageView imgProcessor;

  @NonNull
  public final Guideline processorImgGuideline;

  /**
   * Same object as the root view; it is never looked up by ID.
   */
  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView txtAnchor;

  /**
   * Private, so instances can only come from bind, which has already checked each view.
   */
  private FragmentDataConsentBinding(@NonNull ScrollView rootView,
      @NonNull Guideline anchorImgGuideline1, @NonNull Guideline anchorImgGuideline2,
      @NonNull Button btnContinue, @NonNull Button btnEnable, @NonNull Button btnLearnMore,
      @NonNull Button btnNotNow, @NonNull RoundedCornerLayout containerRounded,
      @NonNull ConstraintLayout containerRoundedContent, @NonNull ImageView imgAnchor,
      @NonNull View imgAnchorBackground, @NonNull ImageView imgCloudLogo,
      @NonNull ImageView imgProcessor, @NonNull Guideline processorImgGuideline,
      @NonNull ScrollView scroll, @NonNull TextView txtAnchor) {
    this.rootView = rootView;
    this.anchorImgGuideline1 = anchorImgGuideline1;
    this.anchorImgGuideline2 = anchorImgGuideline2;
    this.btnContinue = btnContinue;
    this.btnEnable = btnEnable;
    this.btnLearnMore = btnLearnMore;
    this.btnNotNow = btnNotNow;
    this.containerRounded = containerRounded;
    this.containerRoundedContent = containerRoundedContent;
    this.imgAnchor = imgAnchor;
    this.imgAnchorBackground = imgAnchorBackground;
    this.imgCloudLogo = imgCloudLogo;
    this.imgProcessor = imgProcessor;
    this.processorImgGuideline = processorImgGuideline;
    this.scroll = scroll;
    this.txtAnchor = txtAnchor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params from the XML are not resolved against
   * any container.
   */
  @NonNull
  public static FragmentDataConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent lets the inflater build layout params for the root. Passing false keeps the
   * returned view the layout root rather than the parent, and attaching is then done by hand.
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static FragmentDataConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_data_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataConsentBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a view is missing it still holds the ID that failed
    // and the error can name it.
    int id;
    // Any missing view breaks out of this block, and only a complete set reaches the return inside
    // it. Lookups run in a fixed order, so with several views missing only the first in this
    // sequence is reported: if btn_enable and txt_anchor are both absent, the message names
    // btn_enable.
    missingId: {
      id = R.id.anchor_img_guideline_1;
      Guideline anchorImgGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (anchorImgGuideline1 == null) {
        break missingId;
      }

      id = R.id.anchor_img_guideline_2;
      Guideline anchorImgGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (anchorImgGuideline2 == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_enable;
      Button btnEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btn_learn_more;
      Button btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.container_rounded;
      RoundedCornerLayout containerRounded = ViewBindings.findChildViewById(rootView, id);
      if (containerRounded == null) {
        break missingId;
      }

      id = R.id.container_rounded_content;
      ConstraintLayout containerRoundedContent = ViewBindings.findChildViewById(rootView, id);
      if (containerRoundedContent == null) {
        break missingId;
      }

      id = R.id.img_anchor;
      ImageView imgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (imgAnchor == null) {
        break missingId;
      }

      id = R.id.img_anchor_background;
      View imgAnchorBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgAnchorBackground == null) {
        break missingId;
      }

      id = R.id.img_cloud_logo;
      ImageView imgCloudLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgCloudLogo == null) {
        break missingId;
      }

      id = R.id.img_processor;
      ImageView imgProcessor = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessor == null) {
        break missingId;
      }

      id = R.id.processor_img_guideline;
      Guideline processorImgGuideline = ViewBindings.findChildViewById(rootView, id);
      if (processorImgGuideline == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a ScrollView fails here
      // with a ClassCastException instead of the missing-view message.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.txt_anchor;
      TextView txtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (txtAnchor == null) {
        break missingId;
      }

      return new FragmentDataConsentBinding((ScrollView) rootView, anchorImgGuideline1,
          anchorImgGuideline2, btnContinue, btnEnable, btnLearnMore, btnNotNow, containerRounded,
          containerRoundedContent, imgAnchor, imgAnchorBackground, imgCloudLogo, imgProcessor,
          processorImgGuideline, scroll, txtAnchor);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
