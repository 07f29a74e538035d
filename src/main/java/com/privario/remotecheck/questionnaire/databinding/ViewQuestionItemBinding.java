/*
 * Binds the views of the view_question_item layout to typed fields, inflating that layout straight
 * into a parent given by the caller. inflate adds the layout's views to the parent and then bind
 * looks up eight required IDs beneath that parent, so the binding's root is the parent itself
 * rather than a new view. A missing ID stops binding with a NullPointerException that names the
 * ID. On success every field is non-null and fixed for the life of the binding.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.questionnaire.R;

import java.util.Objects;

public final class ViewQuestionItemBinding implements ViewBinding {
  /**
   * Holds the view that was bound, which after inflate is the caller's parent; it is typed View
   * because bind applies no cast to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final LinearLayout containerAnswer;

  @NonNull
  public final FrameLayout containerAnswerView;

  @NonNull
  public final LinearLayout containerQuestion;

  @NonNull
  public final TextView txtQuestion;

  @NonNull
  public final TextView txtSectionDetails;

  @NonNull
  public final TextView txtSectionTitle;

  @NonNull
  public final View viewFill;

  private ViewQuestionItemBinding(@NonNull View rootView, @NonNull Button btnContinue,
      @NonNull LinearLayout containerAnswer, @NonNull FrameLayout containerAnswerView,
      @NonNull LinearLayout containerQuestion, @NonNull TextView txtQuestion,
      @NonNull TextView txtSectionDetails, @NonNull TextView txtSectionTitle,
      @NonNull View viewFill) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.containerAnswer = containerAnswer;
    this.containerAnswerView = containerAnswerView;
    this.containerQuestion = containerQuestion;
    this.txtQuestion = txtQuestion;
    this.txtSectionDetails = txtSectionDetails;
    this.txtSectionTitle = txtSectionTitle;
    this.viewFill = viewFill;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is added to it and it is then the root for every
    // lookup.
    Objects.requireNonNull(parent, "parent");
    // Passing a non-null parent with no attach flag makes the inflater add the layout's views to
    // parent, so the caller must not add them again.
    inflater.inflate(R.layout.view_question_item, parent);
    // Binding parent rather than an inflated child means the lookups search under the whole
    // parent, and getRoot returns the parent.
    return bind(parent);
  }

  @NonNull
  public static ViewQuestionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block to the throw below and skips the return; id
    // still holds the ID just tried, so the message names the first missing view in this order.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.container_answer;
      LinearLayout containerAnswer = ViewBindings.findChildViewById(rootView, id);
      if (containerAnswer == null) {
        break missingId;
      }

      id = R.id.container_answer_view;
      FrameLayout containerAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (containerAnswerView == null) {
        break missingId;
      }

      id = R.id.container_question;
      LinearLayout containerQuestion = ViewBindings.findChildViewById(rootView, id);
      if (containerQuestion == null) {
        break missingId;
      }

      id = R.id.txt_question;
      TextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestion == null) {
        break missingId;
      }

      id = R.id.txt_section_details;
      TextView txtSectionDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionDetails == null) {
        break missingId;
      }

      id = R.id.txt_section_title;
      TextView txtSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTitle == null) {
        break missingId;
      }

      id = R.id.view_fill;
      View viewFill = ViewBindings.findChildViewById(rootView, id);
      if (viewFill == null) {
        break missingId;
      }

      return new ViewQuestionItemBinding(rootView, btnContinue, containerAnswer,
          containerAnswerView, containerQuestion, txtQuestion, txtSectionDetails, txtSectionTitle,
          viewFill);
    }
    // getResourceName gives the full name of the ID, for example "<package>:id/txt_question" when
    // that is the first lookup to fail, and it throws Resources.NotFoundException if the ID is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
