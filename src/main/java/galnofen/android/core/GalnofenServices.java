/*
 * Holds the message handler registry shared by the app and the plugins. Each Galnofen instance
 * owns its own, so handlers registered before a re-init are not on the new registry.
 */
package galnofen.android.core;

import galnofen.android.core.messages.MessageHandlerRegistry;

public class GalnofenServices {
   private final MessageHandlerRegistry messageHandlerRegistry = new MessageHandlerRegistry();

   public MessageHandlerRegistry getMessageHandlerRegistry() {
      return messageHandlerRegistry;
   }
}
