package com.welvador.nvengineer.iptool;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry of the IP tool: opens its test screen (AdHocTestActivity) and closes. permissionCheckPending
 * is set by PermissionHelper while the IP tool's permission request is open.
 */
public class IPToolActivity extends AppCompatActivity {
    public static boolean permissionCheckPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getIntent()).setClassName(this, "com.welvador.nvengineer.iptool.activity.AdHocTestActivity"));
        finish();
    }
}
