/*
 * Hosts the SDK's pages in one activity. onCreate sets the orientation reported by Utils and
 * initialises the three external logins with ids read from string resources. It then picks a Page
 * from the intent's "action" extra and starts it; an unknown or missing action finishes the
 * activity at once. The page on screen registers itself through setPage, and onActivityResult
 * hands every result to the three logins first and then to that page.
 */
package com.branefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.branefen.lib.GamePlatform;
import com.branefen.pages.BindPage;
import com.branefen.pages.LoginMainPage;
import com.branefen.pages.Page;
import com.branefen.pages.ProtocolPage;
import com.branefen.pages.WebPage;
import com.branefen.utils.Utils;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.twitter.BTTwitterSDK2;

/**
 * The SDK's own activity: shows the page for the "action" GamePlatform started it with, and hands
 * the sign-in results to the logins and to that page.
 */
public class PlatformActivity extends Activity {

    private Page mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "landscape" or "portrait" leaves the orientation as the activity
        // declares it.
        String orientation = Utils.getOrientation(this);
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        GamePlatform.getInstance().getGoogleSDK().initLoginSDK(this, idString("google_client_id"));
        BTTwitterSDK2.getInstance().init(this, idString("twitter_client_id"), idString("twitter_callback_url"));
        BTFacebookLogin.getInstance().init(this, idString("facebook_app_id"));

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        Bundle bundle = new Bundle();
        Page page = null;
        if ("login".equals(action)) {
            // The caller's logintype is passed through, 0 when the intent has none; the "switch"
            // action below fixes it at 4 instead.
            bundle.putInt("logintype", intent.getIntExtra("logintype", 0));
            page = new LoginMainPage(this, null, bundle);
        } else if ("switch".equals(action)) {
            bundle.putInt("logintype", 4);
            page = new LoginMainPage(this, null, bundle);
        } else if ("bind".equals(action)) {
            // The bind page receives the platform's current user in its bundle as a Serializable.
            bundle.putSerializable("user", GamePlatform.getInstance().getUser());
            page = new BindPage(this, null, bundle);
        } else if ("agree".equals(action)) {
            page = new ProtocolPage(this);
        } else if ("usercenter".equals(action)) {
            bundle.putString("url", intent.getStringExtra("url"));
            page = new WebPage(this, null, bundle);
        }
        // Each page decides for itself whether to appear: its start may, as ProtocolPage's does,
        // forward instead of showing.
        if (page != null) {
            page.start();
        } else {
            finish();
        }
    }

    /**
     * Looks up a string resource by its name through Utils rather than through a generated id.
     */
    private String idString(String name) {
        return getString(Utils.findStringID(this, name));
    }

    /**
     * The page shown now, which gets the activity's results.
     */
    public void setPage(Page page) {
        // Page.show calls this, so the last page shown receives the results; a page that forwards
        // without showing is never registered.
        mPage = page;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each login SDK sees every result before the page does; the page step is skipped while no
        // page has been shown.
        GamePlatform.getInstance().getGoogleSDK().onActivityResult(requestCode, resultCode, data);
        BTTwitterSDK2.getInstance().onActivityResult(requestCode, resultCode, data);
        BTFacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        if (mPage != null) {
            mPage.onActivityResult(requestCode, resultCode, data);
        }
    }
}
