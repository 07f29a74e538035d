/*
 * Binds a list item made of two PairingDeviceView children, top and bottom, inside a
 * RoundedCornerSection root. inflate creates the item layout and passes its root to bind. bind
 * finds both children by id, throws naming the first one missing, and otherwise returns a holder
 * of final references.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.core.ui.view.RoundedCornerSection;
import com.privario.nucleussmart.pairing.R;
import com.privario.nucleussmart.pairing.ui.view.PairingDeviceView;

public final class ItemPairingDeviceBinding implements ViewBinding {
  @NonNull
  private final RoundedCornerSection rootView;

  @NonNull
  public final PairingDeviceView pairingDeviceBottom;

  @NonNull
  public final PairingDeviceView pairingDeviceTop;

  private ItemPairingDeviceBinding(@NonNull RoundedCornerSection rootView,
      @NonNull PairingDeviceView pairingDeviceBottom,
      @NonNull PairingDeviceView pairingDeviceTop) {
    this.rootView = rootView;
    this.pairingDeviceBottom = pairingDeviceBottom;
    this.pairingDeviceTop = pairingDeviceTop;
  }

  @Override
  @NonNull
  public RoundedCornerSection getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because the view is then
   * added to it directly. Inflation itself never attaches, so the inflater always returns the
   * item's own root view.
   */
  @NonNull
  public static ItemPairingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pairing_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairingDeviceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The bottom view is checked before the top, so when both are missing the message names
    // pairing_device_bottom.
    missingId: {
      id = R.id.pairing_device_bottom;
      PairingDeviceView pairingDeviceBottom = ViewBindings.findChildViewById(rootView, id);
      if (pairingDeviceBottom == null) {
        break missingId;
      }

      id = R.id.pairing_device_top;
      PairingDeviceView pairingDeviceTop = ViewBindings.findChildViewById(rootView, id);
      if (pairingDeviceTop == null) {
        break missingId;
      }

      // A root of any type other than RoundedCornerSection fails this cast with a
      // ClassCastException.
      return new ItemPairingDeviceBinding((RoundedCornerSection) rootView, pairingDeviceBottom,
          pairingDeviceTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
