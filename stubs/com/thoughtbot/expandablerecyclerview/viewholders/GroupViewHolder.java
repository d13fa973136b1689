package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

/**
 * Stands in for thoughtbot's expandablerecyclerview GroupViewHolder, on androidx's RecyclerView:
 * the holder of a group header, whose tap expands or collapses the group.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
  private OnGroupClickListener listener;

  public GroupViewHolder(View itemView) {
    super(itemView);
    itemView.setOnClickListener(v -> {
      int position = getBindingAdapterPosition();
      if (listener != null && position != RecyclerView.NO_POSITION) {
        listener.onGroupClick(position);
      }
    });
  }

  public void setOnGroupClickListener(OnGroupClickListener listener) {
    this.listener = listener;
  }
}
