/*
 * Binds the fragment_chart layout, rooted at a ConstraintLayout, to a PieChartView, a placeholder
 * text and a nested GraphLegendBinding for an included legend. bind looks up the included root
 * first and wraps it, then checks the chart and the placeholder, throwing with the first missing
 * id. inflate inflates the layout and delegates to bind.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lecho.lib.hellocharts.view.PieChartView;

import io.ralbevex.foodless.R;

public final class FragmentChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GraphLegendBinding includeGraph;

  @NonNull
  public final PieChartView pieChart;

  @NonNull
  public final TextView placeholderText;

  private FragmentChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull GraphLegendBinding includeGraph, @NonNull PieChartView pieChart,
      @NonNull TextView placeholderText) {
    this.rootView = rootView;
    this.includeGraph = includeGraph;
    this.pieChart = pieChart;
    this.placeholderText = placeholderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only. When attachToParent is true, it must be non-null
    // for addView to succeed.
    View root = inflater.inflate(R.layout.fragment_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.includeGraph;
      View includeGraph = ViewBindings.findChildViewById(rootView, id);
      if (includeGraph == null) {
        break missingId;
      }
      // The legend binding is built before pieChart and placeholderText are checked, so it is
      // created even when bind later throws for one of them.
      GraphLegendBinding binding_includeGraph = GraphLegendBinding.bind(includeGraph);

      id = R.id.pieChart;
      PieChartView pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.placeholderText;
      TextView placeholderText = ViewBindings.findChildViewById(rootView, id);
      if (placeholderText == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException for any other type.
      return new FragmentChartBinding((ConstraintLayout) rootView, binding_includeGraph, pieChart,
          placeholderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name, such as one ending in :id/pieChart, rather than the raw
    // integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
