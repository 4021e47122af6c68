/*
 * Supplies fixed configuration strings through the Configuration interface; every getter returns a
 * constant.
 */
package galnofen.unity.androidbridge;

import galnofen.android.core.configuration.Configuration;

public class GalnofenUnityConfig implements Configuration {

    @Override
    public String getApiKey() {
		return "YOUR_API_KEY";
    }

    /**
     * An empty JSON object means no bundle settings are supplied.
     */
    @Override
    public String getBundleConfiguration() {
        return "{}";
    }

    /**
     * Returns JSON whose via object names the caller and platform as unity.
     */
    @Override
    public String getExtraApiParams() {
        return "{\n  \"via\": {\n    \"name\": \"unity\",\n    \"ver\": \"4.4.2\",\n    \"platform\": \"unity\"\n  }\n}";
    }

}
