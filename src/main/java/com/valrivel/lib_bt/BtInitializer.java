package com.valrivel.lib_bt;

import android.content.Context;

import com.valrivel.lib_bt.db.helper.DatabaseHelper;
import com.valrivel.lib_log.Logger;

/**
 * 初始化蓝牙的数据库
 */
public class BtInitializer {
    /**
     * 初始化蓝牙数据库相关信息
     */
    public static void init(Context context,boolean is_output_log){
        // Initialises the database helper, then switches Logger output by the flag.
        DatabaseHelper.init(context);
        Logger.getConfig().setLogSwitch(is_output_log);
    }
}
