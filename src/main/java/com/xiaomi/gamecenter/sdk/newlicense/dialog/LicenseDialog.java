/*
 * Builds its layout in code, a message above one button, and picks both the message and the exit
 * reason from type; the dialog only hands over the reason and leaves ending the app to the
 * callback.
 */
package com.xiaomi.gamecenter.sdk.newlicense.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.newlicense.LicenseCallBack;

/**
 * Tells why the game cannot start. Its one button ends the app through onFinishApp with the
 * reason of its type.
 */
public class LicenseDialog extends Dialog {

    public LicenseDialog(Context context, int type, final LicenseCallBack callBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and touches outside cannot close it, so the button, which always calls
        // onFinishApp, is the only way out.
        setCancelable(false);
        String message;
        final int reason;
        // Type is not a reason code: type 1 gives reason 4001 and type 3 gives 1001, while 4 and
        // every other unlisted value fall to the default and give 4003.
        switch (type) {
            case 0:
                message = "请安装正版最新游戏中心";
                reason = 4002;
                break;
            case 1:
                message = "网络错误，请检查网络后重试";
                reason = 4001;
                break;
            case 2:
                message = "未购买本游戏，请在游戏中心购买";
                reason = 1000;
                break;
            case 3:
                message = "请在游戏中心登录账号";
                reason = 1001;
                break;
            case 5:
                message = "已超过该账号支持的最大设备数";
                reason = 5001;
                break;
            default:
                message = "检查中的未知错误";
                reason = 4003;
                break;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 24);
        TextView text = new TextView(context);
        // The standard ids let code that holds only a Dialog find the text and the button, as the
        // tests do with findViewById.
        text.setId(android.R.id.message);
        text.setText(message);
        layout.addView(text);
        Button button = new Button(context);
        button.setId(android.R.id.button1);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the game acts on the reason; reason is final so that
                // the listener can capture it.
                dismiss();
                callBack.onFinishApp(reason);
            }
        });
        layout.addView(button);
        setContentView(layout);
    }
}
