package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {

   /** Call response.showBuiltInView() here to have the takeover shown. */
   void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

   void onTakeoverFail(TakeoverEvent event, TakeoverException exception);

   void onTakeoverDismiss(TakeoverEvent event);
}
