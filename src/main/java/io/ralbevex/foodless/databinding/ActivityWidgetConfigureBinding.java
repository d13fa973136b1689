/*
 * Holds typed references to the views of the activity_widget_configure layout: an autocomplete
 * field, a create button and the included toolbar, which is wrapped in its own binding. inflate
 * builds the layout, attaches the root to the parent itself when asked and hands the tree to bind.
 * bind looks up each required child by id in a fixed order and stops at the first one missing,
 * throwing with its resource name; the root must be a LinearLayout or the cast fails.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class ActivityWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final Button buttonCreate;

  @NonNull
  public final IncludeToolbarBinding include;

  private ActivityWidgetConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull Button buttonCreate,
      @NonNull IncludeToolbarBinding include) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.buttonCreate = buttonCreate;
    this.include = include;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching is done separately below so that bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_widget_configure, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the missing view's id, so the single
    // throw below reports whichever lookup failed first.
    missingId: {
      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.buttonCreate;
      Button buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The included layout's root is wrapped in its own binding rather than exposed as a plain
      // view.
      IncludeToolbarBinding binding_include = IncludeToolbarBinding.bind(include);

      return new ActivityWidgetConfigureBinding((LinearLayout) rootView, autoCompleteTextView,
          buttonCreate, binding_include);
    }
    // getResourceName gives the full name for the message, such as
    // io.ralbevex.foodless:id/buttonCreate when that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
