/*
 * Binds the multiple-choice answer layout. Its content is inflated into a parent that the caller
 * supplies, and that parent becomes the root. bind then finds the RecyclerView of options and the
 * instruction text inside it. If either view is missing, it throws an exception naming the ID it
 * could not find.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.questionnaire.R;

import java.util.Objects;

public final class ViewAnswerMultiChoiceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerOptions;

  @NonNull
  public final TextView txtInstruction;

  private ViewAnswerMultiChoiceBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerOptions, @NonNull TextView txtInstruction) {
    this.rootView = rootView;
    this.recyclerOptions = recyclerOptions;
    this.txtInstruction = txtInstruction;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnswerMultiChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, because the layout content is attached directly to
    // parent.
    Objects.requireNonNull(parent, "parent");
    // Attaches the inflated views to parent. The binding is built on parent, so getRoot returns
    // the caller's view.
    inflater.inflate(R.layout.view_answer_multi_choice, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAnswerMultiChoiceBinding bind(@NonNull View rootView) {
    // The ID of the current lookup stays in this variable so the code after the labeled block can
    // name it if the lookup fails. The RecyclerView is looked up before the instruction text.
    int id;
    missingId: {
      id = R.id.recycler_options;
      RecyclerView recyclerOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOptions == null) {
        break missingId;
      }

      id = R.id.txt_instruction;
      TextView txtInstruction = ViewBindings.findChildViewById(rootView, id);
      if (txtInstruction == null) {
        break missingId;
      }

      return new ViewAnswerMultiChoiceBinding(rootView, recyclerOptions, txtInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
