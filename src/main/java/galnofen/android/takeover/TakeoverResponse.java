/*
 * Flag that a TakeoverCallback sets through showBuiltInView to ask for the built-in view. It stays
 * false until then.
 */
package galnofen.android.takeover;

public class TakeoverResponse {
   private volatile boolean showBuiltInView;

   public void showBuiltInView() {
      showBuiltInView = true;
   }

   public boolean isShowBuiltInView() {
      return showBuiltInView;
   }
}
