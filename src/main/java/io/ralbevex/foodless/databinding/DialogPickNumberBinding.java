/*
 * Holds typed references to the views of the dialog_pick_number layout: an info text and a
 * NumberPicker. inflate creates the layout, adds it to the parent itself only when asked and
 * passes the root to bind. bind looks up both children by id and throws a NullPointerException
 * naming the first one missing; the root is cast to LinearLayout.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class DialogPickNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final NumberPicker numberPicker;

  private DialogPickNumberBinding(@NonNull LinearLayout rootView, @NonNull TextView infoText,
      @NonNull NumberPicker numberPicker) {
    this.rootView = rootView;
    this.infoText = infoText;
    this.numberPicker = numberPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not allowed to attach the view; a requested attachment happens on the next
    // lines.
    View root = inflater.inflate(R.layout.dialog_pick_number, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickNumberBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here with id set to that view, skipping construction.
    missingId: {
      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.numberPicker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      return new DialogPickNumberBinding((LinearLayout) rootView, infoText, numberPicker);
    }
    // For a missing picker the message names io.ralbevex.foodless:id/numberPicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
