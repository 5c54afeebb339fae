/*
 * Small Android helpers: an API level check, extraction of the first run of decimal digits from a
 * string, and a check that the current process holds a set of permissions.
 */
package com.kwai.network.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

public class SystemUtils {
  public static boolean isSdkAtLeast(int version) {
    return Build.VERSION.SDK_INT >= version;
  }

  public static long lastRunTime;

  public static String extractNumber(String content, String start) {
    if (start == null) {
      start = "";
    }
    int startPos = -1;
    int endPos = -1;
    final int scanStart = start.length();
    // Only the length of start is used, as the number of characters to skip; content "ver 12.3"
    // with start "ver" begins scanning at index 3, finds 1 at 4 and stops at the dot, giving "12".
    for (int i = scanStart; i < content.length(); ++i) {
      final char c = content.charAt(i);
      if (c >= '0' && c <= '9') {
        if (startPos == -1) {
          startPos = i;
        }
      } else {
        if (startPos != -1) {
          endPos = i;
          break;
        }
      }
    }
    if (startPos == -1) {
      return null;
    }
    if (endPos == -1) {
      return content.substring(startPos);
    }
    return content.substring(startPos, endPos);
  }

  public static boolean hasPermissions(Context context, @NonNull String... permissions) {
    if (context == null) {
      return false;
    }
    try {
      // An empty list returns true, any denied permission returns false, and an exception from
      // checkPermission is swallowed, leaving the result true.
      for (String permission : permissions) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid())
            == PackageManager.PERMISSION_DENIED) {
          return false;
        }
      }
    } catch (Exception e) {
    }
    return true;
  }
}
