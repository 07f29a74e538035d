/*
 * Binds the fragment_welcome_generic layout to typed fields: a ConstraintLayout root holding an
 * ImageView img_tour and the TextViews txt_description and txt_title. Inflation funnels into bind,
 * which looks up each required child in turn. The binding is created only when all three are
 * found. Otherwise bind throws a NullPointerException carrying the resource name of the first
 * missing view.
 */
package com.privario.nucleussmart.welcome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.welcome.R;

public final class FragmentWelcomeGenericBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgTour;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private FragmentWelcomeGenericBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgTour, @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgTour = imgTour;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned root equal to the inflated view. The parent,
    // if any, is only used for layout parameters, and attachToParent adds the view afterwards.
    View root = inflater.inflate(R.layout.fragment_welcome_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeGenericBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with id holding its resource id.
    int id;
    // id is reassigned before each lookup so that the error below names the view that failed.
    // Lookups run in the order img_tour, txt_description, txt_title. For example, if both the
    // image and the title are missing, only img_tour is reported.
    missingId: {
      id = R.id.img_tour;
      ImageView imgTour = ViewBindings.findChildViewById(rootView, id);
      if (imgTour == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so every public field is non-null as
      // annotated. The cast assumes a ConstraintLayout root.
      return new FragmentWelcomeGenericBinding((ConstraintLayout) rootView, imgTour,
          txtDescription, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
