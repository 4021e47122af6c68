/*
 * Tells whether the calling process currently has foreground importance, by finding its own pid
 * among the running app processes.
 */
package galnofen.android.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class ProcessUtil {

   public static boolean isCurrentProcessInForeground(Context context) {
      List<RunningAppProcessInfo> processes = ((ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
      if (processes != null) {
         for (RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
               // Only IMPORTANCE_FOREGROUND counts, so a visible or service process returns false.
               return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
         }
      }
      // A null process list, or a pid that is not in it, also gives false.
      return false;
   }
}
