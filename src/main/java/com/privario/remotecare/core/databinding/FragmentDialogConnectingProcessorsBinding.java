/*
 * Binds the connecting-processors dialog layout: a LinearLayout root with a ProgressView, a
 * toolbar and a status text. The inflate overloads create the view, add it to a parent only if
 * asked, and pass it to bind. bind resolves progress, toolbar and status in that order. It throws
 * on the first id it cannot find, so a returned binding has all three views.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;
import com.privario.sabretooth.view.ProgressView;

/**
 * Binding for the fragment_dialog_connecting_processors layout, in the shape the Android build generates.
 */
public final class FragmentDialogConnectingProcessorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressView progressConnection;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtStatus;

  private FragmentDialogConnectingProcessorsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressView progressConnection,
      @NonNull Toolbar toolbar,
      @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.progressConnection = progressConnection;
    this.toolbar = toolbar;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogConnectingProcessorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogConnectingProcessorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done separately, so the returned
    // binding's root is always this layout's LinearLayout.
    View root = inflater.inflate(R.layout.fragment_dialog_connecting_processors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogConnectingProcessorsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id set to the view that was being searched, so the
    // thrown message names that resource.
    missingId: {
      // The progress view is checked first. If it is missing, the toolbar and status are never
      // looked up.
      id = R.id.progress_connection;
      ProgressView progressConnection = ViewBindings.findChildViewById(rootView, id);
      if (progressConnection == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // Binding a view whose type is not LinearLayout throws ClassCastException at this cast.
      return new FragmentDialogConnectingProcessorsBinding((LinearLayout) rootView, progressConnection, toolbar, txtStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
