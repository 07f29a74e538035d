/*
 * Binds the views of the digit triplet test fragment layout to typed fields. inflate loads the
 * layout and hands its root to bind, which looks up each required child by ID and then either
 * builds the binding or throws, naming the first ID it could not find. The root must be a
 * ConstraintLayout because bind casts it, and every field is non-null once a binding exists.
 */
package com.privario.remotecheck.digittriplettest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.digittriplettest.R;
import com.privario.remotecheck.digittriplettest.ui.view.NumPadView;
import com.privario.remotecheck.digittriplettest.ui.view.TripletDisplay;
import com.privario.sabretooth.view.ProgressBarView;

public final class FragmentDigitTripletTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumPadView numpad;

  @NonNull
  public final ProgressBarView progressbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout tripletContainer;

  @NonNull
  public final TripletDisplay tripletDisplay1;

  @NonNull
  public final TripletDisplay tripletDisplay2;

  /**
   * Private, so instances only come from bind, which has already checked that every view argument
   * was found.
   */
  private FragmentDigitTripletTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumPadView numpad, @NonNull ProgressBarView progressbar, @NonNull Toolbar toolbar,
      @NonNull FrameLayout tripletContainer, @NonNull TripletDisplay tripletDisplay1,
      @NonNull TripletDisplay tripletDisplay2) {
    this.rootView = rootView;
    this.numpad = numpad;
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.tripletContainer = tripletContainer;
    this.tripletDisplay1 = tripletDisplay1;
    this.tripletDisplay2 = tripletDisplay2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDigitTripletTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDigitTripletTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root; attaching
    // happens by hand below.
    View root = inflater.inflate(R.layout.fragment_digit_triplet_test, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDigitTripletTestBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so the failure path can report which view was
    // missing.
    int id;
    // Any missing view breaks out of this labelled block to the error path after it; reaching the
    // return means all six views were found.
    missingId: {
      id = R.id.numpad;
      NumPadView numpad = ViewBindings.findChildViewById(rootView, id);
      if (numpad == null) {
        break missingId;
      }

      // If numpad was found but progressbar is not, id still holds R.id.progressbar when the block
      // is left, and the exception names that resource.
      id = R.id.progressbar;
      ProgressBarView progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.triplet_container;
      FrameLayout tripletContainer = ViewBindings.findChildViewById(rootView, id);
      if (tripletContainer == null) {
        break missingId;
      }

      id = R.id.triplet_display_1;
      TripletDisplay tripletDisplay1 = ViewBindings.findChildViewById(rootView, id);
      if (tripletDisplay1 == null) {
        break missingId;
      }

      id = R.id.triplet_display_2;
      TripletDisplay tripletDisplay2 = ViewBindings.findChildViewById(rootView, id);
      if (tripletDisplay2 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentDigitTripletTestBinding((ConstraintLayout) rootView, numpad, progressbar,
          toolbar, tripletContainer, tripletDisplay1, tripletDisplay2);
    }
    // getResourceName turns the numeric ID into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
