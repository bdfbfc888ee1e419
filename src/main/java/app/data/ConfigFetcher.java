/*
 * Posts the device id, a metadata value and the app version code as a form to the secondary host,
 * then parses the reply as JSON.
 */
package app.data;

import app.App;
import app.common.FileNameUtils;
import app.util.HttpUtils;
import app.util.AppConfig;
import app.util.MetaDataUtils;

import com.cyrovia.md5.util.Utils;

import java.util.HashMap;
import java.util.Map;

import strings.StringLookup;

import org.json.JSONObject;

public class ConfigFetcher {
    public JSONObject requestInfo() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(StringLookup.lookup("", ""), FileNameUtils.getDeviceId());
            params.put(StringLookup.lookup("", ""),
                    "" + MetaDataUtils.getMetaData(StringLookup.lookup("", "")));
            params.put(StringLookup.lookup("", ""),
                    Utils.getVersionCode(App.context) + "");
            String url = AppConfig.secondaryHost + StringLookup.lookup("", "");

            String result = HttpUtils.postForm(url, params);

            return new JSONObject(result);

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Any network or parse failure yields an empty object, so callers cannot tell a failed
        // request from an empty reply.
        return new JSONObject();
    }
}
