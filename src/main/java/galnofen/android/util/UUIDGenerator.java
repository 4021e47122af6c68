/*
 * Returns a random UUID from UUID.randomUUID as a 36-character string in 8-4-4-4-12 form.
 */
package galnofen.android.util;

import java.util.UUID;

public final class UUIDGenerator {

   public static String generateSecureUUID() {
      return UUID.randomUUID().toString();
   }
}
