/*
 * Binds the triplet display layout, a speaker image and a TripletView, to typed fields. inflate
 * adds the layout to the given parent and binds against that parent, so the parent becomes the
 * root. bind finds both children by ID and throws, naming the first one that is not present.
 */
package com.privario.remotecheck.digittriplettest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.digittriplettest.R;
import com.privario.remotecheck.digittriplettest.ui.view.TripletView;

public final class ViewTripletDisplayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imgSpeaker;

  @NonNull
  public final TripletView triplet;

  private ViewTripletDisplayBinding(@NonNull View rootView, @NonNull ImageView imgSpeaker,
      @NonNull TripletView triplet) {
    this.rootView = rootView;
    this.imgSpeaker = imgSpeaker;
    this.triplet = triplet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTripletDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit null check, so a missing parent fails before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_triplet_display, parent);
    // The parent, not an inflated child, is used as the root here.
    return bind(parent);
  }

  @NonNull
  public static ViewTripletDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_speaker;
      ImageView imgSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (imgSpeaker == null) {
        break missingId;
      }

      // Only reached once img_speaker was found, so a failure at this point reports the triplet
      // ID.
      id = R.id.triplet;
      TripletView triplet = ViewBindings.findChildViewById(rootView, id);
      if (triplet == null) {
        break missingId;
      }

      return new ViewTripletDisplayBinding(rootView, imgSpeaker, triplet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
