/*
 * Binds the find-my-processor settings layout, a LinearLayout with a settings button and a
 * rationale text view. The inflate overloads build the tree and call bind. bind requires both
 * children by ID, btn_go_to_settings and then text_rationale, and otherwise throws naming the
 * first absent one.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;

public final class FragmentFindMyProcessorSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGoToSettings;

  @NonNull
  public final TextView textRationale;

  private FragmentFindMyProcessorSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGoToSettings, @NonNull TextView textRationale) {
    this.rootView = rootView;
    this.btnGoToSettings = btnGoToSettings;
    this.textRationale = textRationale;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindMyProcessorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindMyProcessorSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout parameters from parent when one is given; it is added to parent only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_find_my_processor_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindMyProcessorSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_go_to_settings;
      Button btnGoToSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToSettings == null) {
        break missingId;
      }

      id = R.id.text_rationale;
      TextView textRationale = ViewBindings.findChildViewById(rootView, id);
      // Reached only when the button was found, so id now names text_rationale, and a null here
      // makes the message name that ID.
      if (textRationale == null) {
        break missingId;
      }

      return new FragmentFindMyProcessorSettingsBinding((LinearLayout) rootView, btnGoToSettings,
          textRationale);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
