/*
 * Binds two switches to boolean preferences stored through PreferenceUtils. Each switch starts
 * from its stored value, or true when nothing is stored, and every toggle writes the new state at
 * once.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evtezo.car.R;
import com.evtezo.car.utils.PreferenceUtils;

/**
 * 设置
 */
public class SettingAct extends BaseAct {

    /**
     * These keys are public, so other classes can read the same preference values.
     */
    public static final String VOICEABLE_KEY = "VOICEABLE_KEY";
    public static final String ACTIVEABLE_KEY = "ACTIVEABLE_KEY";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_setting);
        setToolBar(R.mipmap.ic_back, "设置");
        Switch voiceSwitch = $(R.id.voiceSwitch);
        Switch activeSwitch = $(R.id.activeSwitch);
        // The checked state is set before the listeners are attached, so restoring it does not
        // write the preference back.
        voiceSwitch.setChecked(PreferenceUtils.getPrefBoolean(this, VOICEABLE_KEY, true));
        activeSwitch.setChecked(PreferenceUtils.getPrefBoolean(this, ACTIVEABLE_KEY, true));
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(SettingAct.this, VOICEABLE_KEY, isChecked);
            }
        });
        activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(SettingAct.this, ACTIVEABLE_KEY, isChecked);
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
