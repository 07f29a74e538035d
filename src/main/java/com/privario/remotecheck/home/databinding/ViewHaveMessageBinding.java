/*
 * Binds the views of the view_have_message layout, whose root is a LinearLayout. inflate builds
 * the tree and passes its root to bind. bind exposes the root itself as layoutHaveMessage and
 * looks up a single child, txtHaveMessage, throwing with its resource name if it is absent.
 */
package com.privario.remotecheck.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.home.R;

public final class ViewHaveMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * layoutHaveMessage refers to the same object as rootView, because bind takes it straight from
   * the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout layoutHaveMessage;

  @NonNull
  public final TextView txtHaveMessage;

  private ViewHaveMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutHaveMessage, @NonNull TextView txtHaveMessage) {
    this.rootView = rootView;
    this.layoutHaveMessage = layoutHaveMessage;
    this.txtHaveMessage = txtHaveMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHaveMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHaveMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; it is added to parent below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_have_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHaveMessageBinding bind(@NonNull View rootView) {
    // The root is used directly rather than looked up, since a child search under the root would
    // not return the root. A root that is not a LinearLayout fails here with ClassCastException.
    LinearLayout layoutHaveMessage = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.txt_have_message;
      TextView txtHaveMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtHaveMessage == null) {
        break missingId;
      }

      return new ViewHaveMessageBinding((LinearLayout) rootView, layoutHaveMessage, txtHaveMessage);
    }
    // Only txt_have_message can reach this line, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
