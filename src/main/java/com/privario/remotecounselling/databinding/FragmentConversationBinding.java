/*
 * Binds the fragment_conversation layout, rooted at a LinearLayout, to typed fields for its
 * toolbar, message list, text entry, send container and send button. Either inflate overload
 * builds the view tree and hands it to bind. bind checks five IDs in order and returns a binding
 * only if all of them are found. getRoot then returns that same LinearLayout.
 */
package com.privario.remotecounselling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecounselling.R;

public final class FragmentConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final FrameLayout containerSendMessage;

  @NonNull
  public final EditText editMessage;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Toolbar toolbar;

  private FragmentConversationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSend, @NonNull FrameLayout containerSendMessage,
      @NonNull EditText editMessage, @NonNull RecyclerView recycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.containerSendMessage = containerSendMessage;
    this.editMessage = editMessage;
    this.recycler = recycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the tree detached while a non-null parent still
    // supplies layout params; a null parent supplies none.
    View root = inflater.inflate(R.layout.fragment_conversation, parent, false);
    // When this is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null breaks to the throw below with id set to the failing ID; lookups
    // stop at the first absent view, so later IDs are not checked.
    missingId: {
      id = R.id.btn_send;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.container_send_message;
      FrameLayout containerSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (containerSendMessage == null) {
        break missingId;
      }

      id = R.id.edit_message;
      EditText editMessage = ViewBindings.findChildViewById(rootView, id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other type fails here with a ClassCastException, but
      // only after all five IDs were found.
      return new FragmentConversationBinding((LinearLayout) rootView, btnSend,
          containerSendMessage, editMessage, recycler, toolbar);
    }
    // Example: if only edit_message is absent, the first two lookups succeed and the message ends
    // with "<package>:id/edit_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
