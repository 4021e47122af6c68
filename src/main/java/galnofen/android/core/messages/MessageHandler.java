package galnofen.android.core.messages;

import org.json.JSONObject;

/** Implemented and registered by the app. */
public interface MessageHandler {

   void handleMessage(JSONObject message);
}
