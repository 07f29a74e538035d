/*
 * Holds typed references to the preferences screen's views under a ConstraintLayout root: a
 * toolbar, a search view, an enable switch, two filter check boxes, a clear-errors text view, a
 * save button and a RecyclerView. inflate builds the tree from the layout resource and hands it to
 * bind. bind resolves each child by id in a fixed order and stops at the first one it cannot find.
 * Every field is final, so a binding always points at the one view tree it was built from.
 */
package com.privario.spapi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.spapi.R;

public final class FragmentSpapiPreferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClearErr;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final CheckBox checkBoxErrOnly;

  @NonNull
  public final CheckBox checkBoxSupportedOnly;

  @NonNull
  public final RecyclerView recyclerViewSpapi;

  @NonNull
  public final SearchView searchView;

  /**
   * Not looked up as a child: bind sets this to the root view itself, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout spapiCatalogContainer;

  @NonNull
  public final SwitchCompat switchEnabled;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSpapiPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnClearErr, @NonNull AppCompatButton btnSave,
      @NonNull CheckBox checkBoxErrOnly, @NonNull CheckBox checkBoxSupportedOnly,
      @NonNull RecyclerView recyclerViewSpapi, @NonNull SearchView searchView,
      @NonNull ConstraintLayout spapiCatalogContainer, @NonNull SwitchCompat switchEnabled,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnClearErr = btnClearErr;
    this.btnSave = btnSave;
    this.checkBoxErrOnly = checkBoxErrOnly;
    this.checkBoxSupportedOnly = checkBoxSupportedOnly;
    this.recyclerViewSpapi = recyclerViewSpapi;
    this.searchView = searchView;
    this.spapiCatalogContainer = spapiCatalogContainer;
    this.switchEnabled = switchEnabled;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpapiPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpapiPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but with attach forced to false the inflater returns the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_spapi_preferences, parent, false);
    // parent is only dereferenced here, so passing attachToParent as true with a null parent
    // fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpapiPreferencesBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out on a null result leaves id naming
    // the first missing view. For example, if btn_save is absent, id is R.id.btn_save and the
    // later lookups for check boxes, search view, switch and toolbar never run.
    missingId: {
      id = R.id.btn_clear_err;
      TextView btnClearErr = ViewBindings.findChildViewById(rootView, id);
      if (btnClearErr == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.check_box_err_only;
      CheckBox checkBoxErrOnly = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxErrOnly == null) {
        break missingId;
      }

      id = R.id.check_box_supported_only;
      CheckBox checkBoxSupportedOnly = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSupportedOnly == null) {
        break missingId;
      }

      id = R.id.recycler_view_spapi;
      RecyclerView recyclerViewSpapi = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSpapi == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root is reused here rather than searched for. The cast throws ClassCastException if
      // the layout's root is some other view type.
      ConstraintLayout spapiCatalogContainer = (ConstraintLayout) rootView;

      id = R.id.switch_enabled;
      SwitchCompat switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and spapiCatalogContainer are passed as the same object, once as the root and
      // once as the container field.
      return new FragmentSpapiPreferencesBinding((ConstraintLayout) rootView, btnClearErr, btnSave,
          checkBoxErrOnly, checkBoxSupportedOnly, recyclerViewSpapi, searchView,
          spapiCatalogContainer, switchEnabled, toolbar);
    }
    // Only reached through a break. getResourceName turns the int id into its package:type/entry
    // form, so the exception message names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
