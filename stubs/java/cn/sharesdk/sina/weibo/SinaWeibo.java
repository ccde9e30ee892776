package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's sign-in service (not served by any registry): the SinaWeibo platform's name.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
