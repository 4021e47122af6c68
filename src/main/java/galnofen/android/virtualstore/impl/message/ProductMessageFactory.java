/*
 * Builds the JSON message for a product grant, of type "product", with the product id, quantity,
 * transaction id and provider.
 */
package galnofen.android.virtualstore.impl.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductMessageFactory {

   /** A product message; a null transactionId is left out. */
   public static JSONObject createProductMessageJson(String productId, int quantity, String transactionId,
         String provider) {
      try {
         return new JSONObject().put("type", "product").put("productId", productId).put("quantity", quantity)
               .put("transactionId", transactionId).put("provider", provider);
      }
      catch (JSONException e) {
         // org.json's checked exception is rethrown unchecked, so callers need no try block.
         throw new IllegalArgumentException(e);
      }
   }
}
