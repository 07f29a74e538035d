/*
 * Binds the fragment_pairing_detection_processors layout, whose root is a ScrollView, to typed
 * fields for a button, a rounded container and its ConstraintLayout content, gradient and
 * guideline views, an anchor image and text, and the scroll view. inflate() builds the tree and
 * always passes it to bind(), which checks each child in field order. The scroll field is the root
 * view itself, so getRoot() and scroll return the same object. A missing child ends binding with a
 * NullPointerException naming its resource.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentPairingDetectionProcessorsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ConstraintLayout containerRoundedContent;

  @NonNull
  public final View gradient;

  @NonNull
  public final View guideline;

  @NonNull
  public final ImageView imgAnchor;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView txtAnchor;

  /**
   * When built by bind(), rootView and scroll are the same object passed twice.
   */
  private FragmentPairingDetectionProcessorsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnContinue, @NonNull RoundedCornerLayout containerRounded,
      @NonNull ConstraintLayout containerRoundedContent, @NonNull View gradient,
      @NonNull View guideline, @NonNull ImageView imgAnchor, @NonNull ScrollView scroll,
      @NonNull TextView txtAnchor) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.containerRounded = containerRounded;
    this.containerRoundedContent = containerRoundedContent;
    this.gradient = gradient;
    this.guideline = guideline;
    this.imgAnchor = imgAnchor;
    this.scroll = scroll;
    this.txtAnchor = txtAnchor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingDetectionProcessorsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingDetectionProcessorsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done separately so that root stays the
    // inflated tree that bind() searches.
    View root = inflater.inflate(R.layout.fragment_pairing_detection_processors, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingDetectionProcessorsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failing check leaves the block with id set to the ID not found. For example, if
    // img_anchor is missing, id is R.id.img_anchor, and the message below names it.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.container_rounded;
      RoundedCornerLayout containerRounded = ViewBindings.findChildViewById(rootView, id);
      if (containerRounded == null) {
        break missingId;
      }

      id = R.id.container_rounded_content;
      ConstraintLayout containerRoundedContent = ViewBindings.findChildViewById(rootView, id);
      if (containerRoundedContent == null) {
        break missingId;
      }

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_anchor;
      ImageView imgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (imgAnchor == null) {
        break missingId;
      }

      // There is no lookup and no null check here. findChildViewById searches only below rootView,
      // so the root's own view is taken by cast instead. A root that is not a ScrollView throws
      // ClassCastException at this point, before txt_anchor is checked.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.txt_anchor;
      TextView txtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (txtAnchor == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so the binding holds the same ScrollView
      // twice.
      return new FragmentPairingDetectionProcessorsBinding((ScrollView) rootView, btnContinue,
          containerRounded, containerRoundedContent, gradient, guideline, imgAnchor, scroll,
          txtAnchor);
    }
    // Converts the failing integer ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
