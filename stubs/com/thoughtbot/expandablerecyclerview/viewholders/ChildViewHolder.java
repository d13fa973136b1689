package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for thoughtbot's expandablerecyclerview ChildViewHolder, on androidx's RecyclerView:
 * the holder of one child row.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {
  public ChildViewHolder(View itemView) {
    super(itemView);
  }
}
