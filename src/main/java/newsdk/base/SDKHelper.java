package newsdk.base;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {

    /**
     * Builds the message sent to the native side: id, status and msg, with each map entry at the
     * top level beside them.
     */
    public static JSONObject callBack(String id, String status, String msg, HashMap<String, ?> map) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("status", status);
            json.put("msg", msg);
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
