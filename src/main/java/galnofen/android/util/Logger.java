/*
 * Thin wrapper over android.util.Log with one method per priority, each passing a printf-style
 * message and its arguments to log.
 */
package galnofen.android.util;

import android.util.Log;

/** android.util.Log under the class's simple name; a Throwable is logged with its trace. */
public class Logger {
   private final String tag;

   public Logger(Class<?> type) {
      tag = type.getSimpleName();
   }

   public void d(Object message, Object... args) {
      log(Log.DEBUG, message, args);
   }

   public void i(Object message, Object... args) {
      log(Log.INFO, message, args);
   }

   public void w(Object message, Object... args) {
      log(Log.WARN, message, args);
   }

   public void e(Object message, Object... args) {
      log(Log.ERROR, message, args);
   }

   private void log(int priority, Object message, Object[] args) {
      // The trailing argument, or the message itself when there are no arguments, is the one
      // checked for a Throwable.
      Object last = args.length > 0 ? args[args.length - 1] : message;
      // With arguments, the message is a format string: w("failed: %s", ex) gives "failed: " plus
      // ex's toString, with the stack trace on the following lines. A Throwable passed alone as
      // the message gives an empty text followed by its trace.
      String text = message instanceof Throwable ? ""
            : args.length > 0 ? String.format(String.valueOf(message), args) : String.valueOf(message);
      if (last instanceof Throwable) {
         text += '\n' + Log.getStackTraceString((Throwable) last);
      }
      Log.println(priority, tag, text);
   }
}
