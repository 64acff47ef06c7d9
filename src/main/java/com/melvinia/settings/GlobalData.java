package com.melvinia.settings;

/**
 * 用来管理全局数据
 */
public class GlobalData {

    public static boolean debugLogging = false;

    /**
     * Pixels a touch must move on an axis before the move is passed on.
     */
    public static float touchMoveThreshold = 10.0f;

    //省电模式开关默认值
    public static boolean savePowerDefault = true;
    //省电模式开关
    public static boolean savePowerEnabled = savePowerDefault;

    /**
     * One minute; the stored wait time is kept in seconds and multiplied by 1000.
     */
    public static long defaultWaitMillis = 60*1000;
    public static long savePowerWaitMillis = defaultWaitMillis;

}
