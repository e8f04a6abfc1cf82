/*
 * Drives the driver's map screen. It hosts an AMap view, follows the driver's location through
 * SuperMap, and swaps the child fragment in R.id.container between a work panel (WorkFrag) and an
 * order panel (DOrderFrag). Once the map has loaded it asks the server for a current order: if
 * there is one, it is announced by speech and the order panel is shown; if not, the on-duty state
 * is fetched and the work panel is shown. Push messages are routed by type to this class's state
 * or to the active child. Driving fixes are uploaded at most every seven seconds, and the travel
 * direction is reported whenever it flips.
 */
package com.evtezo.car.ui.frag;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TTSUtils;
import com.evtezo.car.utils.TimeUtil;

public class DriverFrag extends BaseFrag implements AMap.OnMapLoadedListener {
    private MapView mapView;
    public AMap aMap;
    /**
     * Each type check is a separate if, but one message has a single type, so at most one branch
     * runs. Type 2010 is forwarded to the order panel when the current order already has a route.
     * Otherwise the pushed order replaces driverOrder, is spoken aloud and the order panel is
     * shown. Type 10010 updates the counters, and types 1000 and 1001 go straight to the order
     * panel.
     */
    @Override
    public void processExtraData(PushMessage pushMessage) {
        if (pushMessage.getExtra().getType()==2010){
            if (driverOrder!=null&&driverOrder.getMyRoute()!=null){
                dOrderFrag.processExtraData(pushMessage);
            }else {
                driverOrder=pushMessage.getExtra().getOrder();
                // The order time is multiplied by 1000 before formatting, so it is treated as
                // seconds. A time of 0 leaves the clock part out and the sentence ends with the
                // comma.
                TTSUtils.getInstance(getActivity()).playText("有新的订单，"+driverOrder.getOrder().getRoute().getFrom().address+"到"+driverOrder.getOrder().getRoute().getTo().address+","+(driverOrder.getOrder().getTime()==0?"":TimeUtil.longToString(driverOrder.getOrder().getTime()*1000,"HH时mm分")));
                switchOrderContent();
            }
        }
        if (pushMessage.getExtra().getType()==10010){//完成订单接单数  和工作时间
            orderNum=pushMessage.getExtra().getDone();
            workHour=pushMessage.getExtra().getHour();
            if (workFrag!=null){
                workFrag.processExtraData(pushMessage);
            }
        }
        if (pushMessage.getExtra().getType()==1000||pushMessage.getExtra().getType()==1001){
            dOrderFrag.processExtraData(pushMessage);
        }
    }


    /**
     * After each switch method runs, the reference for the panel that is not shown is null.
     */
    private DOrderFrag dOrderFrag;
    private WorkFrag workFrag;

    /**
     * Current order, set by onMapLoaded or by a type-2010 push. Its route also drives the
     * direction check in DrivingPositionFinished.
     */
    public DriverOrder driverOrder;

    public int orderNum=0;

    public int workHour=0;

    /**
     * Set only by getWork. Direction reporting runs only while this is true.
     */
    public boolean isWorking=false;

    /**
     * Asks the server whether the driver is on duty; only the exact reply "1" counts as working.
     * On error the driver is treated as off duty, the error is shown and the content is left
     * unchanged.
     */
    private void getWork() {
        ApiTask.getWork(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                isWorking=false;
                hiddenLoadingDialog();
                toast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                isWorking=response.equals("1");
                // The work panel is shown after every successful reply, whether the driver is on
                // duty or not.
                switchWorkContent();
                hiddenLoadingDialog();
            }
        });
    }

    /**
     * Last direction sent, 0 or 1. Because it starts at 0, a first computed direction of 0 sends
     * nothing.
     */
    int direction=0;
    /**
     * The result is only logged. The field is already updated before the request, so a failed send
     * is retried only when the direction flips again.
     */
    private void setDirection(){
        ApiTask.setDirection(direction, new ResultCallback<NoData>() {
            @Override
            public void onError(Request request, Exception e) {
                L.e("setDirection error");
            }

            @Override
            public void onResponse(NoData response) {
                L.e("setDirection ok");
            }
        });
    }


    /**
     * mapView.onCreate must receive the saved state before getMap is used. The location listener
     * is registered before location starts, so the first fix reaches it. The loading dialog opened
     * here is closed by onMapLoaded's callbacks or by getWork.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_driver);
        mapView = $(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        TTSUtils.getInstance(getActivity()).init();
        TTSUtils.getInstance(getActivity()).startSpeaking();
        aMap = mapView.getMap();
        // The order lookup waits for this callback.
        aMap.setOnMapLoadedListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnLocationFinishedListener(new MyOnLocationFinishedListener());
        // LOCATION_SINGLE is used for the first fix; the listener switches to LOCATION_DRIVING once
        // the camera has moved there.
        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
        SuperMap.getInstance(getActivity(), aMap).showLocation();
        showLoadingDialog("正在加载...");
    }

    /**
     * Latest fix from either listener method.
     */
    LatLng myLatLng;


    @Override
    public void onMapLoaded() {
        ApiTask.searchDriverOrder(new ResultCallback<DriverOrder>() {
            @Override
            public void onError(Request request, Exception e) {
                hiddenLoadingDialog();
                toast(e.getMessage());
            }

            @Override
            public void onResponse(DriverOrder response) {
                // A missing response or a response without an order counts as no order. getWork
                // then closes the dialog.
                if (response==null||response.getOrder()==null){
                    getWork();
                }else {
                    driverOrder=response;
                    TTSUtils.getInstance(getActivity()).playText("有新的订单，"+driverOrder.getOrder().getRoute().getFrom().address+"到"+driverOrder.getOrder().getRoute().getTo().address+","+(driverOrder.getOrder().getTime()==0?"":TimeUtil.longToString(driverOrder.getOrder().getTime()*1000,"HH时mm分")));
                    switchOrderContent();
                    hiddenLoadingDialog();
                }

            }
        });
    }


    /**
     * An existing WorkFrag is reused. Dropping dOrderFrag means the next switchOrderContent builds
     * a fresh order panel.
     */
    public void switchWorkContent(){
        if (workFrag==null) workFrag=new WorkFrag();
        getChildFragmentManager().beginTransaction().replace(R.id.container,workFrag).commit();
        dOrderFrag=null;
    }


    public void switchOrderContent(){
        if (dOrderFrag==null) dOrderFrag=new DOrderFrag();
        getChildFragmentManager().beginTransaction().replace(R.id.container,dOrderFrag).commit();
        workFrag=null;
    }

    /**
     * Unlike switchOrderContent, this always builds a new DOrderFrag, discarding any existing one.
     */
    public void switchNewContent(){
        dOrderFrag=new DOrderFrag();
        getChildFragmentManager().beginTransaction().replace(R.id.container,dOrderFrag).commit();
        workFrag=null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume restarts single-shot location. The listener then re-centres the camera and
        // returns to driving mode.
        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        SuperMap.getInstance(getActivity(), aMap).onPause();
    }


    /**
     * Location is shut down before the map view is destroyed, and speech after it; both before the
     * superclass tears down the view.
     */
    @Override
    public void onDestroyView() {
        SuperMap.getInstance(getActivity(), aMap).destroy();
        mapView.onDestroy();
        TTSUtils.getInstance(getActivity()).destroy();
        super.onDestroyView();
    }
    /**
     * Starting at 0 makes the first driving fix upload immediately.
     */
    private long lastUploadTime = 0;
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener{

        @Override
        public void SinglePositionFinished(final double latitude, final double longitude) {
            myLatLng = new LatLng(latitude, longitude);
            App.getInstance().setDriverLatLng(myLatLng);
            SuperMap.getInstance(getActivity(), aMap).moveTo(new LatLng(latitude, longitude), new AMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }
                @Override
                public void onFinish() {
                    SuperMap.getInstance(getActivity(), aMap).initMoving(new LatLng(latitude, longitude), R.mipmap.ic_my_location);
                    SuperMap.getInstance(getActivity(), aMap).showLocation();
                    SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_DRIVING);
                }
            });
        }

        @Override
        public void DrivingPositionFinished(final double latitude, final double longitude) {
            myLatLng = new LatLng(latitude, longitude);
            App.getInstance().setDriverLatLng(myLatLng);
            //最多每7秒上传一次位置
            if (System.currentTimeMillis() - lastUploadTime > 7000) {
                lastUploadTime = System.currentTimeMillis();
                SuperMap.getInstance(getActivity(), aMap).upLoadNearBy(myLatLng);
            }
            // Every driving fix is added, whatever the upload throttle decides.
            SuperMap.getInstance(getActivity(), aMap).addPoint(myLatLng);
            if (isWorking&&driverOrder!=null&&driverOrder.getOrder()!=null&&driverOrder.getMyRoute()!=null){
                LatLng routeFrom=new LatLng(driverOrder.getMyRoute().getFrom().latitude,driverOrder.getMyRoute().getFrom().longitude);
                LatLng routeTo=new LatLng(driverOrder.getMyRoute().getTo().latitude,driverOrder.getMyRoute().getTo().longitude);
                //离终点比离起点近时为1
                int newDirection;
                // Example: 300 m from the start and 1200 m from the end gives 300 - 1200 = -900,
                // so 0. At 1200 m from the start and 300 m from the end it gives +900, so 1. Equal
                // distances give 0.
                if (AMapUtils.calculateLineDistance(myLatLng, routeFrom)-AMapUtils.calculateLineDistance(myLatLng, routeTo)>0)
                    newDirection=1;
                else newDirection=0;
                // A request is sent only when the value changes.
                if (direction!=newDirection){direction=newDirection; setDirection();}
            }
        }
    }
    public interface OnUpdateOrderListener{
        void updateOrder(Order order);
    }
}
