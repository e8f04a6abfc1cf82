/*
 * Builds the learning-to-drive landing screen. A banner is filled from the category-2 list
 * returned by ApiTask.getLunBo, with one full-size image per item, and tapping an image opens
 * WebContentAct on that item's page. Four fixed entries all go through onClick: three open
 * WebContentAct with a title and a page URL, and one opens JoinSchoolAct.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.evtezo.car.R;
import com.evtezo.car.bean.LunBo;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.widget.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学车首页
 */
public class SchoolAct extends BaseAct implements View.OnClickListener {

    private BannerView bannerView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_school);
        setToolBar(R.mipmap.ic_back, "学车");
        bannerView = $(R.id.bannerView);
        // The category argument 2 is the same number placed in the banner click URL below. The
        // error branch does nothing, so a failed request leaves the banner without views.
        ApiTask.getLunBo(2, new ResultCallback<List<LunBo>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<LunBo> response) {
                List<View> viewList = new ArrayList<View>();
                // One image view is made per returned item, in response order. The loop variable
                // is final so the click listener can capture the item.
                for (final LunBo lunBo : response) {
                    ImageView iv = new ImageView(SchoolAct.this);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SchoolAct.this, WebContentAct.class);
                            // The page path ends with the category and the item id, so an item
                            // with id 7 gives a path ending in "/cate/2/id/7".
                            intent.putExtra("KEY_URL", "http://www.car-app.example/index.php/Taxi/index/loopPic/cate/" + 2 + "/id/" + lunBo.getId());
                            startActivity(intent);
                        }
                    });
                    // The cover path is relative and gets the server host prepended. fit() makes
                    // Picasso wait until the view has been measured and then resize the image to
                    // its bounds.
                    Picasso.with(SchoolAct.this).load("http://www.car-app.example" + lunBo.getCover_path()).fit().into(iv);
                    viewList.add(iv);
                }
                // The banner gets the whole list once, after every view has been built.
                bannerView.setViews(viewList);
            }
        });
        // All four entries share this activity as listener, and onClick tells them apart by view
        // id.
        $(R.id.item_1).setOnClickListener(this);
        $(R.id.item_2).setOnClickListener(this);
        $(R.id.item_3).setOnClickListener(this);
        $(R.id.item_4).setOnClickListener(this);
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onClick(View v) {
        // A single intent is prepared up front; the item_3 branch ignores it.
        final Intent intent = new Intent(this, WebContentAct.class);
        switch (v.getId()) {
            case R.id.item_1:
                intent.putExtra("KEY_TITLE", "报名须知");
                intent.putExtra("KEY_URL", "http://www.car-app.example/index.php/Taxi/index/learnDrive/cate/1");
                startActivity(intent);
                break;
            case R.id.item_2:
                intent.putExtra("KEY_TITLE", "学车手册");
                intent.putExtra("KEY_URL", "http://www.car-app.example/index.php/Taxi/index/learnDrive/cate/2");
                startActivity(intent);
                break;
            case R.id.item_3:
                // Unlike the other entries, item_3 leads to a native screen rather than a web
                // page.
                push(JoinSchoolAct.class);
                break;
            case R.id.item_4:
                intent.putExtra("KEY_TITLE", "应试小技巧");
                intent.putExtra("KEY_URL", "http://www.car-app.example/index.php/Taxi/index/learnDrive/cate/3");
                startActivity(intent);
                break;

        }
    }
}
