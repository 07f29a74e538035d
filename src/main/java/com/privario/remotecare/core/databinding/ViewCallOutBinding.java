/*
 * Binds the call-out layout's content and title text views. inflate puts the layout's children
 * straight into the required parent and binds that parent as the root. bind finds the content view
 * first, then the title, and throws a NullPointerException naming the first id not found.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

import java.util.Objects;

public final class ViewCallOutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView txtContentCallOut;

  @NonNull
  public final TextView txtTitleCallOut;

  private ViewCallOutBinding(@NonNull View rootView, @NonNull TextView txtContentCallOut,
      @NonNull TextView txtTitleCallOut) {
    this.rootView = rootView;
    this.txtContentCallOut = txtContentCallOut;
    this.txtTitleCallOut = txtTitleCallOut;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallOutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent throws at once with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this call attaches the inflated views to it; the return value is not
    // kept.
    inflater.inflate(R.layout.view_call_out, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCallOutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id has a double underscore, and the lookup matches only if the layout's id is spelled
      // the same way.
      id = R.id.txt_content__call_out;
      TextView txtContentCallOut = ViewBindings.findChildViewById(rootView, id);
      if (txtContentCallOut == null) {
        break missingId;
      }

      id = R.id.txt_title__call_out;
      TextView txtTitleCallOut = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleCallOut == null) {
        break missingId;
      }

      return new ViewCallOutBinding(rootView, txtContentCallOut, txtTitleCallOut);
    }
    // If the content view is missing, the title is never looked up and id names the content view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
