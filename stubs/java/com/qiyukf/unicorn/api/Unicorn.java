/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), a sign-in chat service that is not rebuilt:
 * opening the service only shows that it was asked for.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, title + "：在线客服（" + source.title + "）", Toast.LENGTH_SHORT).show();
    }
}
