/*
 * Opens SwitchAccountActivity on any broadcast, passing on the "handle" (default 0) and "username"
 * extras when present.
 */
package com.ixnezo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmevo.airplug.SwitchAccountActivity;

/**
 * 用于切换账号时，启动切换账号界面
 *
 */
public class SwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle Extras = intent.getExtras();
        Intent it = new Intent(context, SwitchAccountActivity.class);
        if(Extras != null) {
            it.putExtra("handle", Extras.getInt("handle", 0));
            it.putExtra("username", Extras.getString("username"));
        }
        // A receiver's context is not an Activity, so starting an activity from it requires a new
        // task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
