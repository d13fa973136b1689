/*
 * Binds the fragment_expiration_scan layout, rooted at a LinearLayout, to twelve members: four
 * buttons, four Chip views, a TextSwitcher, an ImageView, a TextView and a nested
 * IncludePreviewBinding for an included preview. Both inflate overloads inflate the layout and
 * then call bind. bind looks the members up in a fixed order and either constructs the binding or
 * throws naming the first missing id. The constructor is private, so bind is the only way to
 * obtain an instance, and every field is non-null.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;

import io.ralbevex.foodless.R;

public final class FragmentExpirationScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonHelp;

  @NonNull
  public final Button buttonScanAgain;

  @NonNull
  public final Button chooseDate;

  @NonNull
  public final TextSwitcher label;

  /**
   * Holds a binding for the included preview layout, not a view; it is built from the include's
   * root during bind.
   */
  @NonNull
  public final IncludePreviewBinding previewBinding;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Chip scanForAllChip;

  @NonNull
  public final ImageView scanInfoImage;

  @NonNull
  public final TextView scanInfoText;

  @NonNull
  public final Chip scanningDateFormatChip;

  @NonNull
  public final Chip scanningFrameCount;

  @NonNull
  public final Chip scanningRangeChip;

  /**
   * Parameters follow the field order, which is alphabetical by id. Several parameters share a
   * type, so bind must pass arguments in exactly this order, since a swap would still compile.
   */
  private FragmentExpirationScanBinding(@NonNull LinearLayout rootView, @NonNull Button buttonHelp,
      @NonNull Button buttonScanAgain, @NonNull Button chooseDate, @NonNull TextSwitcher label,
      @NonNull IncludePreviewBinding previewBinding, @NonNull Button saveButton,
      @NonNull Chip scanForAllChip, @NonNull ImageView scanInfoImage,
      @NonNull TextView scanInfoText, @NonNull Chip scanningDateFormatChip,
      @NonNull Chip scanningFrameCount, @NonNull Chip scanningRangeChip) {
    this.rootView = rootView;
    this.buttonHelp = buttonHelp;
    this.buttonScanAgain = buttonScanAgain;
    this.chooseDate = chooseDate;
    this.label = label;
    this.previewBinding = previewBinding;
    this.saveButton = saveButton;
    this.scanForAllChip = scanForAllChip;
    this.scanInfoImage = scanInfoImage;
    this.scanInfoText = scanInfoText;
    this.scanningDateFormatChip = scanningDateFormatChip;
    this.scanningFrameCount = scanningFrameCount;
    this.scanningRangeChip = scanningRangeChip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpirationScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot() to its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpirationScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout parameters. Attaching is done by addView below when
    // requested, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_expiration_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpirationScanBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block holds all twelve lookups. Each null result breaks out with id set to the
    // view that failed, so lookup order decides which missing view is reported first.
    missingId: {
      id = R.id.buttonHelp;
      Button buttonHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelp == null) {
        break missingId;
      }

      id = R.id.buttonScanAgain;
      Button buttonScanAgain = ViewBindings.findChildViewById(rootView, id);
      if (buttonScanAgain == null) {
        break missingId;
      }

      id = R.id.chooseDate;
      Button chooseDate = ViewBindings.findChildViewById(rootView, id);
      if (chooseDate == null) {
        break missingId;
      }

      id = R.id.label;
      TextSwitcher label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.previewBinding;
      View previewBinding = ViewBindings.findChildViewById(rootView, id);
      if (previewBinding == null) {
        break missingId;
      }
      // The include is wrapped right after its null check, so IncludePreviewBinding.bind runs even
      // if a later lookup such as saveButton fails.
      IncludePreviewBinding binding_previewBinding = IncludePreviewBinding.bind(previewBinding);

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scanForAllChip;
      Chip scanForAllChip = ViewBindings.findChildViewById(rootView, id);
      if (scanForAllChip == null) {
        break missingId;
      }

      id = R.id.scanInfoImage;
      ImageView scanInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (scanInfoImage == null) {
        break missingId;
      }

      id = R.id.scanInfoText;
      TextView scanInfoText = ViewBindings.findChildViewById(rootView, id);
      if (scanInfoText == null) {
        break missingId;
      }

      id = R.id.scanningDateFormatChip;
      Chip scanningDateFormatChip = ViewBindings.findChildViewById(rootView, id);
      if (scanningDateFormatChip == null) {
        break missingId;
      }

      id = R.id.scanningFrameCount;
      Chip scanningFrameCount = ViewBindings.findChildViewById(rootView, id);
      if (scanningFrameCount == null) {
        break missingId;
      }

      id = R.id.scanningRangeChip;
      Chip scanningRangeChip = ViewBindings.findChildViewById(rootView, id);
      if (scanningRangeChip == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise. Arguments
      // follow the constructor's parameter order.
      return new FragmentExpirationScanBinding((LinearLayout) rootView, buttonHelp, buttonScanAgain,
          chooseDate, label, binding_previewBinding, saveButton, scanForAllChip, scanInfoImage,
          scanInfoText, scanningDateFormatChip, scanningFrameCount, scanningRangeChip);
    }
    // Only reached via break. getResourceName yields a name such as one ending in
    // :id/scanInfoText, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
