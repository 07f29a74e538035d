/*
 * Holds typed references to every id-bearing view of the audio streaming fragment layout, whose
 * root is a ScrollView. The inflate methods inflate the layout without attaching it, optionally
 * add it to a parent by hand, and then call bind. bind finds each child by id in a fixed order,
 * casts the root to ScrollView for the scroll field, and constructs the binding only once every
 * required view is found. The first missing view stops binding with an exception that names its
 * resource id.
 */
package com.privario.nucleussmart.streamingsetup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.streamingsetup.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentAudioStreamingBinding implements ViewBinding {
  /**
   * Holds the same object as the scroll field, typed as ScrollView because bind casts the root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Guideline anchorImgGuideline;

  @NonNull
  public final Barrier audioStreamingImgBarrier;

  /**
   * A plain View rather than an image, so only base View properties are available through this
   * field.
   */
  @NonNull
  public final View backgroundImgAnchor;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ConstraintLayout containerRoundedContent;

  @NonNull
  public final ImageView imgAnchor;

  @NonNull
  public final ImageView imgProcessor;

  @NonNull
  public final Guideline processorImgGuideline;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView txtAnchor;

  private FragmentAudioStreamingBinding(@NonNull ScrollView rootView,
      @NonNull Guideline anchorImgGuideline, @NonNull Barrier audioStreamingImgBarrier,
      @NonNull View backgroundImgAnchor, @NonNull Button btnContinue, @NonNull Button btnNotNow,
      @NonNull RoundedCornerLayout containerRounded,
      @NonNull ConstraintLayout containerRoundedContent, @NonNull ImageView imgAnchor,
      @NonNull ImageView imgProcessor, @NonNull Guideline processorImgGuideline,
      @NonNull ScrollView scroll, @NonNull TextView txtAnchor) {
    this.rootView = rootView;
    this.anchorImgGuideline = anchorImgGuideline;
    this.audioStreamingImgBarrier = audioStreamingImgBarrier;
    this.backgroundImgAnchor = backgroundImgAnchor;
    this.btnContinue = btnContinue;
    this.btnNotNow = btnNotNow;
    this.containerRounded = containerRounded;
    this.containerRoundedContent = containerRoundedContent;
    this.imgAnchor = imgAnchor;
    this.imgProcessor = imgProcessor;
    this.processorImgGuideline = processorImgGuideline;
    this.scroll = scroll;
    this.txtAnchor = txtAnchor;
  }

  /**
   * The return type is narrowed to ScrollView, so callers can scroll the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience form for detached inflation, for example when a fragment returns the root from
   * onCreateView and the framework attaches it later.
   */
  @NonNull
  public static FragmentAudioStreamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given: the parent is used only to
    // build layout params for the root, and attaching is done separately below so that root is
    // always the layout's own ScrollView.
    View root = inflater.inflate(R.layout.fragment_audio_streaming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root, not the parent, which is what allows the ScrollView cast inside
    // bind.
    return bind(root);
  }

  /**
   * Requires rootView to be the layout's ScrollView. The child lookups search below it, so a view
   * with none of these ids fails on the first lookup.
   */
  @NonNull
  public static FragmentAudioStreamingBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Each lookup that fails leaves the unfound id in id and jumps past the constructor call.
    missingId: {
      id = R.id.anchor_img_guideline;
      Guideline anchorImgGuideline = ViewBindings.findChildViewById(rootView, id);
      if (anchorImgGuideline == null) {
        break missingId;
      }

      id = R.id.audio_streaming_img_barrier;
      Barrier audioStreamingImgBarrier = ViewBindings.findChildViewById(rootView, id);
      if (audioStreamingImgBarrier == null) {
        break missingId;
      }

      id = R.id.background_img_anchor;
      View backgroundImgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImgAnchor == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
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

      // The scroll field is the root itself, found by casting rather than by lookup. A
      // non-ScrollView root throws ClassCastException here, but only after the earlier lookups
      // have all succeeded.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.txt_anchor;
      TextView txtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (txtAnchor == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter, so rootView and scroll refer to
      // one object.
      return new FragmentAudioStreamingBinding((ScrollView) rootView, anchorImgGuideline,
          audioStreamingImgBarrier, backgroundImgAnchor, btnContinue, btnNotNow, containerRounded,
          containerRoundedContent, imgAnchor, imgProcessor, processorImgGuideline, scroll,
          txtAnchor);
    }
    // Reports the first missing view by resource name. Later views are never checked once one is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
