/*
 * Gives typed access to the camera preview layout from R.layout.include_preview: a PreviewView,
 * two Guideline objects, a TextView and four plain views, all under a ConstraintLayout root. The
 * inflate methods create the tree and pass its root to bind. bind resolves all eight children in
 * order and builds the holder, or throws on the first one not found. Fields are final and
 * non-null, so a holder never exists without all of its views.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class IncludePreviewBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomTransparentOverlay;

  @NonNull
  public final View endView;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView scan;

  @NonNull
  public final View topTransparentOverlay;

  @NonNull
  public final View topView;

  /**
   * Only bind calls this, after every child has passed its null check.
   */
  private IncludePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomTransparentOverlay, @NonNull View endView,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineTop,
      @NonNull PreviewView previewView, @NonNull TextView scan,
      @NonNull View topTransparentOverlay, @NonNull View topView) {
    this.rootView = rootView;
    this.bottomTransparentOverlay = bottomTransparentOverlay;
    this.endView = endView;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.previewView = previewView;
    this.scan = scan;
    this.topTransparentOverlay = topTransparentOverlay;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only for layout params and never attaches. Attaching happens in
   * addView, and only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static IncludePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so a break leaves the id of the missing
    // view for the message below.
    missingId: {
      id = R.id.bottomTransparentOverlay;
      View bottomTransparentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomTransparentOverlay == null) {
        break missingId;
      }

      id = R.id.endView;
      View endView = ViewBindings.findChildViewById(rootView, id);
      if (endView == null) {
        break missingId;
      }

      // Guideline objects are looked up like ordinary children and must exist in the layout for
      // bind to succeed.
      id = R.id.guidelineBottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.topTransparentOverlay;
      View topTransparentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (topTransparentOverlay == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The root is cast, not searched. A root that is not a ConstraintLayout throws
      // ClassCastException here, after all lookups have passed.
      return new IncludePreviewBinding((ConstraintLayout) rootView, bottomTransparentOverlay,
          endView, guidelineBottom, guidelineTop, previewView, scan, topTransparentOverlay,
          topView);
    }
    // Turns the failing id into its resource name. Only the first missing view in lookup order is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
