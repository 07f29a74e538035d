/*
 * Binds the fragment_atlas_login layout to typed fields. inflate() creates the view tree, and
 * bind() looks up each required child by ID, then stores the LinearLayout root and the six
 * children in one object with final fields. Both inflate overloads end in bind(), so every
 * instance has passed the same lookups. A failed lookup stops binding with a NullPointerException
 * naming the missing resource, instead of leaving a null field.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.atlas.widget.AtlasLoginView;
import com.privario.nucleussmart.pairing.R;
import com.privario.sabretooth.view.ProgressView;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentAtlasLoginBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot(), which returns it typed as the
   * LinearLayout that bind() cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AtlasLoginView atlasLogin;

  @NonNull
  public final RoundedCornerLayout atlasLoginOverlay;

  @NonNull
  public final Button btnCreateNewAccount;

  @NonNull
  public final Button btnLearnMore;

  @NonNull
  public final ProgressView progressLogin;

  @NonNull
  public final ProgressView progressSignup;

  private FragmentAtlasLoginBinding(@NonNull LinearLayout rootView,
      @NonNull AtlasLoginView atlasLogin, @NonNull RoundedCornerLayout atlasLoginOverlay,
      @NonNull Button btnCreateNewAccount, @NonNull Button btnLearnMore,
      @NonNull ProgressView progressLogin, @NonNull ProgressView progressSignup) {
    this.rootView = rootView;
    this.atlasLogin = atlasLogin;
    this.atlasLoginOverlay = atlasLoginOverlay;
    this.btnCreateNewAccount = btnCreateNewAccount;
    this.btnLearnMore = btnLearnMore;
    this.progressLogin = progressLogin;
    this.progressSignup = progressSignup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAtlasLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the new tree has no parent and no parent-based layout
    // params, so the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAtlasLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout's params can be resolved against it. Attaching is
    // left false here because inflate with attach true returns the parent, and bind() would then
    // start from the wrong view.
    View root = inflater.inflate(R.layout.fragment_atlas_login, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it. The
      // @Nullable parent is optional only when not attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAtlasLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block gives every lookup one shared exit. A failing check breaks out with id
    // still holding the ID that was not found. For example, if btn_learn_more is absent, id equals
    // R.id.btn_learn_more when the block is left, and the views already found are discarded.
    missingId: {
      id = R.id.atlas_login;
      AtlasLoginView atlasLogin = ViewBindings.findChildViewById(rootView, id);
      if (atlasLogin == null) {
        break missingId;
      }

      id = R.id.atlas_login_overlay;
      RoundedCornerLayout atlasLoginOverlay = ViewBindings.findChildViewById(rootView, id);
      if (atlasLoginOverlay == null) {
        break missingId;
      }

      id = R.id.btn_create_new_account;
      Button btnCreateNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateNewAccount == null) {
        break missingId;
      }

      id = R.id.btn_learn_more;
      Button btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.progress_login;
      ProgressView progressLogin = ViewBindings.findChildViewById(rootView, id);
      if (progressLogin == null) {
        break missingId;
      }

      id = R.id.progress_signup;
      ProgressView progressSignup = ViewBindings.findChildViewById(rootView, id);
      if (progressSignup == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. Any other root throws
      // ClassCastException here, after all six children were found.
      return new FragmentAtlasLoginBinding((LinearLayout) rootView, atlasLogin, atlasLoginOverlay,
          btnCreateNewAccount, btnLearnMore, progressLogin, progressSignup);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message
    // reports a readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
