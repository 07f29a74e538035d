/*
 * Binds the proximity help layout: a CardView root holding a ScrollView and two text views for
 * content and a warning. Callers get an instance from an inflate overload or from bind on an
 * existing tree. bind requires all three children, checking container_scroll, txt_content and
 * txt_warning in that order, and throws for the first one absent.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.fmp.R;

public final class FragmentProximityHelpBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Found by its own ID below the root, like the two text views; bind does not check how they are
   * nested.
   */
  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtWarning;

  private FragmentProximityHelpBinding(@NonNull CardView rootView,
      @NonNull ScrollView containerScroll, @NonNull TextView txtContent,
      @NonNull TextView txtWarning) {
    this.rootView = rootView;
    this.containerScroll = containerScroll;
    this.txtContent = txtContent;
    this.txtWarning = txtWarning;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProximityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProximityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_proximity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProximityHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks with id set to that view's ID; for example, with the scroll view and
    // content present but txt_warning absent, the message ends with id/txt_warning.
    missingId: {
      id = R.id.container_scroll;
      ScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_warning;
      TextView txtWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the CardView cast is the last check.
      return new FragmentProximityHelpBinding((CardView) rootView, containerScroll, txtContent,
          txtWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
