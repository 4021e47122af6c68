/*
 * Looks up string values in an optional JSON object. For {"level_up": "42"}, map("level_up") gives
 * "42", while an unknown key, or a null object, gives null.
 */
package galnofen.android.util;

import org.json.JSONObject;

public class Mappings {
   private final JSONObject json;

   public Mappings(JSONObject json) {
      this.json = json;
   }

   public String map(String key) {
      return json == null ? null : json.optString(key, null);
   }
}
