package com.thoughtbot.expandablerecyclerview.listeners;

/** Stands in for thoughtbot's expandablerecyclerview OnGroupClickListener: a header was tapped. */
public interface OnGroupClickListener {
  /** Returns whether the group is expanded after the click. */
  boolean onGroupClick(int flatPos);
}
