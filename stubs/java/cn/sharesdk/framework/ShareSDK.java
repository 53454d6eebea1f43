// Stand-in for ShareSDK's entry point (share to Weibo, WeChat, QQ). No platform client can be
// reached here, so there is nothing to set up and every platform it hands out has no client.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
