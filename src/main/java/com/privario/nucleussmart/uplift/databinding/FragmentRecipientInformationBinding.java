/*
 * Binds the views of the fragment_recipient_information layout to final, typed fields so a
 * fragment can reach them without repeated lookups. Both inflate overloads build the view tree and
 * hand it to bind. bind looks up every required child by id and fails with the missing view's
 * resource name if one is absent. The root view doubles as containerScroll, so getRoot and that
 * field return the same ScrollView.
 */
package com.privario.nucleussmart.uplift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.core.ui.view.RoundedCornerButton;
import com.privario.nucleussmart.uplift.R;

/**
 * Instances come only from bind, so every public field is non-null once construction succeeds.
 */
public final class FragmentRecipientInformationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnHelp;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RoundedCornerButton btnTemporarilyHelping;

  @NonNull
  public final LinearLayout containerMain;

  /**
   * Not a separate child: bind assigns it the root view itself.
   */
  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final LinearLayout containerTop;

  @NonNull
  public final EditText editDateOfBirth;

  @NonNull
  public final EditText editFirstName;

  @NonNull
  public final EditText editLastName;

  @NonNull
  public final TextView textConsent;

  @NonNull
  public final TextView txtHelp;

  private FragmentRecipientInformationBinding(@NonNull ScrollView rootView, @NonNull Button btnHelp,
      @NonNull Button btnSubmit, @NonNull RoundedCornerButton btnTemporarilyHelping,
      @NonNull LinearLayout containerMain, @NonNull ScrollView containerScroll,
      @NonNull LinearLayout containerTop, @NonNull EditText editDateOfBirth,
      @NonNull EditText editFirstName, @NonNull EditText editLastName, @NonNull TextView textConsent,
      @NonNull TextView txtHelp) {
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.btnSubmit = btnSubmit;
    this.btnTemporarilyHelping = btnTemporarilyHelping;
    this.containerMain = containerMain;
    this.containerScroll = containerScroll;
    this.containerTop = containerTop;
    this.editDateOfBirth = editDateOfBirth;
    this.editFirstName = editFirstName;
    this.editLastName = editLastName;
    this.textConsent = textConsent;
    this.txtHelp = txtHelp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecipientInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout is inflated detached, so the root gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecipientInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards lets the parent supply
    // LayoutParams. It also keeps the return value as the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_recipient_information, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecipientInformationBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id that was not
    // found. Success never falls through, because the block ends in a return.
    missingId: {
      id = R.id.btn_help;
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btn_temporarily_helping;
      RoundedCornerButton btnTemporarilyHelping = ViewBindings.findChildViewById(rootView, id);
      if (btnTemporarilyHelping == null) {
        break missingId;
      }

      id = R.id.container_main;
      LinearLayout containerMain = ViewBindings.findChildViewById(rootView, id);
      if (containerMain == null) {
        break missingId;
      }

      // The root is not searched by id. The cast throws ClassCastException if the layout root is
      // not a ScrollView.
      ScrollView containerScroll = (ScrollView) rootView;

      id = R.id.container_top;
      LinearLayout containerTop = ViewBindings.findChildViewById(rootView, id);
      if (containerTop == null) {
        break missingId;
      }

      id = R.id.edit_date_of_birth;
      EditText editDateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (editDateOfBirth == null) {
        break missingId;
      }

      id = R.id.edit_first_name;
      EditText editFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editFirstName == null) {
        break missingId;
      }

      id = R.id.edit_last_name;
      EditText editLastName = ViewBindings.findChildViewById(rootView, id);
      if (editLastName == null) {
        break missingId;
      }

      id = R.id.text_consent;
      TextView textConsent = ViewBindings.findChildViewById(rootView, id);
      if (textConsent == null) {
        break missingId;
      }

      id = R.id.txt_help;
      TextView txtHelp = ViewBindings.findChildViewById(rootView, id);
      if (txtHelp == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned a view.
      return new FragmentRecipientInformationBinding((ScrollView) rootView, btnHelp, btnSubmit,
          btnTemporarilyHelping, containerMain, containerScroll, containerTop, editDateOfBirth,
          editFirstName, editLastName, textConsent, txtHelp);
    }
    // For example, if edit_last_name is absent, id holds R.id.edit_last_name and the message ends
    // with the full resource name in package:id/edit_last_name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
