package com.nabinbhandari.android.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for nabinbhandari's android-permissions Permissions (not served), on the platform's
 * runtime permissions: what is granted is reported at once; the rest is asked for through the
 * activity that the context belongs to (after the rationale dialog, where the platform says a
 * rationale should be shown), and the answer goes to the handler. A context without an activity
 * cannot ask, so its missing permissions count as denied.
 */
public class Permissions {
  private static final AtomicInteger requests = new AtomicInteger();

  public static void check(Context context, String[] permissions, String rationale,
      Options options, PermissionHandler handler) {
    ArrayList<String> missing = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) {
        missing.add(permission);
      }
    }
    if (missing.isEmpty()) {
      handler.onGranted();
      return;
    }
    ComponentActivity activity = activityOf(context);
    // A context without an activity gets a denial here, whereas the library asks through an
    // activity of its own from any context.
    if (activity == null) {
      handler.onDenied(context, missing);
      return;
    }
    boolean showRationale = false;
    for (String permission : missing) {
      showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
    if (rationale != null && showRationale) {
      new AlertDialog.Builder(activity)
          .setTitle(options == null ? null : options.rationaleDialogTitle)
          .setMessage(rationale)
          .setPositiveButton(android.R.string.ok, (dialog, which) -> request(activity, missing, handler))
          .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.onDenied(activity, missing))
          .show();
    } else {
      request(activity, missing, handler);
    }
  }

  private static void request(ComponentActivity activity, ArrayList<String> missing,
      PermissionHandler handler) {
    ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
    launcher[0] = activity.getActivityResultRegistry().register(
        "permissions#" + requests.incrementAndGet(),
        new ActivityResultContracts.RequestMultiplePermissions(),
        result -> {
          launcher[0].unregister();
          ArrayList<String> denied = new ArrayList<>();
          for (String permission : missing) {
            if (!Boolean.TRUE.equals(result.get(permission))) {
              denied.add(permission);
            }
          }
          if (denied.isEmpty()) {
            handler.onGranted();
          } else {
            handler.onDenied(activity, denied);
          }
        });
    launcher[0].launch(missing.toArray(new String[0]));
  }

  private static ComponentActivity activityOf(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof ComponentActivity) {
        return (ComponentActivity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  /** The request's options: the rationale dialog's title. */
  public static class Options {
    private String rationaleDialogTitle;

    public Options setRationaleDialogTitle(String rationaleDialogTitle) {
      this.rationaleDialogTitle = rationaleDialogTitle;
      return this;
    }
  }
}
