/*
 * Shares an image and text to Twitter in two ways. composeNative loads the image on a background
 * thread and opens the TweetComposer. compose first makes sure a Twitter session exists,
 * authorizing if needed, then starts ComposerActivity with the session, image, text and hashtags.
 * Both expose the image through FileProvider and store the caller's listener in a shared field, so
 * a later call replaces an earlier call's listener.
 */
package com.platform.sdk.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.platform.sdk.twitter.listener.BTTwitterShareListener;
import com.platform.sdk.twitter.tools.BTTwitterTools;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;

public class BTTwitterShareSDK {
    
    private static BTTwitterShareSDK instance = new BTTwitterShareSDK();
    private TwitterAuthClient authClient;
    private Activity mActivity;
    /**
     * Holds the listener of the most recent share call and is readable through
     * getTwitterShareListener; each composeNative or compose call overwrites it.
     */
    private BTTwitterShareListener listener;

    public static BTTwitterShareSDK getInstance() {

        return instance;
    }

    protected BTTwitterShareListener getTwitterShareListener() {
        return listener;
    }

    public void init(Activity activity, String appkey, String appsecret) {
        mActivity = activity;
        TwitterConfig config = new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(appkey, appsecret))
                .debug(true)
                .build();
        Twitter.initialize(config);

        authClient = new TwitterAuthClient();
    }
    
    public void composeNative(final String imagePath, final String tweetText, final String hashTags, final BTTwitterShareListener listener){
        this.listener = listener;

        // The file is loaded in doInBackground, off the main thread; onPostExecute runs on the
        // main thread, where the composer can be shown.
        AsyncTask<String, Void, File> task = new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... str) {
                File saveFile = BTTwitterTools.getFileFormSDCard(mActivity, str[0]);
                return saveFile;
            }

            @Override
            protected void onPostExecute(File f) {
                // The authority is the package name plus .fileprovider, so the manifest must
                // declare a FileProvider with exactly that authority, or getUriForFile throws
                // IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", f);


                TweetComposer.Builder builder = new TweetComposer.Builder(mActivity)
                        .text(tweetText)
                        .image(fileUri);
                builder.show();

                // onSuccess fires right after the composer is shown, so it means the composer
                // opened, not that a tweet was posted.
                listener.onSuccess();
            }
        };        
        task.execute(imagePath);
        
    }
    
    public void compose(final String imagePath, final String tweetText, final String hashTags, final BTTwitterShareListener listener) {
        this.listener = listener;
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(session == null){
            // With no session the user authorizes first. On success compose is called again, finds
            // the now-active session and takes the else branch.
            authClient.authorize(mActivity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    compose(imagePath, tweetText, hashTags, listener);
                }

                @Override
                public void failure(TwitterException e) {
                    listener.onFailed();
                }
            });
        }else{

            // This branch loads the image with getAssetsFileFormSDCard on the calling thread and
            // does not call the listener itself.
            File saveFile = BTTwitterTools.getAssetsFileFormSDCard(mActivity, imagePath);
            Uri fileUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", saveFile);
            Intent intent = new ComposerActivity
                    .Builder(mActivity)
                    .session(session)
                    .image(fileUri)
                    .text(tweetText)
                    .hashtags(hashTags)
                    .createIntent();
            mActivity.startActivity(intent);
        }
    }

    /**
     * The host activity must forward its results here so the authorization started in compose can
     * complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
