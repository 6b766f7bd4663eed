/*
 * Launch activity that asks at runtime for phone-state and external-storage permissions on API 23
 * and above, then runs the License check and opens UnityPlayerActivity once licensed. Every path
 * ends in isTestMode: permissions already held, permissions granted or refused, and devices below
 * API 23. A refusal therefore only adds a warning toast and does not stop the launch. The License
 * it creates is kept in the static mLicense, which both this activity and UnityPlayerActivity
 * destroy.
 */
package com.renveren.android.restaurant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.renveren.android.ff.onsen.mi.R;
import com.xiaomi.gamecenter.sdk.newlicense.License;
import com.xiaomi.gamecenter.sdk.newlicense.LicenseCallBack;

public class RequestPermission extends Activity {

    /**
     * Never reassigned, so isTestMode always runs MiGameLicense in this code.
     */
    private boolean isTest  = false;
    /**
     * Static so that UnityPlayerActivity can still reach it after this activity has finished. Each
     * MiGameLicense call replaces it.
     */
    public static License mLicense;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_layout);

        // Below API 23 permissions are granted at install, so the runtime request is skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            CheckAndRequestPermissions();
        }else {
            isTestMode(isTest);
        }


    }


    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static int REQ_PERMISSION_CODE = 1001;

    private static final String[] PERMISSIONS  = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private void CheckAndRequestPermissions() {
        // Requests both permissions when either one is missing. The answer arrives later in
        // onRequestPermissionsResult, not here.
        if (!(HasPermission(Manifest.permission.READ_PHONE_STATE) && HasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))){
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQ_PERMISSION_CODE);
        }else {
            isTestMode(isTest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE){
            // Rechecks the live permission state instead of reading grantResults. Both branches
            // continue to isTestMode.
            if ((HasPermission(Manifest.permission.READ_PHONE_STATE) && HasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))){
                isTestMode(isTest);
            }else {
                Toast.makeText(this, "部分权限未开启游戏可能无法正常启动", Toast.LENGTH_SHORT).show();
                isTestMode(isTest);
            }
        }
    }




    private boolean HasPermission(String permission){
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * finish() takes this screen off the back stack, so Back from the game does not return to it.
     */
    private void GoNextActivity() {
        Intent i = new Intent(RequestPermission.this, UnityPlayerActivity.class);
        startActivity(i);
        finish();
    }

    private void MiGameLicense() {
        // The true argument is passed to License as its release flag. onLicensed starts the game,
        // while onFinishApp shows a message chosen by the reason code. For example, a failed
        // service bind arrives here as 4000, and any unlisted code gets the default message.
        mLicense = new License(RequestPermission.this, true, new LicenseCallBack() {
            @Override
            public void onLicensed() {
                GoNextActivity();
            }

            @Override
            public void onFinishApp(int reason) {
                switch (reason) {
                    case 1001:
                        ShowToast("未登录");
                        break;
                    case 1000:
                        ShowToast("未购买");
                        break;
                    case 4002:
                        ShowToast("未正确安装游戏中心");
                        break;
                    case 4000:
                        ShowToast("与游戏中心服务连接失败");
                        break;
                    case 4001:
                        ShowToast("网络错误");
                        break;
                    case 4003:
                        ShowToast("检查中的未知错误");
                        break;
                    case 5001:
                        ShowToast("已超过该账号支持的最大设备数");
                        break;
                    case 5000:
                        ShowToast("应用双开错误");
                        break;
                    default:
                        ShowToast("未知错误");
                        break;
                }
                // Closes this activity one second after the message is shown, leaving the app
                // without opening the game.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
        // Must follow construction. It either fails at once through the callback, shows a dialog,
        // or binds the service and finishes asynchronously.
        mLicense.checkLicense();
    }

    private void ShowToast(String str) {
        Toast.makeText(RequestPermission.this, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * 正式版和测试版切换
     *
     * true跳过米游戏验证
     * false用于提交米游戏验证
     */
    private void isTestMode(boolean isTest){
        if (isTest == true){
            GoNextActivity();
        }else {
            MiGameLicense();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the check never ran, for example while the
        // permission prompt was still open.
        if (mLicense != null) {
            mLicense.destroy();
        }
    }

}
