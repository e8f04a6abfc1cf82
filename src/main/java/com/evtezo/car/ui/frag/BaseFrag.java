/*
 * Base for fragments that receive signals through SignalManager from onCreate until onDestroy and
 * that build their view through a subclass hook. onCreateView keeps the inflater and calls
 * initView, which should call setContentView so the view field is set before it is returned.
 * Helpers cover view lookup, a progress dialog, toasts and starting or finishing activities.
 */
package com.evtezo.car.ui.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.signal.Signal;
import com.evtezo.car.signal.SignalListener;
import com.evtezo.car.signal.SignalManager;
import com.evtezo.car.utils.ToastUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

public abstract class BaseFrag extends Fragment implements SignalListener {
    protected LayoutInflater inflater;
    protected View view;

    protected SweetAlertDialog loadingDialog;

    public BaseFrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignalManager.addSignalListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // initView runs with the inflater already stored; if it never calls setContentView, view
        // stays null and null is returned as the fragment's UI.
        initView(savedInstanceState);
        return view;
    }

    protected void setContentView(int id) {
        view = inflater.inflate(id, null);
    }

    /**
     * The cast is unchecked and targets whatever type the caller assigns to, so a mismatched type
     * throws ClassCastException at the assignment. It needs setContentView to have run first.
     */
    public <T extends View> T $(int resId) {
        return (T) view.findViewById(resId);
    }

    public <T extends View> T $(Activity activity, int resId) {
        return (T) activity.findViewById(resId);
    }

    protected abstract void initView(Bundle savedInstanceState);

    public abstract void processExtraData(PushMessage pushMessage);

    /**
     * Each call builds a new dialog and overwrites loadingDialog, so hiddenLoadingDialog only
     * reaches the latest one.
     */
    protected void showLoadingDialog(String msg) {
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(msg);
        loadingDialog.show();
    }

    protected void hiddenLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissWithAnimation();
        }
    }

    @Override
    public void onDestroy() {
        SignalManager.removeSignalListener(this);
        super.onDestroy();
    }

    public void push(Class<? extends Activity> ac) {
        Intent intent = new Intent(getActivity(), ac);
        startActivity(intent);
    }

    /**
     * getActivity returns null once the fragment is detached, so finishing is skipped then.
     */
    public void pop() {
        if (getActivity() != null)
            getActivity().finish();
    }

    protected void toast(String msg) {
        ToastUtil.toast(getActivity(), msg, Gravity.CENTER);
    }

    /**
     * The default returns true without acting on the signal; subclasses override it to react.
     */
    @Override
    public boolean handleSignal(Signal signal) {
        return true;
    }
}
