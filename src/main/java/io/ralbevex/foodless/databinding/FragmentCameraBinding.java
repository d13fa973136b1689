/*
 * Binds the fragment_camera layout, rooted at a ConstraintLayout, to an action text, a camera
 * button and a nested IncludePreviewBinding for an included preview layout. inflate creates the
 * tree and hands it to bind. bind finds the three children by id and either returns a complete
 * binding or throws naming the first one it could not find.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cameraActionText;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final IncludePreviewBinding textureInclude;

  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cameraActionText, @NonNull Button cameraButton,
      @NonNull IncludePreviewBinding textureInclude) {
    this.rootView = rootView;
    this.cameraActionText = cameraActionText;
    this.cameraButton = cameraButton;
    this.textureInclude = textureInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cameraActionText;
      TextView cameraActionText = ViewBindings.findChildViewById(rootView, id);
      if (cameraActionText == null) {
        break missingId;
      }

      id = R.id.cameraButton;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.textureInclude;
      // The include root is read as a plain View and is wrapped by IncludePreviewBinding.bind only
      // after the null check.
      View textureInclude = ViewBindings.findChildViewById(rootView, id);
      if (textureInclude == null) {
        break missingId;
      }
      IncludePreviewBinding binding_textureInclude = IncludePreviewBinding.bind(textureInclude);

      return new FragmentCameraBinding((ConstraintLayout) rootView, cameraActionText, cameraButton,
          binding_textureInclude);
    }
    // Reached only through a break, so id holds the identifier of the missing view, and its
    // resource name forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
