package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's sign-in service (not served by any registry): the signed-in user's id
 * and token.
 */
public class PlatformDb {
    private final String userId;
    private final String token;

    PlatformDb(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
