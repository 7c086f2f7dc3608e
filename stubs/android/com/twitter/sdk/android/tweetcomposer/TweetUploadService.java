// Stand-in for Twitter Kit's TweetUploadService: only the broadcast actions that report a tweet upload's outcome.
package com.twitter.sdk.android.tweetcomposer;

public class TweetUploadService {

    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
}
