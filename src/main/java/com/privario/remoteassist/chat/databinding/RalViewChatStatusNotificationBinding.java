/*
 * Binds the close button, icon and text of a status notification that is inflated straight into a
 * caller's ViewGroup. The layout has no root of its own, so the parent serves as the binding's
 * root. inflate requires a non-null parent, adds the layout's children to it, then calls bind on
 * that same parent. bind searches the parent's subtree for the three ids and throws on the first
 * one that is absent.
 */
package com.privario.remoteassist.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remoteassist.chat.R;

import java.util.Objects;

/**
 * Binding for ral_view_chat_status_notification, a merge layout inflated into the caller-supplied
 * parent, which is the root.
 */
public final class RalViewChatStatusNotificationBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class. After inflate it is the caller's parent, so getRoot
   * returns that parent and not a view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView viewStatusNotificationImgClose;

  @NonNull
  public final ImageView viewStatusNotificationImgIcon;

  @NonNull
  public final TextView viewStatusNotificationTxtContent;

  private RalViewChatStatusNotificationBinding(@NonNull View rootView,
      @NonNull ImageView viewStatusNotificationImgClose,
      @NonNull ImageView viewStatusNotificationImgIcon,
      @NonNull TextView viewStatusNotificationTxtContent) {
    this.rootView = rootView;
    this.viewStatusNotificationImgClose = viewStatusNotificationImgClose;
    this.viewStatusNotificationImgIcon = viewStatusNotificationImgIcon;
    this.viewStatusNotificationTxtContent = viewStatusNotificationTxtContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RalViewChatStatusNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A layout without its own root can only be inflated into a container. A null parent is
    // rejected at once with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument form attaches to a non-null root, so the notification's views become direct
    // children of parent.
    inflater.inflate(R.layout.ral_view_chat_status_notification, parent);
    // Binding against the parent means the id lookups search everything under it, not just the
    // views this call inflated.
    return bind(parent);
  }

  @NonNull
  public static RalViewChatStatusNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Checks run close, icon, text. The first absent one ends the block and is the id reported
    // below.
    missingId: {
      id = R.id.view_status_notification_img_close;
      ImageView viewStatusNotificationImgClose = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusNotificationImgClose == null) {
        break missingId;
      }

      id = R.id.view_status_notification_img_icon;
      ImageView viewStatusNotificationImgIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusNotificationImgIcon == null) {
        break missingId;
      }

      id = R.id.view_status_notification_txt_content;
      TextView viewStatusNotificationTxtContent = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusNotificationTxtContent == null) {
        break missingId;
      }

      // No cast is applied, so any View can be bound as long as the three children are found
      // beneath it.
      return new RalViewChatStatusNotificationBinding(rootView, viewStatusNotificationImgClose,
          viewStatusNotificationImgIcon, viewStatusNotificationTxtContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
