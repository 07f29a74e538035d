/*
 * Binds the pairing-not-detected screen layout to typed fields so that callers can reach its views
 * without repeated lookups. Callers either inflate the layout, which hands the root to bind, or
 * call bind on a view tree that is already inflated. bind looks up each required child by id and
 * stops at the first one that is absent, throwing with that id's resource name. If every child is
 * found, it builds the holder. The layout root must be a ScrollView, and it is also exposed as the
 * scroll field.
 */
package com.privario.nucleussmart.pairing.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;
import com.privario.sabretooth.view.CenteredGuideline;
import com.privario.sabretooth.view.RoundedCornerLayout;

/**
 * Instances come only from bind, so every reference was resolved against one root, and all fields
 * are final and set once.
 */
public final class FragmentPairingNotDetectedBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnPairingGuide;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ConstraintLayout containerRoundedContent;

  @NonNull
  public final View gradient;

  @NonNull
  public final CenteredGuideline guideline;

  @NonNull
  public final CenteredGuideline guidelineHorPhone;

  @NonNull
  public final ImageView imgAnchor;

  @NonNull
  public final ImageView imgCircle;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final ImageView imgSignal;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView txtAnchor;

  private FragmentPairingNotDetectedBinding(@NonNull ScrollView rootView,
      @NonNull Button btnPairingGuide, @NonNull Button btnTryAgain,
      @NonNull RoundedCornerLayout containerRounded,
      @NonNull ConstraintLayout containerRoundedContent, @NonNull View gradient,
      @NonNull CenteredGuideline guideline, @NonNull CenteredGuideline guidelineHorPhone,
      @NonNull ImageView imgAnchor, @NonNull ImageView imgCircle, @NonNull ImageView imgPhone,
      @NonNull ImageView imgSignal, @NonNull ScrollView scroll, @NonNull TextView txtAnchor) {
    this.rootView = rootView;
    this.btnPairingGuide = btnPairingGuide;
    this.btnTryAgain = btnTryAgain;
    this.containerRounded = containerRounded;
    this.containerRoundedContent = containerRoundedContent;
    this.gradient = gradient;
    this.guideline = guideline;
    this.guidelineHorPhone = guidelineHorPhone;
    this.imgAnchor = imgAnchor;
    this.imgCircle = imgCircle;
    this.imgPhone = imgPhone;
    this.imgSignal = imgSignal;
    this.scroll = scroll;
    this.txtAnchor = txtAnchor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingNotDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingNotDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attachment
    // happens separately below, so the same root view reaches bind in both cases. Precondition:
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pairing_not_detected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingNotDetectedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order, and each one sets id first, so on a break id names exactly the
    // missing view. A layout missing both btn_try_again and img_phone reports only btn_try_again's
    // name.
    missingId: {
      id = R.id.btn_pairing_guide;
      Button btnPairingGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnPairingGuide == null) {
        break missingId;
      }

      id = R.id.btn_try_again;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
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

      id = R.id.guideline_hor_phone;
      CenteredGuideline guidelineHorPhone = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorPhone == null) {
        break missingId;
      }

      id = R.id.img_anchor;
      ImageView imgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (imgAnchor == null) {
        break missingId;
      }

      id = R.id.img_circle;
      ImageView imgCircle = ViewBindings.findChildViewById(rootView, id);
      if (imgCircle == null) {
        break missingId;
      }

      id = R.id.img_phone;
      ImageView imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.img_signal;
      ImageView imgSignal = ViewBindings.findChildViewById(rootView, id);
      if (imgSignal == null) {
        break missingId;
      }

      // The scroll field is the root itself, not a child. A root of any other type fails here with
      // a ClassCastException before the remaining lookup runs.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.txt_anchor;
      TextView txtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (txtAnchor == null) {
        break missingId;
      }

      // This root cast repeats the one above, so rootView and scroll refer to the same ScrollView.
      return new FragmentPairingNotDetectedBinding((ScrollView) rootView, btnPairingGuide,
          btnTryAgain, containerRounded, containerRoundedContent, gradient, guideline,
          guidelineHorPhone, imgAnchor, imgCircle, imgPhone, imgSignal, scroll, txtAnchor);
    }
    // Reached only after a break. getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
