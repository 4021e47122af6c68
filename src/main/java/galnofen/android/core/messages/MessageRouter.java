/*
 * Delivers a JSON message to every registered handler in registration order. With no handler
 * registered, the message is only logged as dropped.
 */
package galnofen.android.core.messages;

import org.json.JSONObject;

import java.util.List;

import galnofen.android.util.Logger;

public final class MessageRouter {
   private static final Logger log = new Logger(MessageRouter.class);

   public static void routeMessage(JSONObject message, MessageHandlerRegistry registry) {
      List<MessageHandler> handlers = registry.getHandlers();
      if (handlers.isEmpty()) {
         log.w("No message handler registered: dropped %s", message);
      }
      for (MessageHandler handler : handlers) {
         // An exception thrown by one handler propagates, and the handlers after it are not
         // called.
         handler.handleMessage(message);
      }
   }
}
