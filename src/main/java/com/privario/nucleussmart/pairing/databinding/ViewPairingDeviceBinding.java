/*
 * Wraps the view_pairing_device layout and exposes its locus, model and name text views. Unlike
 * the other bindings here, inflate puts the layout straight into a required parent, and that
 * parent becomes the binding's root rather than a new view. bind only finds the three children and
 * keeps whatever root it is given, with no cast.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;

import java.util.Objects;

public final class ViewPairingDeviceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView txtLocus;

  @NonNull
  public final TextView txtModel;

  @NonNull
  public final TextView txtName;

  private ViewPairingDeviceBinding(@NonNull View rootView, @NonNull TextView txtLocus,
      @NonNull TextView txtModel, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.txtLocus = txtLocus;
    this.txtModel = txtModel;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPairingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent, so the children are found under
    // parent and bind(parent) makes parent the root returned by getRoot.
    inflater.inflate(R.layout.view_pairing_device, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPairingDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first miss ends the block with id set to it; for
    // example, a missing txt_model is reported even if txt_name is also absent.
    missingId: {
      id = R.id.txt_locus;
      TextView txtLocus = ViewBindings.findChildViewById(rootView, id);
      if (txtLocus == null) {
        break missingId;
      }

      id = R.id.txt_model;
      TextView txtModel = ViewBindings.findChildViewById(rootView, id);
      if (txtModel == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ViewPairingDeviceBinding(rootView, txtLocus, txtModel, txtName);
    }
    // The numeric ID is turned into its resource name only on this failure path, so the exception
    // names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
