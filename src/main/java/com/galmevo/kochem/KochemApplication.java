/*
 * Runs the parent application's startup, then switches off the guide, OEM about and theme pages,
 * English, phone support and group support in the shared Config, sets the vendor id, and installs
 * the device-type helper.
 */
package com.galmevo.kochem;

import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.CLibApplication;

public class KochemApplication extends CLibApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 功能需求开关初始化
        Config.getInstance( this ).setShowGuide(false);
        Config.getInstance( this ).setOEMAppAbout(false);
        Config.getInstance( this ).setOEMAppTheme(false);
        Config.getInstance( this ).setSupprtLanguageEn(false);
        Config.getInstance( this ).setSupportPhone(false);
        Config.getInstance(this).is_support_group = false;
        Config.getInstance( this ).airplug_vendorid = "kxm";
        // Must come before the setConfig call, which reads the callback back through ShareData;
        // KochemTypeHelper's setConfig is empty.
        ShareData.setDevTypeCallback(new KochemTypeHelper());
        ShareData.getDevTypeCallback().setConfig();
    }
}
