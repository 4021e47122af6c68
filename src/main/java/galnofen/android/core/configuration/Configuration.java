package galnofen.android.core.configuration;

/** The bundle configuration: a JSON object of plugin name to envars. */
public interface Configuration {

   String getApiKey();

   String getBundleConfiguration();

   String getExtraApiParams();
}
