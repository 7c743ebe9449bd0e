/*
 * Launch screen that runs only when it is the task root. On Android versions above M it checks
 * whether either storage permission is missing, and if so it shows a layout whose button moves on.
 * Otherwise, and on older versions, it goes straight to AppActivity and finishes itself.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.indie.wdsm.google.kr.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private List<String> mPermissionList = new ArrayList<>();

    private String TAG = "WelcomeActivity";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Any instance that is not the task root finishes at once, leaving the existing task as it
        // is.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mPermissionList.clear();

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "未授权=="+permissions[i]);
                    mPermissionList.add(permissions[i]);
                }
            }
            // The layout's next-step button requests no permissions itself; its click only calls
            // goMainActivity.
            if (mPermissionList.size() > 0) {
                setContentView(R.layout.welcome_activity);
                findViewById(R.id.nextStep).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMainActivity();
                    }
                });
            }else{
                goMainActivity();
            }
        }else {
            goMainActivity();
        }

    }
    /**
     * Calling finish removes this screen from the back stack, so going back from AppActivity does
     * not return here.
     */
    private void goMainActivity(){
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
