/*
 * Binds the widget_row_preview resource, which holds the same three child ids as the regular row
 * (days-left text, image, text) under a root LinearLayout. inflate creates the root detached and
 * passes it to bind. bind looks up each child and throws a NullPointerException with the resource
 * name of the first one absent.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class WidgetRowPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetDaysLeft;

  @NonNull
  public final ImageView widgetImage;

  @NonNull
  public final TextView widgetText;

  private WidgetRowPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetDaysLeft, @NonNull ImageView widgetImage,
      @NonNull TextView widgetText) {
    this.rootView = rootView;
    this.widgetDaysLeft = widgetDaysLeft;
    this.widgetImage = widgetImage;
    this.widgetText = widgetText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRowPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRowPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call yields the inflated row itself. Attaching happens only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_row_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRowPreviewBinding bind(@NonNull View rootView) {
    // On a missing child, the id of the missing view is reported.
    int id;
    // id is reassigned before every lookup, so when a lookup returns null and breaks out, id still
    // identifies that view. For example, a layout lacking only widget_text passes the first two
    // checks and reports widget_text.
    missingId: {
      id = R.id.widget_days_left;
      TextView widgetDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (widgetDaysLeft == null) {
        break missingId;
      }

      id = R.id.widget_image;
      ImageView widgetImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetImage == null) {
        break missingId;
      }

      id = R.id.widget_text;
      TextView widgetText = ViewBindings.findChildViewById(rootView, id);
      if (widgetText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast requires the root to be a
      // LinearLayout, or a ClassCastException is thrown.
      return new WidgetRowPreviewBinding((LinearLayout) rootView, widgetDaysLeft, widgetImage,
          widgetText);
    }
    // The numeric id is converted to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
