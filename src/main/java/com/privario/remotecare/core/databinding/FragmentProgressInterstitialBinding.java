/*
 * Binds the progress interstitial layout: a LinearLayout root holding an action button, a toolbar,
 * a title, content text and a LocusHighlightView. Each inflate overload creates the root
 * unattached, adds it to a parent when asked, and then calls bind. bind resolves the five children
 * in a fixed order. It throws NullPointerException naming the first id it cannot find, so a
 * returned binding holds all five views.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;
import com.privario.remotecheck.core.view.LocusHighlightView;

/**
 * Binding for the fragment_progress_interstitial layout, in the shape the Android build generates.
 */
public final class FragmentProgressInterstitialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as LocusHighlightView, so the view found under this id must be that class for the
   * assignment in bind to hold.
   */
  @NonNull
  public final LocusHighlightView viewLocusHighlight;

  private FragmentProgressInterstitialBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAction,
      @NonNull Toolbar toolbar,
      @NonNull TextView txtContent,
      @NonNull TextView txtTitle,
      @NonNull LocusHighlightView viewLocusHighlight) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.toolbar = toolbar;
    this.txtContent = txtContent;
    this.txtTitle = txtTitle;
    this.viewLocusHighlight = viewLocusHighlight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent shape the root's layout params while keeping the
    // root as the returned view. The explicit addView below is the only attaching step.
    View root = inflater.inflate(R.layout.fragment_progress_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressInterstitialBinding bind(@NonNull View rootView) {
    int id;
    // Order is action button, toolbar, content, title, highlight view. A layout missing the
    // content text and the highlight view reports only the content text's id.
    missingId: {
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Checked last, so this lookup runs only once the other four children were found.
      id = R.id.view_locus_highlight;
      LocusHighlightView viewLocusHighlight = ViewBindings.findChildViewById(rootView, id);
      if (viewLocusHighlight == null) {
        break missingId;
      }

      // The root must be a LinearLayout; other root types throw ClassCastException here instead of
      // the missing-view exception.
      return new FragmentProgressInterstitialBinding((LinearLayout) rootView, btnAction, toolbar, txtContent, txtTitle, viewLocusHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
