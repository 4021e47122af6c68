/*
 * Per-request record of the requesting activity and of the takeover exceptions reported for it.
 * The list is copy-on-write, so exceptions can be added while another thread reads it, and
 * getExceptions returns the live list. Galnofen adds one entry on its own failure path.
 */
package galnofen.android.takeover;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.takeover.exception.TakeoverException;

public class TakeoverEvent {
   private final Activity activity;
   private final List<TakeoverException> exceptions = new CopyOnWriteArrayList<TakeoverException>();

   public TakeoverEvent(Activity activity) {
      this.activity = activity;
   }

   public Activity getActivity() {
      return activity;
   }

   public void addException(TakeoverException exception) {
      exceptions.add(exception);
   }

   public List<TakeoverException> getExceptions() {
      return exceptions;
   }
}
