/*
 * Holds what the game sets before initSDK: the platform app id and key, a debug flag, a wxAppId,
 * and the media and channel names. It has plain getters and setters with no checks, so unset
 * strings stay null and debug stays false.
 */
package com.branefen.bean;

/**
 * What the game hands initSDK: its app id and key on the platform, and which servers to use.
 */
public class DevInfo {
    private String appId;
    private String appKey;
    private boolean debug;
    private String wxAppId;
    private String mediaId;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
