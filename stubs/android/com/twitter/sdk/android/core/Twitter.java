// Stand-in for Twitter Kit's Twitter: the process-wide initialization entry point and logger holder.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static volatile Logger logger;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        if (twitterConfig == null) {
            throw new IllegalArgumentException("TwitterConfig must not be null.");
        }
        logger = twitterConfig.logger != null
                ? twitterConfig.logger
                : new DefaultLogger(twitterConfig.debug ? Log.DEBUG : Log.INFO);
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
