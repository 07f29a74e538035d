/*
 * Binds the fragment_welcome_ready_to_login layout, a LinearLayout root with the buttons
 * btn_get_started and btn_try_demo, to typed fields. inflate builds the view unattached,
 * optionally adds it to the parent, then delegates to bind. bind resolves both buttons in order
 * and either returns a complete binding or throws a NullPointerException naming the missing id.
 */
package com.privario.nucleussmart.welcome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.welcome.R;

public final class FragmentWelcomeReadyToLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetStarted;

  @NonNull
  public final Button btnTryDemo;

  private FragmentWelcomeReadyToLoginBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGetStarted, @NonNull Button btnTryDemo) {
    this.rootView = rootView;
    this.btnGetStarted = btnGetStarted;
    this.btnTryDemo = btnTryDemo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeReadyToLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeReadyToLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater. With a null parent and
    // true, this path fails there.
    View root = inflater.inflate(R.layout.fragment_welcome_ready_to_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeReadyToLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with id holding its resource id.
    int id;
    missingId: {
      // Each lookup first stores its resource id so that a failure reports the right name. With
      // btn_get_started missing, btn_try_demo is never searched for.
      id = R.id.btn_get_started;
      Button btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
        break missingId;
      }

      id = R.id.btn_try_demo;
      Button btnTryDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnTryDemo == null) {
        break missingId;
      }

      // Both buttons are non-null at this point. The root must be a LinearLayout or the cast
      // throws.
      return new FragmentWelcomeReadyToLoginBinding((LinearLayout) rootView, btnGetStarted,
          btnTryDemo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
