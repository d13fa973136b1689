/*
 * Holds typed references to the views of the dialog_multiple_text_lines layout: a text field named
 * productName and a RecyclerView. inflate creates the layout without the inflater attaching it,
 * adds it to the parent when asked and passes it to bind. bind resolves the field first and the
 * list second, and throws a NullPointerException naming the first view that is missing.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import io.ralbevex.foodless.R;

public final class DialogMultipleTextLinesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText productName;

  @NonNull
  public final RecyclerView recycler;

  private DialogMultipleTextLinesBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText productName, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.productName = productName;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultipleTextLinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultipleTextLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_multiple_text_lines, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultipleTextLinesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so a break reports exactly the view that was
    // not found.
    missingId: {
      id = R.id.productName;
      TextInputEditText productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new DialogMultipleTextLinesBinding((LinearLayout) rootView, productName, recycler);
    }
    // If productName is missing, recycler is never looked up, and the message names
    // io.ralbevex.foodless:id/productName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
