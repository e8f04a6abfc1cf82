/*
 * Fills the about screen once, in initView, from the PackageManager's data for this app's own
 * package.
 */
package com.evtezo.car.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.utils.L;

/**
 * App name and version, both read from the package.
 */
public class AboutAct extends BaseAct {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_about);
        setToolBar(R.mipmap.ic_back, "关于");
        TextView nameTv = $(R.id.nameTv);
        nameTv.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // If the package lookup fails, versionTv keeps its layout text and the error is only
        // logged, which happens in debug mode only.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) $(R.id.versionTv)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            L.e("version --> " + e.getMessage());
        }
    }

    /**
     * Push messages are ignored here.
     */
    @Override
    public void processExtraData() {

    }
}
