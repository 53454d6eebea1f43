/*
 * Builds a fixed-text confirmation alert that asks whether to apply to become a talent performer,
 * which is needed before going live. Cancel only closes it. Confirm hands control to a listener
 * the caller passes in.
 */
package com.zalnovel.dongdonglive.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AuthenticationDialog {
    /**
     * Builds and shows the dialog in one call. The context must be one that can host a dialog
     * window, such as an Activity.
     */
    public static void showDilaog(Context context,DialogInterface.OnClickListener okClickListener){

        AlertDialog.Builder builder=new AlertDialog.Builder(context);

        //设置标题
        builder.setTitle("温馨提示");

        //对话框中提示的文字
        builder.setMessage("申请成为才艺达人,审核通过后即可进行直播");

        //取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //“确定”按钮
        builder.setPositiveButton("确认", okClickListener);

        //生成一个对话框并显示
        builder.create().show();

    }
}
