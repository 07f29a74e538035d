/*
 * Binds the generic error fragment layout, whose root is a LinearLayout, to typed fields for its
 * try-again button, rounded container, error image and error text. Callers either use an inflate
 * overload, which builds the layout and calls bind on the new root, or call bind on a view they
 * already hold. bind looks up the four children by ID in order and throws on the first one
 * missing.
 */
package com.privario.nucleussmart.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.onboarding.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentErrorGenericBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final TextView txtError;

  private FragmentErrorGenericBinding(@NonNull LinearLayout rootView, @NonNull Button btnTryAgain,
      @NonNull RoundedCornerLayout containerRounded, @NonNull ImageView imgError,
      @NonNull TextView txtError) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.containerRounded = containerRounded;
    this.imgError = imgError;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent for the root's layout params
    // without adding the root to it. addView attaches it only when asked; a null parent with
    // attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_error_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorGenericBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_try_again;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.container_rounded;
      RoundedCornerLayout containerRounded = ViewBindings.findChildViewById(rootView, id);
      if (containerRounded == null) {
        break missingId;
      }

      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      id = R.id.txt_error;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new FragmentErrorGenericBinding((LinearLayout) rootView, btnTryAgain,
          containerRounded, imgError, txtError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
