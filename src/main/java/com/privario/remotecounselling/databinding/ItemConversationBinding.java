/*
 * Binds the item_conversation layout, a ConstraintLayout root with two images and four text views,
 * to typed fields. Either inflate overload builds the tree and passes it to bind. bind looks up
 * six IDs in a fixed order and builds the binding only when every one is present. Callers then
 * reach each child through these final fields instead of looking it up again.
 */
package com.privario.remotecounselling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecounselling.R;

public final class ItemConversationBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return that type and callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgHighlight;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtClinic;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  private ItemConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgHighlight, @NonNull ImageView imgIcon, @NonNull TextView txtClinic,
      @NonNull TextView txtDate, @NonNull TextView txtMessage, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgHighlight = imgHighlight;
    this.imgIcon = imgIcon;
    this.txtClinic = txtClinic;
    this.txtDate = txtDate;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the item's root gets no layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation leaves it to the caller to decide when the view is added;
    // with a non-null parent the inflated root still gets layout params for that parent.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks straight to the throw with id still set, so no later IDs are looked up.
    missingId: {
      id = R.id.img_highlight;
      ImageView imgHighlight = ViewBindings.findChildViewById(rootView, id);
      if (imgHighlight == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txt_clinic;
      TextView txtClinic = ViewBindings.findChildViewById(rootView, id);
      if (txtClinic == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast runs only after all six views are found; a root of any other type then fails with
      // a ClassCastException.
      return new ItemConversationBinding((ConstraintLayout) rootView, imgHighlight, imgIcon,
          txtClinic, txtDate, txtMessage, txtTitle);
    }
    // For instance, if txt_date is the first missing ID, the three lookups before it succeed and
    // the exception message ends with "<package>:id/txt_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
