/*
 * Static helpers for the SDK: signed request parameters, URL query joining, default
 * SharedPreferences access, resource lookup by name, a rate-limited custom toast, and reading
 * values from JSON assets. The main path is generateParams. It fills common fields from the
 * GamePlatform singleton and getLanguage, and adds other_channel when getGn reports "pj" and
 * getOtherChannel supplies a value. It then signs the result through getSign, which hashes with
 * MD5. The only shared state is toastStart, which showToast reads and updates to space out toasts.
 */
package com.branefen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.http.HttpParams;
import com.branefen.lib.GamePlatform;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class Utils {
    /**
     * Wall-clock milliseconds of the last toast actually shown; 0 means none yet, so the first
     * call always passes the 2000 ms check.
     */
    private static long toastStart = 0;


    /**
     * 创建签名
     */
    public static String getSign(HttpParams params, String secretKey) {
        // Stays null when params is empty, so getSign returns null rather than a hash of the
        // secret alone.
        StringBuilder stringBuilder = null;
        if (params.size() > 0) {
            stringBuilder = new StringBuilder();
            Set<String> keySet = params.keySet();
            // Sorting the keys makes the signed string independent of map iteration order. For
            // example, secret "k" with {b=2, a=1} gives "ka=1b=2" (no separator between pairs),
            // which is then hashed.
            TreeSet<String> ts = new TreeSet<String>(keySet);
            stringBuilder.append(secretKey);
            for (String mkey : ts) {
                stringBuilder.append(mkey);
                stringBuilder.append("=");
                stringBuilder.append(params.get(mkey));
            }
        }
        String buff = null;
        if (stringBuilder != null) {
            buff = MD5(stringBuilder.toString());
        }
        return buff;
    }

    public static String MD5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // getBytes uses the device default charset, so a sign over non-ASCII values depends on
            // that charset matching the server's.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte becomes two lowercase hex chars, high nibble first. The byte is
                // promoted to int, so the & 0xf keeps only bits 4–7 after the shift. For example,
                // 0xA3 (-93) gives "a3", and the 16-byte MD5 gives 32 chars.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any failure makes MD5 return null, which getSign passes straight through as the
            // sign.
            e.printStackTrace();
            return null;
        }
    }

    public static String getDateStr() {
        // Formats with the default locale and time zone, date only; getNowTimeForStr adds hours
        // and minutes.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        return date;
    }

    public static String getNowTimeForStr() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sDateFormat.format(new Date());
        return date;
    }

    public static boolean fileIsExists(String savePath, String fileName) {
        // Joins directory and name; exists() is also true when the path is a directory.
        File file = new File(savePath, fileName);
        return file.exists();
    }

    public static boolean fileIsExists(String fileNames) {
        File file = new File(fileNames);
        return file.exists();
    }

    //根据url返回图片文件名
    public static String getImgNameFromUrl(String url) {
        if (!isEmptyOrNull(url)) {
            int matchValue = url.lastIndexOf("/");
            if (matchValue > 0)
                return url.substring(matchValue + 1);
        }

        return null;
    }

    //获取图片保存路径
    public static String getImgDir(Context context) {
        // Only builds the path; the directory is not created here.
        return context.getFilesDir() + "/imgs";
    }

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.equals("");
    }

    public static String getString(int resId) {
        // Needs the GamePlatform singleton to already hold a context.
        Context context = GamePlatform.getInstance().getContext();
        String value = context.getString(resId);
        return value;
    }

    //拼接url参数
    public static String jointUrl(String url, HttpParams params) {
        if (params == null) {
            return url;
        }
        return jointUrl(url, params.toUrlString());
    }

    //拼接url参数，加?的判断
    public static String jointUrl(String url, String params) {
        // Empty or null params leave url untouched. Otherwise "?" or "&" is chosen by whether a
        // query exists, e.g. "h/p?x=1" plus "y=2" gives "h/p?x=1&y=2".
        if (!isEmptyOrNull(params)) {
            String and = "";
            if (url.contains("?")) {
                and = "&";
            } else {
                and = "?";
            }
            url += and + params;
        }

        return url;
    }

    // 添加sharedPrefrence
    public static void saveSp(Context context, String key, String value) {
        // Every saveSp/getSp overload shares the default preferences file, so reading a key with a
        // different type than it was saved with makes SharedPreferences throw ClassCastException.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread; its success flag is ignored.
        editor.commit();
    }

    // 读取sharedPrefrence
    public static String getSp(Context context, String key, String defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getString(key, defValue);
    }

    // 添加sharedPrefrence
    public static void saveSp(Context context, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // 读取sharedPrefrence
    public static boolean getSp(Context context, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getBoolean(key, defValue);
    }

    // 添加sharedPrefrence
    public static void saveSp(Context context, String key, float value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    // 读取sharedPrefrence
    public static float getSp(Context context, String key, float defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getFloat(key, defValue);
    }

    public static int findResID(Context ctx, String name, String type) {
        int id = 0;
        try {
            // getIdentifier yields 0 when no resource matches, and 0 is also returned if the
            // lookup throws.
            id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int findLayoutID(Context ctx, String name) {
        return findResID(ctx, name, "layout");
    }

    public static int findStringID(Context ctx, String name) {
        return findResID(ctx, name, "string");
    }

    public static int findID(Context ctx, String name) {
        return findResID(ctx, name, "id");
    }

    public static int findStyleID(Context ctx, String name) {
        return findResID(ctx, name, "style");
    }

    public static int findDrawableID(Context ctx, String name) {
        return findResID(ctx, name, "drawable");
    }

    //  防止重复点击
    public static void showToast(Context context, int message) {
        showToast(context, context.getString(message));
    }

    public static void showToast(Context context, String message) {
        long time = System.currentTimeMillis();

        // Requests within 2000 ms of the last shown toast are dropped, not queued, and do not move
        // toastStart. A toast at t=0 blocks a call at t=1500; a call at t=2100 shows.
        if (time - toastStart < 2000) {
            return;
        }
        toastStart = time;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Depends on the layout and text view named here existing in the host app's resources.
        View view = inflater.inflate(Utils.findLayoutID(context, "gamesdk_toast_style"), null);
        TextView text = view.findViewById(Utils.findID(context, "gamesdk_toast_text"));
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 参数
     */
    public static HttpParams generateParams(HttpParams params, Context context) {
        GamePlatform platform = GamePlatform.getInstance();
        String language = Utils.getLanguage(context);

        // Fills and returns the caller's own params object rather than a copy.
        params.put("language", language);
        params.put("deviceid", DeviceUuidFactory.getUUID(platform.getContext()).toString());
        params.put("time", platform.getServerTime());
        params.put("appid", platform.getAppId());
        params.put("os", "android");
        params.put("channel", platform.getChannel());
        params.put("mediaid", platform.getMediaId());

        // other_channel is added only when game_config.json has gn "pj" and config.json's app
        // section has a non-empty other_channel.
        if ("pj".equals(getGn(context))) {
            String other_pl = getOtherChannel(context);

            if (other_pl != null && other_pl.length() != 0) {
                params.put("other_channel", other_pl);
            }
        }
        // The sign is computed last so it covers every field added above, without including
        // itself. A sign the caller already put is kept as is.
        if (!params.containsKey("sign")) {
            params.put("sign", Utils.getSign(params, platform.getAppKey()));
        }
        return params;
    }

    public static String getLanguage(Context context) {
        // 优先使用 MultiLanguageUtil 中的语言设置,无设置则返回手机的设备语言
        String language = MultiLanguageUtil.getString(context, MultiLanguageUtil.LOCALE_LANGUAGE);
        String country = MultiLanguageUtil.getString(context, MultiLanguageUtil.LOCALE_COUNTRY);
        // A saved language wins over the device locale. "zh" becomes zh_Hans only with country CN,
        // otherwise zh_Hant (e.g. zh with TW or no country).
        if (language != null && language.length() != 0) {
            if ("zh".equals(language)) {
                if ("CN".equals(country)) {
                    language = "zh_Hans";
                } else {
                    language = "zh_Hant";
                }
            }
            return language;
        } else {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            String script = Locale.getDefault().getScript();

            // For the device locale, a script overrides the country, e.g. zh-Hans-HK gives
            // "zh_Hans". Non-Chinese languages return the bare code, such as "en".
            if ("zh".equals(language)) {
                if (script.length() > 0) {
                    language += "_" + script;
                } else {
                    if ("CN".equals(country)) {
                        language = "zh_Hans";
                    } else {
                        language = "zh_Hant";
                    }
                }
            }
            return language;
        }
    }

    // 读取assets 目录下的 platform/game_config.json，获取 gn 字段
    public static String getGn(Context context) {
        String gn = null;
        try {
            InputStream is = context.getAssets().open("platform/game_config.json");
            // The whole asset is read into a buffer sized by available() and decoded with the
            // default charset.
            byte[] buff = new byte[is.available()];
            is.read(buff);
            is.close();
            String json = new String(buff);
            JSONObject setting_config = new JSONObject(json);
            // getString throws when "gn" is absent, so a missing key or file ends in the catch and
            // null is returned.
            gn = setting_config.getString("gn");
        } catch (Exception e) {
            Log.e("useragreement", "unable to open game_config.json file");
            e.printStackTrace();
        }
        return gn;
    }

    // 读取assets 目录下的 config.json，获取设置的横屏竖屏方向
    public static String getOrientation(Context context) {
        String orientation = null;
        try {
            InputStream is = context.getAssets().open("config.json");
            byte[] buff = new byte[is.available()];
            is.read(buff);
            is.close();
            String json = new String(buff);
            JSONObject config = new JSONObject(json);
            // getJSONObject throws when "app" is absent, so a missing app section or
            // screenOrientation key also reaches the catch and yields null.
            JSONObject app_config = config.getJSONObject("app");

            if (app_config != null) {
                orientation = app_config.getString("screenOrientation");
                return orientation;
            }

        } catch (Exception e) {
            Log.e("getOrientation", "unable to open config.json file");
            e.printStackTrace();
        }

        return orientation;
    }

    // 读取assets 目录下的 config.json，获取设置的other_channel
    public static String getOtherChannel(Context context) {
        String other_channel = null;

        try {
            InputStream is = context.getAssets().open("config.json");
            byte[] buff = new byte[is.available()];
            is.read(buff);
            is.close();
            String json = new String(buff);
            JSONObject config = new JSONObject(json);
            JSONObject app_config = config.getJSONObject("app");

            if (app_config != null) {
                // As with getOrientation, a missing app section or other_channel key lands in the
                // catch and returns null.
                other_channel = app_config.getString("other_channel");
                return other_channel;
            }
        } catch (Exception e) {
            Log.e("getOtherChannel", "unable to open config.json file");
            e.printStackTrace();
        }

        return other_channel;
    }
}
