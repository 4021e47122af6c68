/*
 * Checked error describing why a takeover could not load.
 */
package galnofen.android.takeover.exception;

public class TakeoverException extends Exception {

   public TakeoverException(String message) {
      super(message);
   }

   public TakeoverException(Throwable cause) {
      super(cause);
   }
}
