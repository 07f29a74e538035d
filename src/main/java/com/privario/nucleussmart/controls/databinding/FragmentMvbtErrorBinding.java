/*
 * Binds a frame layout holding a single message text view. inflate produces the view tree, and
 * bind resolves the text view by ID, throwing with its resource name when it is absent.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

public final class FragmentMvbtErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtMessage;

  /**
   * Only reachable from bind, so txtMessage is never null in a built binding.
   */
  private FragmentMvbtErrorBinding(@NonNull FrameLayout rootView, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvbtErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvbtErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation: parent, if given, shapes the layout params, and the explicit addView
    // below is the only way the root gets attached.
    View root = inflater.inflate(R.layout.fragment_mvbt_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvbtErrorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Casting the root to FrameLayout fails with ClassCastException for any other root type.
      return new FragmentMvbtErrorBinding((FrameLayout) rootView, txtMessage);
    }
    // Only txt_message can be missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
