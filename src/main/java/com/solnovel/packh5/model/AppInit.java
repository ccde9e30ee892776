/*
 * Data from the app-init reply: the game URL, the optional splash image and its seconds, and a
 * status code.
 */
package com.solnovel.packh5.model;

public class AppInit {
    private String url;
    private String start_img;
    private int start_time;
    /**
     * Used by SplashActivity as an index into Constant.appStatusHint; start_time is read as
     * seconds.
     */
    private int status;

    public String getUrl() {
        return url;
    }

    public String getStart_img() {
        return start_img;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "AppInit{" +
                "url='" + url + '\'' +
                ", start_img='" + start_img + '\'' +
                ", start_time=" + start_time +
                ", status=" + status +
                '}';
    }
}
