/*
 * View binding for the hearing tracker home fragment layout: a LinearLayout root holding two
 * RoundedCornerButton views, a plain Button and a TextView. inflate builds the tree and delegates
 * to bind, which finds the four children one by one. bind returns a binding only when all four are
 * present and throws otherwise. Callers can therefore treat every public field as non-null once
 * they hold a binding.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.core.ui.view.RoundedCornerButton;
import com.privario.nucleussmart.hearingtracker.R;

public final class FragmentHearingTrackerHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is typed as the project's RoundedCornerButton. If the layout gives this id an
   * incompatible view type, assigning the lookup result fails with ClassCastException.
   */
  @NonNull
  public final RoundedCornerButton btnHearingTrackerCoilOffs;

  @NonNull
  public final Button btnHearingTrackerTemporaryAccountAccessDenied;

  @NonNull
  public final RoundedCornerButton btnHearingTrackerTimeInSpeech;

  @NonNull
  public final TextView txtHearingTrackerProfessionalAccessDenied;

  private FragmentHearingTrackerHomeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedCornerButton btnHearingTrackerCoilOffs,
      @NonNull Button btnHearingTrackerTemporaryAccountAccessDenied,
      @NonNull RoundedCornerButton btnHearingTrackerTimeInSpeech,
      @NonNull TextView txtHearingTrackerProfessionalAccessDenied) {
    this.rootView = rootView;
    this.btnHearingTrackerCoilOffs = btnHearingTrackerCoilOffs;
    this.btnHearingTrackerTemporaryAccountAccessDenied = btnHearingTrackerTemporaryAccountAccessDenied;
    this.btnHearingTrackerTimeInSpeech = btnHearingTrackerTimeInSpeech;
    this.txtHearingTrackerProfessionalAccessDenied = txtHearingTrackerProfessionalAccessDenied;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHearingTrackerHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHearingTrackerHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent for layout params but never attaches the root itself. The addView
    // below does the attaching, so a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.fragment_hearing_tracker_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHearingTrackerHomeBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Each lookup overwrites id before searching, so after a break id names exactly the view that
    // was not found. For example, if the time-in-speech button is missing, the coil-offs and
    // temporary-account lookups have already succeeded and id holds
    // R.id.btn_hearing_tracker_time_in_speech.
    missingId: {
      id = R.id.btn_hearing_tracker_coil_offs;
      RoundedCornerButton btnHearingTrackerCoilOffs = ViewBindings.findChildViewById(rootView, id);
      if (btnHearingTrackerCoilOffs == null) {
        break missingId;
      }

      id = R.id.btn_hearing_tracker_temporary_account_access_denied;
      Button btnHearingTrackerTemporaryAccountAccessDenied = ViewBindings.findChildViewById(rootView, id);
      if (btnHearingTrackerTemporaryAccountAccessDenied == null) {
        break missingId;
      }

      id = R.id.btn_hearing_tracker_time_in_speech;
      RoundedCornerButton btnHearingTrackerTimeInSpeech = ViewBindings.findChildViewById(rootView, id);
      if (btnHearingTrackerTimeInSpeech == null) {
        break missingId;
      }

      id = R.id.txt_hearing_tracker_professional_access_denied;
      TextView txtHearingTrackerProfessionalAccessDenied = ViewBindings.findChildViewById(rootView, id);
      if (txtHearingTrackerProfessionalAccessDenied == null) {
        break missingId;
      }

      // The root cast assumes this layout has a LinearLayout root.
      return new FragmentHearingTrackerHomeBinding((LinearLayout) rootView,
          btnHearingTrackerCoilOffs, btnHearingTrackerTemporaryAccountAccessDenied,
          btnHearingTrackerTimeInSpeech, txtHearingTrackerProfessionalAccessDenied);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
