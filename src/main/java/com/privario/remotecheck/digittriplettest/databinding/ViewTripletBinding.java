/*
 * Binds the triplet view layout, which has three digit text views each paired with a correctness
 * image, to typed fields. inflate attaches the layout's contents to the given parent and then
 * binds against the parent itself, so bind accepts any View as root and getRoot returns that
 * parent. bind checks each required child in turn and throws, naming the first missing ID.
 */
package com.privario.remotecheck.digittriplettest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.digittriplettest.R;

public final class ViewTripletBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView digit1;

  @NonNull
  public final TextView digit2;

  @NonNull
  public final TextView digit3;

  @NonNull
  public final ImageView imgCorrectness1;

  @NonNull
  public final ImageView imgCorrectness2;

  @NonNull
  public final ImageView imgCorrectness3;

  private ViewTripletBinding(@NonNull View rootView, @NonNull TextView digit1,
      @NonNull TextView digit2, @NonNull TextView digit3, @NonNull ImageView imgCorrectness1,
      @NonNull ImageView imgCorrectness2, @NonNull ImageView imgCorrectness3) {
    this.rootView = rootView;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.imgCorrectness1 = imgCorrectness1;
    this.imgCorrectness2 = imgCorrectness2;
    this.imgCorrectness3 = imgCorrectness3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTripletBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required: this check turns a null into a NullPointerException named after the
    // argument before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent; its return value is unused because
    // the lookups run against parent.
    inflater.inflate(R.layout.view_triplet, parent);
    // parent is used as the root, so getRoot on the result returns the parent that was passed in.
    return bind(parent);
  }

  @NonNull
  public static ViewTripletBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, and the first null breaks out with that
    // ID, so only the first missing view is reported.
    missingId: {
      id = R.id.digit_1;
      TextView digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit_2;
      TextView digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit_3;
      TextView digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.img_correctness_1;
      ImageView imgCorrectness1 = ViewBindings.findChildViewById(rootView, id);
      if (imgCorrectness1 == null) {
        break missingId;
      }

      id = R.id.img_correctness_2;
      ImageView imgCorrectness2 = ViewBindings.findChildViewById(rootView, id);
      if (imgCorrectness2 == null) {
        break missingId;
      }

      id = R.id.img_correctness_3;
      ImageView imgCorrectness3 = ViewBindings.findChildViewById(rootView, id);
      if (imgCorrectness3 == null) {
        break missingId;
      }

      return new ViewTripletBinding(rootView, digit1, digit2, digit3, imgCorrectness1,
          imgCorrectness2, imgCorrectness3);
    }
    // For example, if digit_1 is found but digit_2 is not, id is R.id.digit_2 and the message
    // carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
