// Stand-in for Twitter Kit's Twitter: the process-wide initialization entry point and logger holder.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static volatile Logger logger;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        logger = twitterConfig.logger;
    }

    public static Logger getLogger() {
        Logger current = logger;
        if (current == null) {
            current = new DefaultLogger(Log.INFO);
            logger = current;
        }
        return current;
    }
}
