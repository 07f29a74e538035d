/*
 * Holds typed references to the footer layout's root FrameLayout and its single label. Both
 * inflate overloads reach bind, which looks up the label by id and either builds the binding or
 * throws. Because of that, an instance never holds a null view.
 */
package com.privario.remoteassist.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remoteassist.chat.R;

/**
 * Binding for the item_chat_footer layout: one label under the chat messages.
 */
public final class ItemChatFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView footerLabel;

  private ItemChatFooterBinding(@NonNull FrameLayout rootView, @NonNull TextView footerLabel) {
    this.rootView = rootView;
    this.footerLabel = footerLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no container to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the layout's own root comes back rather than the
    // parent. When attachToParent is true it is added afterwards, and a null parent then fails at
    // addView.
    View root = inflater.inflate(R.layout.item_chat_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatFooterBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still holding the id being
    // searched, so the exception below names exactly the view that was missing.
    missingId: {
      id = R.id.footer_label;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout; binding any other view type throws
      // ClassCastException here.
      return new ItemChatFooterBinding((FrameLayout) rootView, footerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
