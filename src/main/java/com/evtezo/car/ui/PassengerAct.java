/*
 * Passenger booking screen: a map fills the background and a fragment chosen by orderType fills
 * the container. If a user is logged in and the type is not RECOMMEND_TYPE, the screen first asks
 * the server for an existing order of that type. A found order is stored in App and shown with
 * POrderFrag. No order, or an error, falls back to the type's own fragment through initFragment.
 * Back presses go to a fragment-registered listener when one is set, and the MapView is forwarded
 * each lifecycle call.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.frag.CarPoolingFrag;
import com.evtezo.car.ui.frag.DinnerFrag;
import com.evtezo.car.ui.frag.POrderFrag;
import com.evtezo.car.ui.frag.RecommendFrag;
import com.evtezo.car.ui.frag.SubWayFrag;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.ShareUtil;
import com.evtezo.car.utils.SuperMap;
import com.umeng.socialize.sso.UMSsoHandler;

public class PassengerAct extends BaseAct implements AMap.OnMapLoadedListener {

    /**
     * These constants serve both as values of the TYPE_KEY intent extra and as the argument to
     * switchContent.
     */
    public static final int PORDER_TYPE = 0;
    public static final int SUBWAY_TYPE = 1;
    public static final int CARPOOLING_TYPE = 2;
    public static final int DINNER_TYPE = 3;
    public static final int RECOMMEND_TYPE = 4;

    /**
     * Read from the TYPE_KEY extra in initView, defaulting to PORDER_TYPE, and sent to the server
     * when checking for an order.
     */
    public int orderType = PORDER_TYPE;

    public static final String TYPE_KEY = "TYPE_KEY";


    protected MapView mapView;
    protected AMap aMap;
    private POrderFrag pOrderFrag;
    // 拼车
    private CarPoolingFrag carPoolingFrag;
    private DinnerFrag dinnerFrag;

    private OnBackKeyClickListener onBackKeyClickListener;


    /**
     * 检查是否有订单，然后在加载相对应界面
     */
    private void CheckOrder() {
        // The loading dialog shown in initView is hidden in both callbacks before the content is
        // chosen.
        ApiTask.getMyOrder(orderType, new ResultCallback<Order>() {
            @Override
            public void onError(Request request, Exception e) {
                hiddenLoadingDialog();
                initFragment();
            }

            @Override
            public void onResponse(Order response) {
                hiddenLoadingDialog();
                if (response != null) {
                    App.getInstance().setOrder(response);
                    switchContent(PORDER_TYPE);
                } else {
                    initFragment();
                }
            }
        });
    }


    /**
     * Only the first fragment that exists receives the push message, checked in the order
     * POrderFrag, CarPoolingFrag, DinnerFrag, because the checks are chained with else.
     */
    public void processExtraData() {
        if (pOrderFrag != null) {
            pOrderFrag.processExtraData(pushMessage);
        } else if (carPoolingFrag != null) {
            carPoolingFrag.processExtraData(pushMessage);
        } else if (dinnerFrag != null) {
            dinnerFrag.processExtraData(pushMessage);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_passenger);
        setToolBar(R.mipmap.ic_back, getString(R.string.app_name));
        orderType = getIntent().getIntExtra(TYPE_KEY, PORDER_TYPE);
        mapView = $(R.id.mapView);
        // onCreate is forwarded here so the map view is created before getMap and before the later
        // onResume, onPause and onDestroy forwards.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        // The dialog is hidden in every path below: directly when no order check is made,
        // otherwise inside CheckOrder's callbacks.
        showLoadingDialog("正在加载...");
        // 先检查是否有订单
        if (orderType != RECOMMEND_TYPE && App.getInstance().getCurrentUser() != null) {
            CheckOrder();
        } else {
            hiddenLoadingDialog();
            initFragment();
        }
    }

    /**
     * POrderFrag, CarPoolingFrag and DinnerFrag are kept in fields so processExtraData can reach
     * them, and fragment is assigned only when one of them is first created. SubWayFrag and
     * RecommendFrag are made anew on each call.
     */
    public void switchContent(int type) {
        Fragment fragment = null;
        switch (type) {
            case PORDER_TYPE:
                if (pOrderFrag == null) {
                    pOrderFrag = new POrderFrag();
                    fragment = pOrderFrag;
                }
                break;
            case SUBWAY_TYPE:
                fragment = new SubWayFrag();
                break;
            case CARPOOLING_TYPE:
                if (carPoolingFrag == null) {
                    carPoolingFrag = new CarPoolingFrag();
                    fragment = carPoolingFrag;
                }
                break;
            case DINNER_TYPE:
                if (dinnerFrag == null) {
                    dinnerFrag = new DinnerFrag();
                    fragment = dinnerFrag;
                }
                break;
            case RECOMMEND_TYPE:
                Bundle bundle = new Bundle();
                // Passes this activity's own "order" extra through to RecommendFrag as an
                // argument.
                bundle.putSerializable("order", getIntent().getSerializableExtra("order"));
                fragment = new RecommendFrag();
                fragment.setArguments(bundle);
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * 初始化默认界面
     */
    private void initFragment() {
        // PORDER_TYPE has no case here, so it keeps the app name title set in initView.
        switch (orderType) {
            case SUBWAY_TYPE:
                setToolBar(R.mipmap.ic_back, "\"飞\"到地铁");
                break;
            case CARPOOLING_TYPE:
                setToolBar(R.mipmap.ic_back, "拼车出行");
                break;
            case DINNER_TYPE:
                setToolBar(R.mipmap.ic_back, "拼车聚餐");
                break;
            case RECOMMEND_TYPE:
                setToolBar(R.mipmap.ic_back, "推荐拼车");
                break;
        }
        // The title is set first, then the content for the activity's own type is shown.
        switchContent(orderType);
    }


    @Override
    public void onMapLoaded() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After the view is destroyed, this calls destroy on the SuperMap obtained for this map.
        SuperMap.getInstance(getApplicationContext(), mapView.getMap()).destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SSO handler registered for this request code, if there is
        // one.
        UMSsoHandler ssoHandler = ShareUtil.getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            L.d("#### ssoHandler.authorizeCallBack");
        }
    }

    /**
     * 设置点击返回按钮监听器
     */
    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }


    /**
     * Set through setOnBackKeyClickListener; passing null restores the default Back handling.
     */
    public interface OnBackKeyClickListener {
        public void onBackKeyClick();
    }

    @Override
    public void onBackPressed() {
        // A registered listener fully replaces the default Back behaviour, so super.onBackPressed
        // is not called in that case.
        if (onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        } else {
            super.onBackPressed();
        }
    }
}
