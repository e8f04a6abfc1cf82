package com.evtezo.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.service.PushReceiver;
import com.evtezo.car.utils.ActivityManager;
import com.evtezo.car.utils.ToastUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

/**
 * Base of the app's screens. The subclass builds its view in initView; a push message that arrives
 * in the "PUSH_MESSAGE" extra (on create or on a new intent) is parsed into pushMessage and handed
 * to processExtraData. Every screen is registered with ActivityManager while it lives.
 */
public abstract class BaseAct extends FragmentActivity {

    public PushMessage pushMessage;

    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView, so the screen is listed with ActivityManager while it builds
        // its view.
        ActivityManager.getInstance().pushActivity(this);
        initView(savedInstanceState);
        // Runs after initView, so processExtraData finds the views in place.
        readPushMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, readPushMessage would read the intent the activity was created with,
        // not the new one.
        setIntent(intent);
        readPushMessage();
    }

    /**
     * processExtraData runs only when the intent carries a message.
     */
    private void readPushMessage() {
        String json = getIntent().getStringExtra(PushReceiver.PUSH_MESSAGE);
        if (json != null) {
            pushMessage = App.getInstance().getGson().fromJson(json, PushMessage.class);
            processExtraData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the framework tears the screen down.
        ActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    protected abstract void initView(Bundle savedInstanceState);

    public abstract void processExtraData();

    /**
     * Unchecked cast: a view of another type fails with ClassCastException at the caller's
     * assignment.
     */
    public <T extends View> T $(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Fills the layout's title bar: the left button shows the icon and acts as back. Calling it
     * again only changes the icon and title.
     */
    public void setToolBar(int iconRes, String title) {
        ImageView leftBtn = $(R.id.leftBtn);
        leftBtn.setImageResource(iconRes);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.titleTv)).setText(title);
    }

    public void push(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void pop() {
        finish();
    }

    protected void toast(String msg) {
        ToastUtil.toast(this, msg, Gravity.CENTER);
    }

    protected void showLoadingDialog(String msg) {
        // Each call makes a new dialog and keeps only that one, so hiddenLoadingDialog dismisses
        // only the newest.
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(msg);
        loadingDialog.show();
    }

    protected void hiddenLoadingDialog() {
        // Does nothing when no dialog was shown or it is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissWithAnimation();
        }
    }
}
