/*
 * Wraps the payment summary layout and exposes its ten named child views as public final fields.
 * These cover the amount, clinic, product, support and terms texts, the scroll view, the toolbar,
 * the details container and the pay-now and pay-later buttons. Both inflate overloads hand the new
 * root to bind, the sole path to the private constructor. bind either returns a binding with every
 * field non-null or throws, naming the first ID it could not find.
 */
package com.privario.remotecheck.payments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.payments.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentPaymentDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPayLater;

  @NonNull
  public final Button btnPayNow;

  /**
   * Must be declared as this exact layout class at layout_details; a different view type there
   * throws ClassCastException during bind.
   */
  @NonNull
  public final RoundedCornerLayout layoutDetails;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtClinicName;

  @NonNull
  public final TextView txtProduct;

  @NonNull
  public final TextView txtSupport;

  @NonNull
  public final TextView txtTermsNotice;

  /**
   * Private, so every instance comes from bind with all ten views already checked non-null.
   */
  private FragmentPaymentDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button btnPayLater,
      @NonNull Button btnPayNow, @NonNull RoundedCornerLayout layoutDetails,
      @NonNull ScrollView scroll, @NonNull Toolbar toolbar, @NonNull TextView txtAmount,
      @NonNull TextView txtClinicName, @NonNull TextView txtProduct, @NonNull TextView txtSupport,
      @NonNull TextView txtTermsNotice) {
    this.rootView = rootView;
    this.btnPayLater = btnPayLater;
    this.btnPayNow = btnPayNow;
    this.layoutDetails = layoutDetails;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.txtAmount = txtAmount;
    this.txtClinicName = txtClinicName;
    this.txtProduct = txtProduct;
    this.txtSupport = txtSupport;
    this.txtTermsNotice = txtTermsNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the new root rather than parent; attaching, when requested,
    // is done by hand below.
    View root = inflater.inflate(R.layout.fragment_payment_details, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, before any binding exists.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out
    // with its ID, which is then reported.
    int id;
    // Only the first absent view is reported. If both layout_details and scroll are missing, the
    // break happens at layout_details, so that is the name in the message.
    missingId: {
      id = R.id.btn_pay_later;
      Button btnPayLater = ViewBindings.findChildViewById(rootView, id);
      if (btnPayLater == null) {
        break missingId;
      }

      id = R.id.btn_pay_now;
      Button btnPayNow = ViewBindings.findChildViewById(rootView, id);
      if (btnPayNow == null) {
        break missingId;
      }

      id = R.id.layout_details;
      RoundedCornerLayout layoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetails == null) {
        break missingId;
      }

      id = R.id.scroll;
      // The assignment casts the found view to ScrollView, so a differently typed view at
      // R.id.scroll throws ClassCastException rather than reaching the missing-ID report.
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_amount;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txt_clinic_name;
      TextView txtClinicName = ViewBindings.findChildViewById(rootView, id);
      if (txtClinicName == null) {
        break missingId;
      }

      id = R.id.txt_product;
      TextView txtProduct = ViewBindings.findChildViewById(rootView, id);
      if (txtProduct == null) {
        break missingId;
      }

      id = R.id.txt_support;
      TextView txtSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtSupport == null) {
        break missingId;
      }

      id = R.id.txt_terms_notice;
      TextView txtTermsNotice = ViewBindings.findChildViewById(rootView, id);
      if (txtTermsNotice == null) {
        break missingId;
      }

      // The order must match the constructor: btnPayLater comes before btnPayNow, and because both
      // are Buttons, swapping them would compile yet wire each field to the other button.
      return new FragmentPaymentDetailsBinding((LinearLayout) rootView, btnPayLater, btnPayNow,
          layoutDetails, scroll, toolbar, txtAmount, txtClinicName, txtProduct, txtSupport,
          txtTermsNotice);
    }
    // The resource name has the package:type/entry form, for example ending in
    // ":id/txt_terms_notice" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
