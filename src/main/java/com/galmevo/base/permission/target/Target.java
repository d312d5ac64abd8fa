package com.galmevo.base.permission.target;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * 权限申请目标.
 */

public interface Target {
    /**
     * 获取上下文.
     *
     * @return 上下文
     */
    Context getContext();

    /**
     * 判断是否需要向用户解释权限使用目的.
     *
     * @param permissions 需要解释的权限列表
     * @return 如果有一个需要解释, 则返回true, 如果都无需解释, 则返回false
     */
    boolean shouldShowRationalePermissions(@NonNull String... permissions);

    /**
     * 启动Activity.
     *
     * @param intent intent
     */
    void startActivity(Intent intent);

    /**
     * 启动Activity并获取返回值.
     *
     * @param intent intent
     * @param code code
     */
    void startActivityForResult(Intent intent, int code);

}
