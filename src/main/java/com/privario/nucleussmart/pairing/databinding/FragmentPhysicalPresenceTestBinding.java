/*
 * Binds the physical presence test screen to typed fields: a continue button, a progress view,
 * containers, a guideline, an overlay image and four text views. inflate inflates the layout and
 * passes the root to bind, which can also wrap a tree inflated elsewhere. bind resolves twelve
 * child ids in order and throws, naming the first missing one; it builds the holder only when all
 * are found. Unlike the other screens here, no field aliases the ScrollView root, which is
 * reachable only through getRoot.
 */
package com.privario.nucleussmart.pairing.databinding;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;
import com.privario.sabretooth.view.CenteredGuideline;
import com.privario.sabretooth.view.ProgressView;
import com.privario.sabretooth.view.RoundedCornerLayout;

/**
 * All twelve public fields are final and non-null, and the holder adds no behaviour beyond
 * exposing them.
 */
public final class FragmentPhysicalPresenceTestBinding implements ViewBinding {
  /**
   * Top of the bound tree, set from the view passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ProgressView connectingProgress;

  @NonNull
  public final ConstraintLayout containerDirections;

  @NonNull
  public final RoundedCornerLayout containerRoundedCorner;

  @NonNull
  public final FrameLayout containerState;

  @NonNull
  public final View gradient;

  @NonNull
  public final CenteredGuideline guidelineHorizontal;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final TextView txtCongratulations;

  @NonNull
  public final TextView txtInstruction;

  @NonNull
  public final TextView txtNext;

  @NonNull
  public final TextView txtRawStatus;

  private FragmentPhysicalPresenceTestBinding(@NonNull ScrollView rootView,
      @NonNull Button btnContinue, @NonNull ProgressView connectingProgress,
      @NonNull ConstraintLayout containerDirections,
      @NonNull RoundedCornerLayout containerRoundedCorner, @NonNull FrameLayout containerState,
      @NonNull View gradient, @NonNull CenteredGuideline guidelineHorizontal,
      @NonNull ImageView overlay, @NonNull TextView txtCongratulations,
      @NonNull TextView txtInstruction, @NonNull TextView txtNext, @NonNull TextView txtRawStatus) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.connectingProgress = connectingProgress;
    this.containerDirections = containerDirections;
    this.containerRoundedCorner = containerRoundedCorner;
    this.containerState = containerState;
    this.gradient = gradient;
    this.guidelineHorizontal = guidelineHorizontal;
    this.overlay = overlay;
    this.txtCongratulations = txtCongratulations;
    this.txtInstruction = txtInstruction;
    this.txtNext = txtNext;
    this.txtRawStatus = txtRawStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhysicalPresenceTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhysicalPresenceTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // parent type while still returning the layout root, which bind needs. The parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_physical_presence_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhysicalPresenceTestBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Each lookup sets id before it searches, so id always holds the value of the view being
    // checked. For example, if txt_next is absent, the ten views before it are found, id becomes
    // txt_next's value, the break leaves the block, and txt_raw_status is never searched.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.connecting_progress;
      // The generic lookup returns its result typed by the assignment target, so a view of a
      // different class under this id fails with a ClassCastException rather than a null.
      ProgressView connectingProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectingProgress == null) {
        break missingId;
      }

      id = R.id.container_directions;
      ConstraintLayout containerDirections = ViewBindings.findChildViewById(rootView, id);
      if (containerDirections == null) {
        break missingId;
      }

      id = R.id.container_rounded_corner;
      RoundedCornerLayout containerRoundedCorner = ViewBindings.findChildViewById(rootView, id);
      if (containerRoundedCorner == null) {
        break missingId;
      }

      id = R.id.container_state;
      FrameLayout containerState = ViewBindings.findChildViewById(rootView, id);
      if (containerState == null) {
        break missingId;
      }

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      CenteredGuideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.overlay;
      ImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.txt_congratulations;
      TextView txtCongratulations = ViewBindings.findChildViewById(rootView, id);
      if (txtCongratulations == null) {
        break missingId;
      }

      id = R.id.txt_instruction;
      TextView txtInstruction = ViewBindings.findChildViewById(rootView, id);
      if (txtInstruction == null) {
        break missingId;
      }

      id = R.id.txt_next;
      TextView txtNext = ViewBindings.findChildViewById(rootView, id);
      if (txtNext == null) {
        break missingId;
      }

      id = R.id.txt_raw_status;
      TextView txtRawStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRawStatus == null) {
        break missingId;
      }

      // rootView is cast only here, after every child was found, so a non-ScrollView root fails
      // with a ClassCastException only when all the children are present.
      return new FragmentPhysicalPresenceTestBinding((ScrollView) rootView, btnContinue,
          connectingProgress, containerDirections, containerRoundedCorner, containerState, gradient,
          guidelineHorizontal, overlay, txtCongratulations, txtInstruction, txtNext, txtRawStatus);
    }
    // Resolves the missing id to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
