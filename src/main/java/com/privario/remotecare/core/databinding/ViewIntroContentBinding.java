/*
 * Binds the intro content layout, a FrameLayout root with one text view, to typed fields. inflate
 * builds the tree, attaches it only when asked, and passes the root to bind, which requires
 * txt_intro and casts the root to FrameLayout.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

public final class ViewIntroContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtIntro;

  private ViewIntroContentBinding(@NonNull FrameLayout rootView, @NonNull TextView txtIntro) {
    this.rootView = rootView;
    this.txtIntro = txtIntro;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIntroContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIntroContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the FrameLayout root comes back; attaching, if
    // asked, is done below.
    View root = inflater.inflate(R.layout.view_intro_content, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIntroContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_intro;
      TextView txtIntro = ViewBindings.findChildViewById(rootView, id);
      if (txtIntro == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new ViewIntroContentBinding((FrameLayout) rootView, txtIntro);
    }
    // With only one lookup, reaching this line means txt_intro itself was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
