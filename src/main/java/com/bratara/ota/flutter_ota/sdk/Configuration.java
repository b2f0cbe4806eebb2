package com.bratara.ota.flutter_ota.sdk;

/**
    文件命名导出配置。
 */
public class Configuration {

    //日志写到内存文件名字
    public static String LOG_FILE_NAME = "MMLog";

    //日志写到内存路径
    public static String LOG_FILE_PATH = "bratara";
}
