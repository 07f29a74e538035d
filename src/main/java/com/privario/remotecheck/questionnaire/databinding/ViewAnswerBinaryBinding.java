/*
 * Binds the binary answer layout. Its content is inflated directly into a parent that the caller
 * supplies, and that parent then serves as the binding's root. bind looks up two toggle buttons, a
 * supplementary answer text field and a Space inside the root, in that order. The first one it
 * cannot find makes it throw an exception naming that ID.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Space;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.questionnaire.R;

import java.util.Objects;

public final class ViewAnswerBinaryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ToggleButton btnToggle1;

  @NonNull
  public final ToggleButton btnToggle2;

  @NonNull
  public final EditText editSupplementaryAnswer;

  @NonNull
  public final Space space;

  private ViewAnswerBinaryBinding(@NonNull View rootView, @NonNull ToggleButton btnToggle1,
      @NonNull ToggleButton btnToggle2, @NonNull EditText editSupplementaryAnswer,
      @NonNull Space space) {
    this.rootView = rootView;
    this.btnToggle1 = btnToggle1;
    this.btnToggle2 = btnToggle2;
    this.editSupplementaryAnswer = editSupplementaryAnswer;
    this.space = space;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnswerBinaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The inflated views are added straight into parent, so a null parent is rejected here with
    // the message "parent" before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // Calling the two-argument inflate with a non-null root attaches the inflated content to
    // parent. The binding is then built on parent itself, so getRoot returns the caller's view
    // rather than a new one.
    inflater.inflate(R.layout.view_answer_binary, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAnswerBinaryBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the code after the labeled block can report the missing
    // view. All four views are required, and the search stops at the first one that is absent.
    int id;
    missingId: {
      id = R.id.btn_toggle_1;
      ToggleButton btnToggle1 = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle1 == null) {
        break missingId;
      }

      id = R.id.btn_toggle_2;
      ToggleButton btnToggle2 = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle2 == null) {
        break missingId;
      }

      id = R.id.edit_supplementary_answer;
      EditText editSupplementaryAnswer = ViewBindings.findChildViewById(rootView, id);
      if (editSupplementaryAnswer == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      return new ViewAnswerBinaryBinding(rootView, btnToggle1, btnToggle2, editSupplementaryAnswer,
          space);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
