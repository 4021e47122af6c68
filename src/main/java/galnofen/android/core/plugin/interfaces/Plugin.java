/*
 * Root plugin contract. PluginManager calls init once per start, right after it attaches the
 * envars.
 */
package galnofen.android.core.plugin.interfaces;

public interface Plugin {

   void init();
}
