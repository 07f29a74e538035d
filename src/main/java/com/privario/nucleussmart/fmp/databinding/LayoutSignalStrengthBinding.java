/*
 * Binds the signal-strength section layout, a ConstraintLayout holding a toggle checkbox, a marker
 * view, a signal-strength view and an out-of-range text view. It can be inflated on its own, or
 * bound onto an included subtree through bind, as the bilateral and unilateral proximity bindings
 * do. bind requires all four children, checked in field order, and throws naming the first absent
 * one, so an instance never holds a null view.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;
import com.privario.nucleussmart.fmp.ui.view.MarkerView;
import com.privario.nucleussmart.fmp.ui.view.SignalStrengthView;

public final class LayoutSignalStrengthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkSignalStrengthToggler;

  /**
   * MarkerView and SignalStrengthView are matched by ID only; a view of another class under that
   * ID makes the typed assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final MarkerView marker;

  @NonNull
  public final SignalStrengthView signalStrength;

  @NonNull
  public final TextView txtOutOfRange;

  private LayoutSignalStrengthBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkSignalStrengthToggler, @NonNull MarkerView marker,
      @NonNull SignalStrengthView signalStrength, @NonNull TextView txtOutOfRange) {
    this.rootView = rootView;
    this.checkSignalStrengthToggler = checkSignalStrengthToggler;
    this.marker = marker;
    this.signalStrength = signalStrength;
    this.txtOutOfRange = txtOutOfRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignalStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_signal_strength, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSignalStrengthBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Four lookups run in sequence; for example, if marker is missing, id already holds
    // R.id.marker and signal_strength and txt_out_of_range are never searched.
    missingId: {
      id = R.id.check_signal_strength_toggler;
      CheckBox checkSignalStrengthToggler = ViewBindings.findChildViewById(rootView, id);
      if (checkSignalStrengthToggler == null) {
        break missingId;
      }

      id = R.id.marker;
      MarkerView marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.signal_strength;
      SignalStrengthView signalStrength = ViewBindings.findChildViewById(rootView, id);
      if (signalStrength == null) {
        break missingId;
      }

      id = R.id.txt_out_of_range;
      TextView txtOutOfRange = ViewBindings.findChildViewById(rootView, id);
      if (txtOutOfRange == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens after all four lookups, so a wrong root type surfaces
      // only once every child exists.
      return new LayoutSignalStrengthBinding((ConstraintLayout) rootView,
          checkSignalStrengthToggler, marker, signalStrength, txtOutOfRange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
