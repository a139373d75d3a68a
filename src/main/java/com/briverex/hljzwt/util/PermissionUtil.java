/*
 * Asks for the camera permission only when it is not yet granted, and the answer arrives in the
 * Activity's permission callback under request code 104.
 */
package com.briverex.hljzwt.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {


    /** 检查摄像头使用权限 */
    public static void getCamaroPermission(Context context) {
        // The context must be an Activity, or the cast below throws ClassCastException; when the
        // permission is already granted nothing happens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 当前权限未被授权

            ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.CAMERA },
                    104);

        }
    }
}
