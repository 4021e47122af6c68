/*
 * Ordered, copy-on-write list of app message handlers. A handler may register while MessageRouter
 * iterates, and the running loop keeps its snapshot. Duplicates are kept, so a handler registered
 * twice gets each message twice.
 */
package galnofen.android.core.messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageHandlerRegistry {
   private final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();

   public void register(MessageHandler handler) {
      handlers.add(handler);
   }

   public List<MessageHandler> getHandlers() {
      return handlers;
   }
}
