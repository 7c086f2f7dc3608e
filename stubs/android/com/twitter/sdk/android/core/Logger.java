// Stand-in for Twitter Kit's Logger: the logging interface Twitter Kit writes through.
package com.twitter.sdk.android.core;

public interface Logger {

    void d(String tag, String msg);

    void e(String tag, String msg);
}
