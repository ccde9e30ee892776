package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's sign-in service (not served by any registry): the Wechat platform's name.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
