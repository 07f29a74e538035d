/*
 * Binds the regulatory screen's layout by inflating it, finding its five required TextViews by ID
 * under a ScrollView root, and holding them for the caller. Both inflate overloads end in bind,
 * which either returns a complete binding or throws, so no partly filled instance exists. getRoot
 * returns the ScrollView so the caller can attach it or use it as the fragment's view.
 */
package com.privario.nucleussmart.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.settings.R;

@SuppressWarnings("SuspiciousNameCombination")
public final class FragmentRegulatoryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtEcrepAddress;

  @NonNull
  public final TextView txtModel;

  @NonNull
  public final TextView txtReference;

  @NonNull
  public final TextView txtUdi;

  private FragmentRegulatoryBinding(@NonNull ScrollView rootView, @NonNull TextView txtAddress,
      @NonNull TextView txtEcrepAddress, @NonNull TextView txtModel, @NonNull TextView txtReference,
      @NonNull TextView txtUdi) {
    this.rootView = rootView;
    this.txtAddress = txtAddress;
    this.txtEcrepAddress = txtEcrepAddress;
    this.txtModel = txtModel;
    this.txtReference = txtReference;
    this.txtUdi = txtUdi;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegulatoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, root layout attributes that need a parent's LayoutParams are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegulatoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. The view is added
    // afterwards so that root is the layout's own top view rather than parent, which is what bind
    // needs. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_regulatory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegulatoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.txt_address;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txt_ecrep_address;
      TextView txtEcrepAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtEcrepAddress == null) {
        break missingId;
      }

      id = R.id.txt_model;
      TextView txtModel = ViewBindings.findChildViewById(rootView, id);
      if (txtModel == null) {
        break missingId;
      }

      id = R.id.txt_reference;
      TextView txtReference = ViewBindings.findChildViewById(rootView, id);
      if (txtReference == null) {
        break missingId;
      }

      id = R.id.txt_udi;
      TextView txtUdi = ViewBindings.findChildViewById(rootView, id);
      if (txtUdi == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentRegulatoryBinding((ScrollView) rootView, txtAddress, txtEcrepAddress,
          txtModel, txtReference, txtUdi);
    }
    // This is reached only after a break, so id holds the first lookup that failed in the order
    // above, and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
