/*
 * Shows six guide images one at a time on a single ImageView, advancing one image per tap. On the
 * tap past the last image it records IS_NOT_FIRST as 1 in preferences, opens MainAct and closes
 * itself.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evtezo.car.R;
import com.evtezo.car.utils.PreferenceUtils;

public class GuideAct extends BaseAct {

    public static final String IS_NOT_FIRST = "IS_NOT_FIRST";

    private int[] imgs = {
            R.mipmap.img_guide_1,
            R.mipmap.img_guide_2,
            R.mipmap.img_guide_3,
            R.mipmap.img_guide_4,
            R.mipmap.img_guide_5,
            R.mipmap.img_guide_6
    };
    private int index = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_guide);
        final ImageView img = $(R.id.img);
        img.setImageResource(imgs[index]);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                // index reaches 6 only on the tap after the sixth image: taps 1 to 5 show images 2
                // to 6 and tap 6 ends the guide.
                if (index == imgs.length) {
                    PreferenceUtils.setPrefInt(GuideAct.this,IS_NOT_FIRST,1);
                    push(MainAct.class);
                    pop();
                } else if (index < imgs.length) {// taps after the last image, before the screen closes, do nothing
                    img.setImageResource(imgs[index]);
                }
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
