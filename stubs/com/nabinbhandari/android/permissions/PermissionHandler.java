package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stands in for nabinbhandari's android-permissions PermissionHandler (not served): told by
 * {@link Permissions#check} whether the permissions were granted.
 */
public abstract class PermissionHandler {
  public abstract void onGranted();

  public abstract void onDenied(Context context, ArrayList<String> deniedPermissions);
}
