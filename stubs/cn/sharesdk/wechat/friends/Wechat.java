package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's WeChat platform: only its name is used (ShareSDK.getPlatform). */
public class Wechat {
    /**
     * In ShareSDK this class is itself a Platform; here it only holds the name.
     */
    public static final String NAME = "Wechat";
}
