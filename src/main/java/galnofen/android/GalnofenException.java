/*
 * Checked error for a bundle that will not parse or for a plugin name that was never started.
 */
package galnofen.android;

public class GalnofenException extends Exception {

   public GalnofenException(String message) {
      super(message);
   }

   public GalnofenException(String message, Throwable cause) {
      super(message, cause);
   }
}
