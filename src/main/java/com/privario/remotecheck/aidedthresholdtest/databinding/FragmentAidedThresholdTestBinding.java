/*
 * Holds typed references to the views of the fragment_aided_threshold_test layout, looked up once
 * by id so callers can use fields instead of repeated searches. Both inflate overloads inflate the
 * layout, optionally attach it, and pass the inflated root to bind. bind checks every required
 * view and builds the binding only when all are present; otherwise it throws with the name of the
 * first missing id. The layout's root must itself be a DraggablesContainer, and it is stored
 * twice, as rootView and as draggableContainer.
 */
package com.privario.remotecheck.aidedthresholdtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.aidedthresholdtest.R;
import com.privario.remotecheck.aidedthresholdtest.ui.view.HaloView;
import com.privario.remotecheck.aidedthresholdtest.ui.view.PuckView;
import com.privario.remotecheck.core.view.CallOutView;
import com.privario.remotecheck.core.view.PointerView;
import com.privario.sabretooth.view.DraggablesContainer;
import com.privario.sabretooth.view.ProgressBarView;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentAidedThresholdTestBinding implements ViewBinding {
  /**
   * The inflated root, typed as DraggablesContainer because bind casts it, and the same instance
   * as draggableContainer.
   */
  @NonNull
  private final DraggablesContainer rootView;

  @NonNull
  public final CallOutView callOutPuck;

  @NonNull
  public final RoundedCornerLayout callOutPuckContainer;

  @NonNull
  public final CallOutView callOutSwipe;

  @NonNull
  public final RoundedCornerLayout callOutSwipeContainer;

  @NonNull
  public final FrameLayout containerPuck;

  @NonNull
  public final DraggablesContainer draggableContainer;

  @NonNull
  public final HaloView haloNo;

  @NonNull
  public final HaloView haloYes;

  @NonNull
  public final ImageView imgSwipeNo;

  @NonNull
  public final ImageView imgSwipeYes;

  @NonNull
  public final Placeholder placeholder;

  @NonNull
  public final PointerView pointer;

  @NonNull
  public final ProgressBarView progressbar;

  @NonNull
  public final PuckView puck;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDidYouHear;

  /**
   * Typed as AppCompatTextView, not TextView, so the view with this id must be of that class or
   * its subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView txtHoldPuck;

  @NonNull
  public final TextView txtNo;

  @NonNull
  public final TextView txtSwipeToDecide;

  @NonNull
  public final TextView txtYes;

  private FragmentAidedThresholdTestBinding(@NonNull DraggablesContainer rootView,
      @NonNull CallOutView callOutPuck, @NonNull RoundedCornerLayout callOutPuckContainer,
      @NonNull CallOutView callOutSwipe, @NonNull RoundedCornerLayout callOutSwipeContainer,
      @NonNull FrameLayout containerPuck, @NonNull DraggablesContainer draggableContainer,
      @NonNull HaloView haloNo, @NonNull HaloView haloYes, @NonNull ImageView imgSwipeNo,
      @NonNull ImageView imgSwipeYes, @NonNull Placeholder placeholder,
      @NonNull PointerView pointer, @NonNull ProgressBarView progressbar, @NonNull PuckView puck,
      @NonNull Toolbar toolbar, @NonNull TextView txtDidYouHear,
      @NonNull AppCompatTextView txtHoldPuck, @NonNull TextView txtNo,
      @NonNull TextView txtSwipeToDecide, @NonNull TextView txtYes) {
    this.rootView = rootView;
    this.callOutPuck = callOutPuck;
    this.callOutPuckContainer = callOutPuckContainer;
    this.callOutSwipe = callOutSwipe;
    this.callOutSwipeContainer = callOutSwipeContainer;
    this.containerPuck = containerPuck;
    this.draggableContainer = draggableContainer;
    this.haloNo = haloNo;
    this.haloYes = haloYes;
    this.imgSwipeNo = imgSwipeNo;
    this.imgSwipeYes = imgSwipeYes;
    this.placeholder = placeholder;
    this.pointer = pointer;
    this.progressbar = progressbar;
    this.puck = puck;
    this.toolbar = toolbar;
    this.txtDidYouHear = txtDidYouHear;
    this.txtHoldPuck = txtHoldPuck;
    this.txtNo = txtNo;
    this.txtSwipeToDecide = txtSwipeToDecide;
    this.txtYes = txtYes;
  }

  @Override
  @NonNull
  public DraggablesContainer getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout parameters are not
   * resolved against any container.
   */
  @NonNull
  public static FragmentAidedThresholdTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAidedThresholdTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; when asked, it is attached afterwards with
    // addView, so the value passed to bind is always the inflated layout root, never the parent. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_aided_threshold_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAidedThresholdTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and reports the id it failed on.
    int id;
    // The ids are checked in a fixed order and id always holds the last one tried, so a failure
    // names the first missing view in this order. For example, if halo_yes and txt_no are both
    // absent, the exception names halo_yes and txt_no is never checked.
    missingId: {
      id = R.id.call_out_puck;
      CallOutView callOutPuck = ViewBindings.findChildViewById(rootView, id);
      if (callOutPuck == null) {
        break missingId;
      }

      id = R.id.call_out_puck_container;
      RoundedCornerLayout callOutPuckContainer = ViewBindings.findChildViewById(rootView, id);
      if (callOutPuckContainer == null) {
        break missingId;
      }

      id = R.id.call_out_swipe;
      CallOutView callOutSwipe = ViewBindings.findChildViewById(rootView, id);
      if (callOutSwipe == null) {
        break missingId;
      }

      id = R.id.call_out_swipe_container;
      RoundedCornerLayout callOutSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (callOutSwipeContainer == null) {
        break missingId;
      }

      id = R.id.container_puck;
      FrameLayout containerPuck = ViewBindings.findChildViewById(rootView, id);
      if (containerPuck == null) {
        break missingId;
      }

      // The container is not looked up, because it is the root itself. A root that is not a
      // DraggablesContainer fails here with ClassCastException, but only after the first five
      // views were found, since a missing one of those throws NullPointerException first.
      DraggablesContainer draggableContainer = (DraggablesContainer) rootView;

      id = R.id.halo_no;
      HaloView haloNo = ViewBindings.findChildViewById(rootView, id);
      if (haloNo == null) {
        break missingId;
      }

      id = R.id.halo_yes;
      HaloView haloYes = ViewBindings.findChildViewById(rootView, id);
      if (haloYes == null) {
        break missingId;
      }

      id = R.id.img_swipe_no;
      ImageView imgSwipeNo = ViewBindings.findChildViewById(rootView, id);
      if (imgSwipeNo == null) {
        break missingId;
      }

      id = R.id.img_swipe_yes;
      ImageView imgSwipeYes = ViewBindings.findChildViewById(rootView, id);
      if (imgSwipeYes == null) {
        break missingId;
      }

      id = R.id.placeholder;
      Placeholder placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.pointer;
      PointerView pointer = ViewBindings.findChildViewById(rootView, id);
      if (pointer == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBarView progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.puck;
      PuckView puck = ViewBindings.findChildViewById(rootView, id);
      if (puck == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_did_you_hear;
      TextView txtDidYouHear = ViewBindings.findChildViewById(rootView, id);
      if (txtDidYouHear == null) {
        break missingId;
      }

      id = R.id.txt_hold_puck;
      // Like the other lookups, this narrows the found view to the declared type through the
      // generic return. A view of the wrong class raises ClassCastException here and not the
      // missing-view NullPointerException.
      AppCompatTextView txtHoldPuck = ViewBindings.findChildViewById(rootView, id);
      if (txtHoldPuck == null) {
        break missingId;
      }

      id = R.id.txt_no;
      TextView txtNo = ViewBindings.findChildViewById(rootView, id);
      if (txtNo == null) {
        break missingId;
      }

      id = R.id.txt_swipe_to_decide;
      TextView txtSwipeToDecide = ViewBindings.findChildViewById(rootView, id);
      if (txtSwipeToDecide == null) {
        break missingId;
      }

      id = R.id.txt_yes;
      TextView txtYes = ViewBindings.findChildViewById(rootView, id);
      if (txtYes == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and draggableContainer refer to
      // one object, and getRoot returns the same view the draggableContainer field exposes.
      return new FragmentAidedThresholdTestBinding((DraggablesContainer) rootView, callOutPuck,
          callOutPuckContainer, callOutSwipe, callOutSwipeContainer, containerPuck,
          draggableContainer, haloNo, haloYes, imgSwipeNo, imgSwipeYes, placeholder, pointer,
          progressbar, puck, toolbar, txtDidYouHear, txtHoldPuck, txtNo, txtSwipeToDecide, txtYes);
    }
    // Turns the numeric id into its full resource name so the message names the view.
    // getResourceName itself throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
