/*
 * Wraps the billing form layout. It inflates the layout, looks up each of its twenty-six named
 * child views once, and keeps them in public final fields. Callers can then reach the card,
 * contact and country inputs, their labels and error texts, and the pay and cancel controls
 * without repeated lookups. Both inflate overloads pass the new root to bind, which is the only
 * way to reach the private constructor. bind either returns a binding whose fields are all
 * non-null or throws.
 */
package com.privario.remotecheck.payments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.payments.R;
import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.CvcEditText;
import com.stripe.android.view.ExpiryDateEditText;

/**
 * An instance holds no state beyond view references, all fixed at construction, so one binding
 * stays tied to the single view tree it was bound from.
 */
public final class FragmentBillingInformationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind obtains it by casting the view it receives, so
   * the layout's root element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Typed as FrameLayout rather than Button, so only View and ViewGroup methods are available on
   * it without a cast.
   */
  @NonNull
  public final FrameLayout btnPay;

  /**
   * The card number, CVC and expiry fields use Stripe's widget classes, so the layout must declare
   * exactly those types at these IDs or bind throws ClassCastException.
   */
  @NonNull
  public final CardNumberEditText editCardNumber;

  @NonNull
  public final CvcEditText editCvc;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final ExpiryDateEditText editExpiryDate;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editZipCode;

  @NonNull
  public final ImageView imgCardBrand;

  @NonNull
  public final Spinner spinnerCountry;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtCardNumber;

  @NonNull
  public final TextView txtCardNumberError;

  @NonNull
  public final TextView txtCountry;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtEmailError;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtExpiryDate;

  @NonNull
  public final TextView txtExpiryDateError;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNameError;

  @NonNull
  public final TextView txtPay;

  @NonNull
  public final TextView txtSecurityCode;

  @NonNull
  public final TextView txtSupport;

  @NonNull
  public final TextView txtZipCode;

  @NonNull
  public final TextView txtZipCodeError;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument as given, and
   * its parameter order must match the call at the end of bind.
   */
  private FragmentBillingInformationBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull FrameLayout btnPay, @NonNull CardNumberEditText editCardNumber,
      @NonNull CvcEditText editCvc, @NonNull EditText editEmail,
      @NonNull ExpiryDateEditText editExpiryDate, @NonNull EditText editName,
      @NonNull EditText editZipCode, @NonNull ImageView imgCardBrand,
      @NonNull Spinner spinnerCountry, @NonNull Toolbar toolbar, @NonNull TextView txtCardNumber,
      @NonNull TextView txtCardNumberError, @NonNull TextView txtCountry, @NonNull TextView txtEmail,
      @NonNull TextView txtEmailError, @NonNull TextView txtError, @NonNull TextView txtExpiryDate,
      @NonNull TextView txtExpiryDateError, @NonNull TextView txtName,
      @NonNull TextView txtNameError, @NonNull TextView txtPay, @NonNull TextView txtSecurityCode,
      @NonNull TextView txtSupport, @NonNull TextView txtZipCode,
      @NonNull TextView txtZipCodeError) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPay = btnPay;
    this.editCardNumber = editCardNumber;
    this.editCvc = editCvc;
    this.editEmail = editEmail;
    this.editExpiryDate = editExpiryDate;
    this.editName = editName;
    this.editZipCode = editZipCode;
    this.imgCardBrand = imgCardBrand;
    this.spinnerCountry = spinnerCountry;
    this.toolbar = toolbar;
    this.txtCardNumber = txtCardNumber;
    this.txtCardNumberError = txtCardNumberError;
    this.txtCountry = txtCountry;
    this.txtEmail = txtEmail;
    this.txtEmailError = txtEmailError;
    this.txtError = txtError;
    this.txtExpiryDate = txtExpiryDate;
    this.txtExpiryDateError = txtExpiryDateError;
    this.txtName = txtName;
    this.txtNameError = txtNameError;
    this.txtPay = txtPay;
    this.txtSecurityCode = txtSecurityCode;
    this.txtSupport = txtSupport;
    this.txtZipCode = txtZipCode;
    this.txtZipCodeError = txtZipCodeError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout on every call, not a copy or a new inflation.
    return rootView;
  }

  @NonNull
  public static FragmentBillingInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters from, so the root's
    // layout_width and layout_height attributes are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBillingInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false even when the caller wants attaching, because with true inflate
    // returns the parent instead of the new root, and bind needs the root. parent is still passed
    // so the root gets layout parameters suited to that container.
    View root = inflater.inflate(R.layout.fragment_billing_information, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent. The view is added before bind runs, so it
      // is already in the parent if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillingInformationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out
    // with its ID, which is then reported.
    int id;
    // id is assigned before each lookup rather than after it, so a break leaves it holding the ID
    // that failed. For example, if only edit_cvc is absent, the first three lookups succeed and id
    // is R.id.edit_cvc when control reaches the report below.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById searches below rootView and returns its result typed to this variable,
      // so a view of the wrong class at this ID throws ClassCastException here instead of taking
      // the missing-ID path.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      FrameLayout btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.edit_card_number;
      CardNumberEditText editCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (editCardNumber == null) {
        break missingId;
      }

      id = R.id.edit_cvc;
      CvcEditText editCvc = ViewBindings.findChildViewById(rootView, id);
      if (editCvc == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_expiry_date;
      ExpiryDateEditText editExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (editExpiryDate == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_zip_code;
      EditText editZipCode = ViewBindings.findChildViewById(rootView, id);
      if (editZipCode == null) {
        break missingId;
      }

      id = R.id.img_card_brand;
      ImageView imgCardBrand = ViewBindings.findChildViewById(rootView, id);
      if (imgCardBrand == null) {
        break missingId;
      }

      id = R.id.spinner_country;
      Spinner spinnerCountry = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountry == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx AppCompat Toolbar, so a platform android.widget.Toolbar at this ID
      // fails the same cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_card_number;
      TextView txtCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtCardNumber == null) {
        break missingId;
      }

      id = R.id.txt_card_number_error;
      TextView txtCardNumberError = ViewBindings.findChildViewById(rootView, id);
      if (txtCardNumberError == null) {
        break missingId;
      }

      id = R.id.txt_country;
      TextView txtCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtCountry == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_email_error;
      TextView txtEmailError = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailError == null) {
        break missingId;
      }

      id = R.id.txt_error;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txt_expiry_date;
      TextView txtExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (txtExpiryDate == null) {
        break missingId;
      }

      id = R.id.txt_expiry_date_error;
      TextView txtExpiryDateError = ViewBindings.findChildViewById(rootView, id);
      if (txtExpiryDateError == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_name_error;
      TextView txtNameError = ViewBindings.findChildViewById(rootView, id);
      if (txtNameError == null) {
        break missingId;
      }

      id = R.id.txt_pay;
      TextView txtPay = ViewBindings.findChildViewById(rootView, id);
      if (txtPay == null) {
        break missingId;
      }

      id = R.id.txt_security_code;
      TextView txtSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (txtSecurityCode == null) {
        break missingId;
      }

      id = R.id.txt_support;
      TextView txtSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtSupport == null) {
        break missingId;
      }

      id = R.id.txt_zip_code;
      TextView txtZipCode = ViewBindings.findChildViewById(rootView, id);
      if (txtZipCode == null) {
        break missingId;
      }

      id = R.id.txt_zip_code_error;
      TextView txtZipCodeError = ViewBindings.findChildViewById(rootView, id);
      if (txtZipCodeError == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; fifteen of them are TextView,
      // so swapping two would still compile but bind the wrong views.
      return new FragmentBillingInformationBinding((LinearLayout) rootView, btnCancel, btnPay,
          editCardNumber, editCvc, editEmail, editExpiryDate, editName, editZipCode, imgCardBrand,
          spinnerCountry, toolbar, txtCardNumber, txtCardNumberError, txtCountry, txtEmail,
          txtEmailError, txtError, txtExpiryDate, txtExpiryDateError, txtName, txtNameError, txtPay,
          txtSecurityCode, txtSupport, txtZipCode, txtZipCodeError);
    }
    // getResourceName returns the package:type/entry form, so a missing txt_zip_code_error yields
    // a name ending in ":id/txt_zip_code_error". Lookups stop at the first gap, so any later
    // missing views go unreported until this one exists.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces as a NullPointerException carrying only the resource name, with no cause attached;
    // no binding object is created on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
