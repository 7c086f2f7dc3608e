/*
 * Compares the pay config version stored in shared preferences with the server's, and downloads
 * the file into app storage when needed. updateVersion sends a signed GET. On success it either
 * reports the kept file as current or starts a download. The stored version is raised only after a
 * successful download, so a failed download leaves it unchanged and the next call tries again.
 * getPayConfig tells callers where the file is.
 */
package com.branefen.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branefen.callback.InitCallBack;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.bt.http.HttpCallback;
import com.bt.http.HttpClient;
import com.bt.http.HttpParams;

import org.json.JSONObject;

import java.io.File;

import newsdk.base.BTLog;

/**
 * Keeps the pay config up to date: asks the server for its version and downloads a newer file.
 */
public class VersionManger {
    private static final String TAG = "VersionManger";
    private static final String PAY_CONFIG_FILE = "pay_config.json";
    private static final String SP_VERSION = "pay_config_version";
    private static VersionManger instance;
    /**
     * A main-looper handler that moves the download result onto the main thread before the
     * callback runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VersionManger getInstance() {
        if (instance == null) {
            instance = new VersionManger();
        }
        return instance;
    }

    /**
     * Calls back on the main thread: 0 when the kept config is current or a newer one was
     * downloaded, -1 when the check or the download failed.
     */
    public void updateVersion(final Context context, final InitCallBack callBack) {
        // Stored as text; "0" when nothing has been saved yet, so a first run sends version 0.
        final int current = Integer.parseInt(Utils.getSp(context, SP_VERSION, "0"));
        HttpParams params = new HttpParams();
        params.put("appid", GamePlatform.getInstance().getAppId());
        params.put("version", String.valueOf(current));
        params.put("time", GamePlatform.getInstance().getServerTime());
        // Computed after the other three params are in place, from them and the app key.
        params.put("sign", Utils.getSign(params, GamePlatform.getInstance().getAppKey()));
        HttpClient.defaultClient().httpGet(context, Urls.BASE_LOGIN_URL + Urls.version, params, new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                // A nonzero code from the HTTP client is reported as -1 without reading the body.
                if (code != 0) {
                    callBack.callback(-1, "version check failed");
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    final int version = data.getInt("version");
                    // Skips the download only when the server's version is not newer and the file
                    // exists. Stored 3 and server 3 with the file deleted still downloads; stored
                    // 3 and server 5 downloads; stored 3, server 3 and the file present calls back
                    // 0.
                    if (version <= current && getPayConfig(context) != null) {
                        callBack.callback(0, "pay config is current");
                        return;
                    }
                    // The target is the same path that getPayConfig checks.
                    HttpClient.defaultClient().download(data.getString("url"), null, payConfigFile(context).getPath(), new HttpCallback() {
                        @Override
                        public void onResponse(final int code, String response) {
                            // The download result is posted to the main thread here, while the
                            // version-check paths call back directly from onResponse.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == 0) {
                                        // Saving the version before the download finished would
                                        // block the retry after a failed download.
                                        Utils.saveSp(context, SP_VERSION, String.valueOf(version));
                                        callBack.callback(0, "pay config updated");
                                    } else {
                                        callBack.callback(-1, "pay config download failed");
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON, or a reply without data, version or url, lands here and
                    // reports -1, just as a failed request does.
                    BTLog.e(TAG, "updateVersion: " + e.getMessage());
                    callBack.callback(-1, "version check failed");
                }
            }
        });
    }

    /**
     * The downloaded pay config's path, or null when none was downloaded.
     */
    public String getPayConfig(Context context) {
        File file = payConfigFile(context);
        // Only checks that the file exists, not what it contains.
        return file.exists() ? file.getPath() : null;
    }

    private File payConfigFile(Context context) {
        return new File(context.getFilesDir(), PAY_CONFIG_FILE);
    }
}
