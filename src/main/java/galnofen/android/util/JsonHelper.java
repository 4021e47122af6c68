/*
 * Helpers for reading nested JSON with defaults and for turning an Android Bundle into a
 * JSONObject. traverse walks a key path and wraps the result in a Node, whose accessors fall back
 * to the given default for a missing or mistyped value.
 */
package galnofen.android.util;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public final class JsonHelper {

   public static Node traverse(JSONObject json, String... path) {
      Object node = json;
      // A step into anything but a JSON object yields null and stays null. For {"a": 1}, the path
      // a, b ends at null and asString returns the default. An empty path returns the root itself.
      for (String key : path) {
         node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
      }
      return new Node(node);
   }

   /** A string that holds a JSON object or array becomes that object. */
   public static JSONObject fromBundle(Bundle bundle) {
      Map<String, Object> values = new HashMap<String, Object>();
      // A null bundle gives an empty object.
      if (bundle != null) {
         for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
               // Only objects and arrays replace the string. "42" parses to a number but stays the
               // string "42", and text that is not JSON throws and is kept as it is.
               Object parsed = value instanceof String ? new JSONTokener((String) value).nextValue() : null;
               value = parsed instanceof JSONObject || parsed instanceof JSONArray ? parsed : value;
            }
            catch (JSONException e) {
               // not JSON: kept as the string
            }
            values.put(key, value);
         }
      }
      return new JSONObject(values);
   }

   public static class Node {
      private final Object value;

      Node(Object value) {
         this.value = value;
      }

      public String asString(String def) {
         // JSON null counts as missing. Other values use toString, so a stored 42 gives "42".
         return value == null || value == JSONObject.NULL ? def : value.toString();
      }

      public JSONObject asJSONObject(JSONObject def) {
         return value instanceof JSONObject ? (JSONObject) value : def;
      }
   }
}
