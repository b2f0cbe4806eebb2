/*
 * Helpers for runtime permissions and location state. getPermission() checks the fixed
 * permissionList through XXPermissions; if anything is missing, it requests the whole list and
 * reports the outcome through L.e. On a permanent denial it can show a dialog leading to the app's
 * settings page. The static helpers test single permissions with the support library, and
 * isLocationOpen() asks LocationManager whether the GPS or network provider is on.
 */
package com.bratara.ota.flutter_ota.Tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtil {
    /**
     * The whole array is checked and requested as one unit, so adding an entry here makes
     * getPermission() ask for it too.
     */
    private String[] permissionList = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE
    };

    //安卓6.0获取权限
    public void getPermission(Context context, boolean inThread, boolean isOpenSetting) {
        // With inThread false, nothing is checked or requested. Otherwise the context must be an
        // Activity whenever a permission is missing, since the request casts it.
        if (!inThread) {
            return;
        }

        //判断是否已经拥有了相应的权限
        if (!XXPermissions.isHasPermission(context,permissionList)) {
            //请求列表中的全部权限
            XXPermissions.with((Activity) context)
                    .permission(permissionList)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // all is true only when every requested permission was granted;
                            // granted lists the ones that were.
                            if (all) {
                                L.e("获取权限成功");

                            } else {
                                L.e("获取权限成功，部分权限未正常授予");
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {
                            // never marks a permanent denial. The dialog appears only when
                            // isOpenSetting is also true; otherwise only a log line is written.
                            if (never){
                                Log.d("bratara1234", "被永久拒绝授权，请手动授予权限");
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                if (isOpenSetting){
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                    dialog.setTitle("开启权限引导");
                                    dialog.setMessage("被您永久禁用的权限为应用必要权限，是否需要引导您去手动开启权限呢？");
                                    dialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system settings page for this app, where
                                            // the user grants permissions by hand.
                                            XXPermissions.gotoPermissionSettings(context);
                                        }
                                    });
                                    // 下一次再
                                    dialog.setNegativeButton("下一次", new DialogInterface.OnClickListener() {
                                        // Declining just closes the dialog; nothing is requested
                                        // again until getPermission() is called anew.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                L.e("获取权限失败");
                            }

                        }
                    });
        } else {
            L.e("已经获得所需所有权限");
        }
    }

    //判断手机定位是否打开
    public boolean isLocationOpen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either provider is enabled; for example, GPS off but network location on still
        // counts as open.
        return isGPSEnabled || isNetworkEnabled;
    }

    /**
     * 检查权限是否赋予
     */
    public static boolean checkPermission(Context context, String permission) {
        // Unlike isHasPermission(), this does not guard against a null context.
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 判断是否拥有定位权限
     */
    public static boolean isHasLocationPermission(Context context) {
        // Only the coarse location permission is checked; fine location is not needed for true.
        return isHasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 判断是否拥有可请求的权限
     */
    public static boolean isHasPermission(Context context, String permission) {
        // A null context short-circuits to false instead of throwing.
        return context != null && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
