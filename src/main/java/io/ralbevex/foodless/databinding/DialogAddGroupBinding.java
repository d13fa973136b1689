/*
 * Holds typed references to the views of the dialog_add_group layout: the group name field and the
 * input layout around it. inflate builds the layout without letting the inflater attach it, adds
 * the root to the parent itself when asked and then calls bind. bind finds both children by id and
 * throws a NullPointerException naming the first one missing.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.ralbevex.foodless.R;

public final class DialogAddGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText groupName;

  @NonNull
  public final TextInputLayout groupNameLayout;

  private DialogAddGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText groupName, @NonNull TextInputLayout groupNameLayout) {
    this.rootView = rootView;
    this.groupName = groupName;
    this.groupNameLayout = groupNameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching is handled below.
    View root = inflater.inflate(R.layout.dialog_add_group, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddGroupBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and leaves id holding the missing view's id
    // for the message below.
    missingId: {
      id = R.id.groupName;
      TextInputEditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.groupNameLayout;
      TextInputLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      return new DialogAddGroupBinding((LinearLayout) rootView, groupName, groupNameLayout);
    }
    // With groupNameLayout missing, for example, the message names
    // io.ralbevex.foodless:id/groupNameLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
