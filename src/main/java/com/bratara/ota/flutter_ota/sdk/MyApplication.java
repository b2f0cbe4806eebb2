/*
 * Application subclass that keeps a static application context, forces the app's resources to
 * English at startup, and installs a crash handler. The handler writes the stack trace to logcat
 * and the log file, then passes the crash to the previously installed handler. It also tracks open
 * activities for a global exit, starts the permission request and location check on API 23+, and
 * offers initLanguage() to build an English context from a given one.
 */
package com.bratara.ota.flutter_ota.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bratara.ota.flutter_ota.Tools.L;
import com.bratara.ota.flutter_ota.Tools.PermissionUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
    //全局上下文
    protected static Context context;
    /**
     * Holds at most one activity per class, since addActivity() rejects a second instance of a
     * class already listed.
     */
    protected List<Activity> activitys = new LinkedList();//管理全部activity ，方便关闭
    private static MyApplication instance;
    //是否需要启动扫描
    public boolean needStartScan = true;

    public final static String SYSTEM_LANGUAGE_CHINESE = "zh_CN";  //中文
    public final static String SYSTEM_LANGUAGE_ENGILISH = "en";  //英语

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext() returns non-null from here on; before onCreate it returns
        // null.
        context = getApplicationContext();
        //初始化app语言
        initSystemLanguage(getSystemLanguage(),getResources());

        //调试用全局捕获异常
        final Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler, captured just above, receives the crash after logging.
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler(){
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        String timeString = null;
                        String erroString = null;
                        String exString = null;

                        long timeMillis = System.currentTimeMillis();
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        timeString = sd.format(new Date(timeMillis));

                        erroString = ex.getMessage();

                        StringWriter stringWriter = new StringWriter();
                        ex.printStackTrace(new PrintWriter(stringWriter));
                        exString = stringWriter.toString();

                        // The true flag also appends the report to the daily log file through
                        // FileWhite.
                        L.e("Error Message" + timeString + ":\n" + erroString + "\n" + exString,true);
                        APPisError(ueh,thread,ex);
                    }
                }
        );
    }


    public void APPisError(final Thread.UncaughtExceptionHandler ueh, Thread thread, Throwable ex){
        ueh.uncaughtException(thread,ex);
    }

    /**
     * 获取全局上下文*/
    public static Context getAppContext() {

        return context;
    }

    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }


    /**
     * 添加Activity到容器中,并检查重复
     */
    public void addActivity(Activity activity) {
        boolean isHasInList = false;
        for (Activity ac : activitys) {        //判断 activity 是否已经在 列表中
            if (ac.getClass() == activity.getClass()) {
                isHasInList = true;
            }
        }
        if (!isHasInList) {
            activitys.add(activity);
        }
    }

    /**
     * 从容器中移除Activity
     */
    public void removeActivity(Activity activity) {
        L.e("removeActivity~~~~~" + activity.getLocalClassName() + activitys.size());
        // Removal is by instance equality, so an activity skipped as a duplicate by addActivity()
        // is simply not found.
        activitys.remove(activity);
        L.e("removeActivity2~~~~" + activitys.size());
    }

    /**
     * 遍历所有Activity并finish
     */
    public void allExit() {
        try {
            // Iterates the list of the object held in instance, which getInstance() sets, and not
            // necessarily this one.
            for (Activity activity : instance.activitys) {
                activity.finish();
            }
            // exit(0) runs even when finishing an activity throws, since the catch exits too.
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    //安卓6.0以上动态获取权限
    public void initPermission(Context context){
        int androidVision=Build.VERSION.SDK_INT;
        if(androidVision>=Build.VERSION_CODES.M)
        {
            PermissionUtil permissionUtil = new PermissionUtil();
            // getPermission() only starts the request, so the location check below runs right away
            // without waiting for the user's answer.
            permissionUtil.getPermission(context, true, true);

            if (!permissionUtil.isLocationOpen(context)){
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(locationIntent);
            }
        }
    }

    /**
     * 将应用语言设置为英文
     */
    public void initSystemLanguage(String systemLanguage,Resources resources){

        android.content.res.Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Sets English on the configuration taken from resources and applies it with
        // updateConfiguration().
        config.locale = Locale.ENGLISH;
        resources.updateConfiguration(config,dm);

    }


    private Context createConfiguration(String language,Context context){
        //设置应用需要的语言
        Resources resources = context.getResources();//获得res资源对象
        Locale mLocale = Locale.ENGLISH;
        android.content.res.Configuration config = resources.getConfiguration();//获得设置对象
        config.setLocale(mLocale);// 设置为英文

        LocaleList localeList = new LocaleList(mLocale);
        // Sets the process-wide default locale list as well as the configuration.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
        Log.e("Language","initSystemLanguage" + localeList.get(0).getDisplayLanguage());
        // Returns a new context built from the English configuration.
        return context.createConfigurationContext(config);
    }

    public Context initLanguage(Context context) {
        Context mContext = context;
        // On API 24+ a wrapped English context comes back; on older versions the resources are
        // changed in place and the same context is returned.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
           mContext = createConfiguration(getSystemLanguage(),context);
        }else{
            initSystemLanguage(getSystemLanguage(),context.getResources());
        }
        return mContext;
    }

    //获取响应语言环境
    public String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String systemLanguage = locale.getLanguage();
        // Chinese locales keep the country: zh with CN gives "zh_CN" and zh with TW gives "zh_TW".
        // Any other language returns the bare code, such as "en".
        if (systemLanguage.equals("zh")) {
            systemLanguage = String.format("%s", locale.getLanguage() + "_" + locale.getCountry());
        } else {
            systemLanguage = String.format("%s", locale.getLanguage());
        }
        return systemLanguage;
    }
}
