/*
 * Binds the pairing preparation screen, with its continue, logout and try-demo buttons, to typed
 * fields. inflate inflates the layout and hands the root to bind, and bind may also be called
 * directly on an inflated tree. bind resolves nine child ids in a fixed order and throws, naming
 * the first one missing. Otherwise it returns a holder whose fields never change. The root must be
 * a ScrollView and doubles as the scroll field.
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
 * Each of the ten public views is non-null once construction succeeds, because bind builds an
 * instance only after every lookup has returned a view.
 */
public final class FragmentPairingPreparationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnTryDemo;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ConstraintLayout containerRoundedContent;

  @NonNull
  public final View gradient;

  @NonNull
  public final CenteredGuideline guideline;

  @NonNull
  public final ImageView imgAnchor;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView txtAnchor;

  private FragmentPairingPreparationBinding(@NonNull ScrollView rootView,
      @NonNull Button btnContinue, @NonNull Button btnLogout, @NonNull Button btnTryDemo,
      @NonNull RoundedCornerLayout containerRounded,
      @NonNull ConstraintLayout containerRoundedContent, @NonNull View gradient,
      @NonNull CenteredGuideline guideline, @NonNull ImageView imgAnchor,
      @NonNull ScrollView scroll, @NonNull TextView txtAnchor) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnLogout = btnLogout;
    this.btnTryDemo = btnTryDemo;
    this.containerRounded = containerRounded;
    this.containerRoundedContent = containerRoundedContent;
    this.gradient = gradient;
    this.guideline = guideline;
    this.imgAnchor = imgAnchor;
    this.scroll = scroll;
    this.txtAnchor = txtAnchor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingPreparationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the returned root has
    // no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingPreparationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps the returned value the
    // layout's own root; with attach set to true, the inflater would return the parent instead.
    // The parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pairing_preparation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingPreparationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // If btn_try_demo is absent, the two buttons before it are found, id is set to btn_try_demo's
    // value, and the check breaks out. The message then reports that name, and the later views are
    // never looked up.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_try_demo;
      Button btnTryDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnTryDemo == null) {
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

      id = R.id.img_anchor;
      ImageView imgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (imgAnchor == null) {
        break missingId;
      }

      // Casts the root to ScrollView. Any other root type fails here with a ClassCastException
      // rather than the missing-view exception.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.txt_anchor;
      TextView txtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (txtAnchor == null) {
        break missingId;
      }

      return new FragmentPairingPreparationBinding((ScrollView) rootView, btnContinue, btnLogout,
          btnTryDemo, containerRounded, containerRoundedContent, gradient, guideline, imgAnchor,
          scroll, txtAnchor);
    }
    // Converts the id of the missing view to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
