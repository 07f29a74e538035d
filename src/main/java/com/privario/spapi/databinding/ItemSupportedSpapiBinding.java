/*
 * Binds one row of the supported-item list: a ConstraintLayout root with five text views for a
 * function name, an id, a name, an error name and a status. inflate builds the row from its layout
 * resource and passes it to bind. bind resolves the five children by id in a fixed order and
 * returns the holder only when all are present. Otherwise it throws a NullPointerException naming
 * the first missing id. Callers reach the views through the public final fields and the root
 * through getRoot.
 */
package com.privario.spapi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.spapi.R;

public final class ItemSupportedSpapiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView txtFunctionName;

  @NonNull
  public final AppCompatTextView txtId;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtSpapiErrName;

  @NonNull
  public final AppCompatTextView txtStatus;

  private ItemSupportedSpapiBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView txtFunctionName, @NonNull AppCompatTextView txtId,
      @NonNull AppCompatTextView txtName, @NonNull AppCompatTextView txtSpapiErrName,
      @NonNull AppCompatTextView txtStatus) {
    this.rootView = rootView;
    this.txtFunctionName = txtFunctionName;
    this.txtId = txtId;
    this.txtName = txtName;
    this.txtSpapiErrName = txtSpapiErrName;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupportedSpapiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupportedSpapiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attach stays false so the inflater returns the
    // row rather than the parent, and the row is added below if requested.
    View root = inflater.inflate(R.layout.item_supported_spapi, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportedSpapiBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. Because id is set
    // before each search, it names the first absent view. If txt_name is missing, for instance, id
    // is R.id.txt_name and the txt_spapi_err_name and txt_status lookups are skipped.
    missingId: {
      id = R.id.txt_function_name;
      AppCompatTextView txtFunctionName = ViewBindings.findChildViewById(rootView, id);
      if (txtFunctionName == null) {
        break missingId;
      }

      id = R.id.txt_id;
      AppCompatTextView txtId = ViewBindings.findChildViewById(rootView, id);
      if (txtId == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_spapi_err_name;
      AppCompatTextView txtSpapiErrName = ViewBindings.findChildViewById(rootView, id);
      if (txtSpapiErrName == null) {
        break missingId;
      }

      id = R.id.txt_status;
      AppCompatTextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The root is cast rather than checked, so a non-ConstraintLayout root throws
      // ClassCastException here after all five lookups have succeeded.
      return new ItemSupportedSpapiBinding((ConstraintLayout) rootView, txtFunctionName, txtId,
          txtName, txtSpapiErrName, txtStatus);
    }
    // getResourceName converts the failing int id into its package:type/entry name, giving a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
