// Stand-in for EasyNDK's AndroidNDKHelper: the Java-to-native bridge; messages for the game's C++ side are kept in a list.
package newsdk.easyndk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidNDKHelper {

    private static final String TAG = "AndroidNDKHelper";

    public static final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void SendMessageWithParameters(String methodName, JSONObject params) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", methodName);
            message.put("params", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Cannot build native message for " + methodName, e);
        }
        received.add(message);
        Log.i(TAG, message.toString());
    }
}
