/*
 * Plain stand-in for the third-party share service (cn.sharesdk), which can't be had here. It has
 * only the members that UIHelper and WebPageActivity call, and uses no network.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * initSDK is empty here, whereas ShareSDK sets up its share platforms in it.
 */
public class ShareSDK {
    /**
     * The stand-in shares through the phone's own share sheet, which needs nothing set up.
     */
    public static void initSDK(Context context) {
    }
}
