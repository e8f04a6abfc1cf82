/*
 * Shows a shared order passed in the fragment arguments on an AMap map and lets the user ask to
 * join it with a boarding or drop-off place and a passenger count. Setup reads the order's route,
 * fills the labels, builds both pickers, registers this fragment for location, camera,
 * reverse-geocode and route callbacks through SuperMap, then starts one location fix and a route
 * search. While the place picker is open, each finished camera move starts a reverse geocode whose
 * POIs refill the picker's list. A chosen place must lie within 2000 metres of the route end
 * picked by the route direction, and a new route is then searched from or to it. Submitting sends
 * the order id, count and place to the server and pops the fragment on success.
 */
package com.evtezo.car.ui.frag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.route.DriveRouteResult;
import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.Position;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.bean.Route;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.pickerview.CountPickerView;
import com.evtezo.car.widget.pickerview.OnDismissListener;
import com.evtezo.car.widget.pickerview.PlacePickerView;

import java.util.List;

/**
 * Acts as its own click, camera, geocode and route listener; every map action goes through
 * SuperMap.getInstance(getActivity(), aMap).
 */
public class RecommendFrag extends BaseFrag implements View.OnClickListener,
        SuperMap.OnCameraChangeListener, SuperMap.OnGeoCodeResultListener,
        SuperMap.OnRouteCalculateListener {

    /**
     * Built in initView, so later handlers call it without a null check; whether it is showing
     * decides if camera moves start a reverse geocode and if geocode results refill its list.
     */
    private PlacePickerView placePicker;
    /**
     * Taken from the activity's mapView in initSuperMap and null before that.
     */
    private AMap aMap;
    // 选取的路线
    private Route pickRoute;
    // 选择的人数
    private int pickCount = 1;
    // 选择的上车地点
    private PoiItem pickPoi;
    /**
     * Holds the marker returned by addPickMarker; its position is what the distance checks and
     * route searches read.
     */
    private Marker pickMarker;
    // 选择上车人数的选择器
    private CountPickerView countPicker;

    /**
     * typeTv and timeTv keep their layout text as a prefix, and the order's values are appended to
     * it in initView.
     */
    private TextView typeTv;
    private TextView timeTv;
    private TextView routeStartTv;
    private TextView routeEndTv;
    private TextView placeTv;
    private TextView countTv;
    // 首次进入时为 true，定位后地图视角移动完成即置为 false
    private boolean firstIn = true;

    // 订单信息
    private Order order;

    /**
     * Push messages are ignored on this screen.
     */
    @Override
    public void processExtraData(PushMessage extraData) {

    }

    /**
     * Asks the server to add the current user to order orderId with pickCount passengers and the
     * picked place, sent as "longitude,latitude" plus its title; for example lat 30.1 and lng
     * 120.2 go as "120.2,30.1". Both callbacks close the loading dialog opened by the submit
     * click, and only success leaves the screen. pickPoi must be non-null here, which onClick
     * checks first.
     */
    private void addOrder(long orderId) {
        ApiTask.mergeOrder(orderId, pickCount, pickPoi.getLatLonPoint().getLongitude() + ","
                + pickPoi.getLatLonPoint().getLatitude(), pickPoi.getTitle(),
                new ResultCallback<NoData>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        hiddenLoadingDialog();
                        toast(e.getMessage());
                    }

                    @Override
                    public void onResponse(NoData response) {
                        hiddenLoadingDialog();
                        toast("已成功申请加入订单，请等待发起人同意。");
                        pop();
                    }
                });
    }


    /**
     * The "order" argument must hold an Order with a route, as pickRoute and the labels read it
     * without null checks. The loading dialog opened here is closed when a later camera move after
     * a location fix or a route result finishes.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_recommend);

        showLoadingDialog("请稍后...");
        order = (Order) getArguments().getSerializable("order");
        pickRoute = order.getRoute();

        // Views and pickers are set up before the map listeners are registered, so callbacks that
        // touch placePicker or the labels find them built.
        initView();
        initSuperMap();

    }

    /**
     * Finds the labels, wires the place, count and submit areas to onClick, builds both pickers
     * and writes the order's type, time and route ends into the labels.
     */
    private void initView() {
        typeTv = $(R.id.typeTv);
        timeTv = $(R.id.timeTv);
        routeStartTv = $(R.id.routeStartTv);
        routeEndTv = $(R.id.routeEndTv);
        placeTv = $(R.id.placeTv);
        countTv = $(R.id.countTv);

        $(R.id.placeContainer).setOnClickListener(this);
        $(R.id.countContainer).setOnClickListener(this);
        $(R.id.submit).setOnClickListener(this);

        initPlacePicker();
        initCountPicker();

        // Order type 2 reads as carpool home; every other value reads as carpool dinner.
        String type = order.getOrderType() == 2 ? "拼车回家" : "拼车聚餐";
        typeTv.setText(typeTv.getText().toString() + type);
        // order.getTime() is in seconds and is scaled to milliseconds before formatting; for
        // example 90 becomes 90000.
        timeTv.setText(timeTv.getText().toString()
                + TimeUtil.longToString(order.getTime()*1000L, "yyyy-MM-dd HH:mm"));
        routeStartTv.setText(order.getRoute().getFrom().address);
        routeEndTv.setText(order.getRoute().getTo().address);
    }

    /**
     * 显示上车地点选择控件
     */
    private void showPlacePicker() {
        // The marker is placed and a reverse geocode started at its position before the picker
        // opens, so the list fills through OnReGeoSearchedResult.
        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
        SuperMap.getInstance(getActivity(), aMap).searchReGeoCode(
                pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
        if (placePicker != null) {
            placePicker.show();
        } else {
            initPlacePicker();
            placePicker.show();
        }
    }

    /**
     * Each call creates a new picker and replaces any earlier one. Every dismiss calls
     * toggleContainer, which slides back the order panel that the click handler hid.
     */
    private void initPlacePicker() {
        placePicker = new PlacePickerView(getActivity());
        placePicker.setTitle("选取上车地点");
        placePicker.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object object) {
                toggleContainer();
            }
        });

        placePicker.setOnPlacePickerClickListener(new PlacePickerView.OnPlacePickerClickListener() {
            @Override
            public void onSubmitClick() {

                // Submit is ignored while the picker reports refreshing, which
                // onCameraChangeFinish sets before each reverse geocode.
                if (!placePicker.isRefreshing()) {
                    // 当前的逆地理编码已经完成
                    // With no place set yet (no geocode result or list click) submit does nothing.
                    if (placePicker != null && pickRoute != null && !pickRoute.isEmpty() && pickPoi != null) {
                        // 判断位置距离发车地点是否达到要求
                        // The start is checked for boarding, the end for drop-off.
                        Position near = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
                        // Straight-line distance in metres from the marker to that end; for
                        // example 2100 is refused with a toast and the picker stays open, while
                        // 1500 is accepted.
                        if (AMapUtils.calculateLineDistance(pickMarker.getPosition(), new LatLng(
                                near.latitude, near.longitude))
                                > 2000.0F) {
                            toast("选取的" + (pickRoute.getDirection() == 0 ? "上车" : "下车")
                                    + "地点距离发车地点较远，请重新选择");
                        } else {
                            placeTv.setTextColor(getResources().getColor(R.color.primary_text));
                            placeTv.setText(pickPoi.getTitle());
                            // Once a place is accepted the marker is re-added with an explicit
                            // position; the form without a position is used while browsing.
                            pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(
                                    pickMarker, pickMarker.getPosition());

                            Position pick = new Position(pickMarker.getPosition().latitude,
                                    pickMarker.getPosition().longitude);
                            // The picked spot replaces the end the direction points at.
                            Position start = pickRoute.getDirection() == 0 ? pick : pickRoute.getFrom();
                            Position end = pickRoute.getDirection() == 0 ? pickRoute.getTo() : pick;
                            // The search result arrives in onRouteCalculate, which moves the
                            // camera to the new route's start.
                            SuperMap.getInstance(getActivity(), aMap).searchRoute(start, end);

                            placePicker.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onItemClick(final PoiItem poiItem) {
                // pickPoi is set at once so the marker can jump to the item; lastPoi lets onFinish
                // put the old place back if the spot is refused.
                final PoiItem lastPoi = pickPoi;
                pickPoi = poiItem;
                pickMarker = SuperMap.getInstance(getActivity(), aMap)
                        .addPickMarker(pickMarker,
                                new LatLng(pickPoi.getLatLonPoint().getLatitude(),
                                        pickPoi.getLatLonPoint().getLongitude()));
                // Checks run only after the camera reaches the item; onCancel does nothing, so an
                // interrupted move leaves pickPoi on the new item and the picker open.
                SuperMap.getInstance(getActivity(), aMap).moveTo(pickMarker.getPosition(),
                        new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                pickMarker = SuperMap.getInstance(getActivity(), aMap)
                                        .addPickMarker(pickMarker);

                                if (placePicker != null) {
                                    Position position = null;
                                    // 上车还是下车
                                    if (pickRoute.getDirection() == 0) {
                                        position = pickRoute.getFrom();
                                    } else {
                                        position = pickRoute.getTo();
                                    }
                                    if (AMapUtils.calculateLineDistance(
                                            pickMarker.getPosition(),
                                            new LatLng(position.latitude, position.longitude))
                                            > 2000.0F) {
                                        toast("选取的" + (pickRoute.getDirection() == 0 ? "上车" : "下车")
                                                + "地点距离发车地点较远，请重新选择");
                                        // A pick that is too far away leaves the picker open and
                                        // the label and the last accepted place unchanged, so the
                                        // user can choose again.
                                        pickPoi = lastPoi;
                                        return;
                                    }
                                }

                                placeTv.setText(pickPoi.getTitle());
                                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(
                                        pickMarker, pickMarker.getPosition());

                                // Same choice as in onSubmitClick: direction 0 puts the picked
                                // spot in place of the route start, any other direction puts it in
                                // place of the route end.
                                Position start;
                                Position end;
                                if (pickRoute.getDirection() == 0) {
                                    start = new Position(pickMarker.getPosition().latitude,
                                            pickMarker.getPosition().longitude);
                                    end = pickRoute.getTo();
                                } else {
                                    start = pickRoute.getFrom();
                                    end = new Position(pickMarker.getPosition().latitude,
                                            pickMarker.getPosition().longitude);
                                }
                                SuperMap.getInstance(getActivity(), aMap).searchRoute(start, end);

                                placePicker.dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onLocationClick() {
                // Asks for a single location fix; MyOnLocationFinishedListener then moves the
                // camera to the route start rather than to the fix.
                SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
            }

            // Restores the label and marker to the last accepted place before closing; with no
            // place accepted yet it only closes.
            @Override
            public void onCancelClick() {
                if (pickPoi != null) {
                    placeTv.setText(pickPoi.getTitle());
                    LatLng latLng = new LatLng(pickPoi.getLatLonPoint().getLatitude(),
                            pickPoi.getLatLonPoint().getLongitude());
                    SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, latLng);
                }
                placePicker.dismiss();
            }
        });
    }

    /**
     * 显示拼车人数选择器
     */
    private void showCountPicker() {
        if (countPicker != null) {
            countPicker.show();
        } else {
            initCountPicker();
            countPicker.show();
        }
    }

    /**
     * A picked count takes effect at once without a confirm step, and dismissing restores the
     * order panel as the place picker does.
     */
    private void initCountPicker() {
        countPicker = new CountPickerView(getActivity());
        countPicker.setTitle("选择人数");
        countPicker.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int count) {
                // The chosen count is stored as the passenger count and shown as "N人".
                pickCount = count;
                countTv.setTextColor(getActivity().getResources().getColor(R.color.primary_text));
                countTv.setText(count + "人");
            }
        });
        countPicker.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object object) {
                toggleContainer();
            }
        });
    }

    /**
     * When the order panel is visible, the panel and the submit button slide down by their own
     * heights over 200 ms and become INVISIBLE at the end; otherwise both become visible, jump
     * down by their heights and slide up to rest. Only the panel's visibility is read, so the
     * button follows the panel's state. INVISIBLE rather than GONE keeps their measured heights,
     * which the next slide-in uses as its start offset.
     */
    private void toggleContainer() {
        if ($(R.id.orderContainer).getVisibility() == View.VISIBLE) {
            // Translation is reset before animating so the slide-down starts from the resting
            // place.
            $(R.id.orderContainer).setTranslationY(0);
            $(R.id.orderContainer).animate()
                    .translationY($(R.id.orderContainer).getHeight())
                    .setDuration(200).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.orderContainer).setVisibility(View.INVISIBLE);
                }
            }).start();
            $(R.id.submit).setTranslationY(0);
            $(R.id.submit).animate()
                    .translationY($(R.id.submit).getHeight())
                    .setDuration(200).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.submit).setVisibility(View.INVISIBLE);
                }
            }).start();
        } else {
            $(R.id.orderContainer).setVisibility(View.VISIBLE);
            $(R.id.orderContainer).setTranslationY($(R.id.orderContainer).getHeight());
            $(R.id.orderContainer).animate()
                    .translationY(0)
                    .setDuration(200).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.orderContainer).setVisibility(View.VISIBLE);
                }
            }).start();
            $(R.id.submit).setVisibility(View.VISIBLE);
            $(R.id.submit).setTranslationY($(R.id.submit).getHeight());
            $(R.id.submit).animate()
                    .translationY(0)
                    .setDuration(200).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.submit).setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    /**
     * Handles route swap, the two picker areas and submit; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swapping the route clears the picked place, so submit needs a new one, searches the
            // route between the swapped ends, and resets the place label and picker title to
            // boarding or drop-off by the new direction.
            case R.id.routeChangeBtn:
                if (pickRoute != null && !pickRoute.isEmpty()) {
                    pickRoute.exChange();
                    pickPoi = null;
                    routeStartTv.setText(pickRoute.getFrom().address);
                    routeEndTv.setText(pickRoute.getTo().address);
                    SuperMap.getInstance(getActivity(), aMap)
                            .searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                    placeTv.setText(pickRoute.getDirection() == 0 ? "请选取上车地点" : "请选取下车地点");
                    placePicker.setTitle(
                            pickRoute.getDirection() == 0 ? "选取上车地点" : "选取下车地点");
                    placeTv.setTextColor(getResources().getColor(R.color.secondary_text));
                }
                break;
            // Opening either picker also hides the order panel; that picker's dismiss listener
            // brings it back.
            case R.id.placeContainer:
                showPlacePicker();
                toggleContainer();
                break;
            case R.id.countContainer:
                showCountPicker();
                toggleContainer();
                break;
            // Login is checked before the place; pickCount stays 1 if the count picker was never
            // used. The loading dialog shown here is closed by addOrder's callbacks.
            case R.id.submit:
                if (App.getInstance().getCurrentUser() == null) {
                    toast("请先登录.");
                    push(LoginAct.class);
                } else if (pickPoi == null) {
                    toast("请选择上车地点.");
                } else {
                    showLoadingDialog("请稍后...");
                    addOrder(order.getOrderid());
                }
                break;
        }
    }

    /**
     * The map view is looked up in the activity, not in this fragment's layout. Listeners are
     * registered before the location fix and route search start, so their results reach this
     * fragment.
     */
    private void initSuperMap() {
        aMap = ((MapView) getActivity().findViewById(R.id.mapView)).getMap();
        SuperMap.getInstance(getActivity(), aMap)
                .setOnLocationFinishedListener(new MyOnLocationFinishedListener());
        SuperMap.getInstance(getActivity(), aMap).setOnCameraChangeListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnRouteCalculateListener(this);

        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
        SuperMap.getInstance(getActivity(), aMap)
                .searchRoute(pickRoute.getFrom(), pickRoute.getTo());
    }

    /**
     * The fix's lat and lng are unused: the camera goes to the route start. When that move
     * finishes, firstIn turns false, which lets later reverse geocodes fill pickPoi, and the
     * loading dialog closes.
     */
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener {
        @Override
        public void SinglePositionFinished(double lat, double lng) {
            SuperMap.getInstance(getActivity(), aMap).moveTo(new LatLng(pickRoute.getFrom().latitude,
                    pickRoute.getFrom().longitude), new AMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    if (firstIn) {
                        firstIn = false;
                    }
                    hiddenLoadingDialog();
                }

                @Override
                public void onCancel() {

                }
            });
            // With the picker open the marker is re-added at once, without waiting for the camera
            // move.
            if (placePicker != null && placePicker.isShowing()) {
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
            }
        }
    }

    /**
     * Only while the place picker is showing does a finished camera move start a reverse geocode
     * at the marker; the picker is marked refreshing first, which onSubmitClick checks.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (placePicker.isShowing()) {
            placePicker.setRefreshing(true);
            try {
                SuperMap.getInstance(getActivity(), aMap).searchReGeoCode(
                        pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
            } catch (Exception e) {
                L.e("getPosition() on a null object reference" + e.getMessage());
            }
        }
    }

    /**
     * Only the first POI is measured and may become pickPoi: with direction 0, a first POI 1800
     * metres from the route start is taken, while one 2500 metres away leaves pickPoi as it was.
     * The picker list still gets every POI, whatever the distance.
     */
    @Override
    public void OnReGeoSearchedResult(RegeocodeAddress regeocodeAddress) {
        // 第一次进入时不会自动对上车地点赋值. Nor is a place more than 2000 metres from the route end
        // of the direction taken, as the picker refuses such a place.
        Position near = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
        if (!firstIn && regeocodeAddress.getPois() != null && !regeocodeAddress.getPois().isEmpty()
                && AMapUtils.calculateLineDistance(new LatLng(near.latitude, near.longitude), new LatLng(
                regeocodeAddress.getPois().get(0).getLatLonPoint().getLatitude(),
                regeocodeAddress.getPois().get(0).getLatLonPoint().getLongitude())) <= 2000.0F) {
            pickPoi = regeocodeAddress.getPois().get(0);
            placeTv.setTextColor(getResources().getColor(R.color.primary_text));
            placeTv.setText(pickPoi.getTitle());
        }
        if (placePicker != null && placePicker.isShowing()) {
            // 选择框打开之后，地图移动之后的的逆地理编码.
            placePicker.refresh(regeocodeAddress.getPois());
        }
    }

    @Override
    public void OnGeoSearchedResult(List<GeocodeAddress> addrs) {

    }

    /**
     * Cost, distance and duration are not used; the camera moves to the route's start, and when it
     * gets there the loading dialog closes and the marker is re-added. With the picker closed the
     * marker is re-added once more at its own position, the form used for accepted places.
     */
    @Override
    public void onRouteCalculate(DriveRouteResult driveRouteResult, float cost, float distance,
                                 int duration) {
        LatLonPoint latLonPoint = driveRouteResult.getStartPos();
        SuperMap.getInstance(getActivity(), aMap).moveTo(
                new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()),
                new AMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        hiddenLoadingDialog();
                        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
                        if (placePicker != null && !placePicker.isShowing()) {
                            pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(
                                    pickMarker, new LatLng(pickMarker.getPosition().latitude,
                                            pickMarker.getPosition().longitude));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }
}
