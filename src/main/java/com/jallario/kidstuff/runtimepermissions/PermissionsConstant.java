package com.jallario.kidstuff.runtimepermissions;

import android.Manifest;

/**
 * 各功能所需的运行时权限
 */
public class PermissionsConstant {

    /** 读写存储 */
    public static final String[] FILE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 定位 */
    public static final String[] MAP_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** 录音 */
    public static final String[] RECORD_PERMISSION = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 扫描和设置 WiFi */
    public static final String[] WIFI_PERMISSION = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /** 启动时的常用权限 */
    public static final String[] COMMON_PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
}
