package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's Sina Weibo platform: only its name is used (ShareSDK.getPlatform). */
public class SinaWeibo {
    /**
     * In ShareSDK this class is itself a Platform; here it only holds the name.
     */
    public static final String NAME = "SinaWeibo";
}
