/*
 * Runs the passenger carpool booking screen on an AMap map. The user sets a start, an end, a time,
 * a passenger count and a pickup or drop-off place, each through its own bottom picker, and every
 * picker slides the order panel out of view while it is open. Picking route ends or a place starts
 * a SuperMap route search, and its callback stores the distance and duration used to price and
 * create an order. Submit first asks the server for similar orders, so the user can join one or
 * create a new one. A create, or a push with status 1, clears the map and switches the activity to
 * its order view.
 */
package com.evtezo.car.ui.frag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.route.DriveRouteResult;
import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.adapter.OrderAdapter;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.Position;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.bean.Route;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;
import com.evtezo.car.widget.pickerview.CountPickerView;
import com.evtezo.car.widget.pickerview.OnDismissListener;
import com.evtezo.car.widget.pickerview.PlacePickerView;
import com.evtezo.car.widget.pickerview.PointPickerView;
import com.evtezo.car.widget.pickerview.TimePickerView;

import java.util.List;

/**
 * Registered with SuperMap in initSuperMap as the listener for camera moves, geocode results and
 * route results, and with its views as their click handler, so all map and tap events for this
 * screen come back into this class.
 */
public class CarPoolingFrag extends BaseFrag implements View.OnClickListener, SuperMap.OnCameraChangeListener, SuperMap.OnGeoCodeResultListener, SuperMap.OnRouteCalculateListener {

    /**
     * 上车时间
     */
    private long pickTime = 0;

    /**
     * 拼车人数
     */
    private int pickCount = 1;

    /**
     * 拼车路线
     */
    private TextView routeStartTv;
    /**
     * Each route, time, place and count label starts in secondary colour and switches to primary
     * colour once its value is chosen.
     */
    private TextView routeEndTv;
    private TextView timeTv;
    private TextView placeTv;
    private TextView countTv;
    /**
     * The chosen place, null until picked. It is cleared whenever the route ends change or swap,
     * and submit refuses to run while it is null. Its coordinates go to the server as
     * "longitude,latitude" with its title.
     */
    private PoiItem pickPoi;
    /**
     * Built empty by initPointPicker, so it is non-null after initView. Direction 0 ties the
     * picked place to the from end; any other value ties it to the to end.
     */
    private Route pickRoute;
    /**
     * Stays true until the first location fix has moved the camera. While true, reverse geocode
     * results fill the list but never set pickPoi.
     */
    private boolean firstIn = true;
    /**
     * Stays null until showPlacePicker asks SuperMap for a pick marker; the reassignments keep
     * whatever marker addPickMarker returns.
     */
    private Marker pickMarker;
    /**
     * Kept as a field so a push can close the list of similar orders if it is still open.
     */
    private SweetAlertDialog orderDialog;

    /**
     * 距离
     */
    private float distance;

    /**
     * 时长
     */
    private int duration;


    /**
     * 高德地图对象
     */
    private AMap aMap;

    /**
     * 选择器
     */
    private TimePickerView timePicker;
    /**
     * Built in initView; each show method builds its picker again only if the field is null.
     */
    private PointPickerView pointPicker;
    private PlacePickerView placePicker;
    private CountPickerView countPicker;

    /**
     * Each flag is set true in onClick after its picker opens and set false by that picker's
     * dismiss listener. The back key reads them to close one open picker per press.
     */
    private boolean pointIsShow = false;
    private boolean timeIsShow = false;
    private boolean placeIsShow = false;
    private boolean countIsShow = false;

    /**
     * Casts the host activity to PassengerAct, so this fragment must live in that activity.
     */
    @Override
    public void processExtraData(PushMessage pushMessage) {
        // Only CARPOOLING_TYPE reacts to pushes; status 1 means the pending order now has feedback,
        // which is stored as the current order before the view switches, just as after a create.
        if (((PassengerAct) getActivity()).orderType == PassengerAct.CARPOOLING_TYPE) {
            if (pushMessage.getExtra().getStatus() == 1) {
                if (orderDialog != null && orderDialog.isShowing()) {
                    orderDialog.dismiss();
                }
                // pickMarker exists only once the place picker has been opened.
                if (pickMarker != null) {
                    pickMarker.remove();
                }
                // Clears the route and unhooks this fragment from geocode results before leaving
                // the view, the same cleanup as a successful create.
                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
                App.getInstance().setOrder(pushMessage.getExtra().getFeedBack());
                ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
            }
        }
    }

    /**
     * 搜索订单
     */
    private void searchOrder() {
        // The destination id is passed before the origin id, the reverse of the field order in
        // addOrder's caller. The loading dialog was already shown by the submit click.
        ApiTask.searchOrder(pickRoute.getTo().id, pickRoute.getFrom().id, pickCount, new ResultCallback<List<Order>>() {
            @Override
            public void onError(Request request, Exception e) {
                hiddenLoadingDialog();
                // Any failure, network errors included, is treated as "no similar orders" and
                // leads to the offer to create one.
                final SweetAlertDialog emptyDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                emptyDialog.setTitleText("很抱歉，没有相似的订单，是否为您创建一个新的订单？");
                emptyDialog.setConfirmText("创建");
                emptyDialog.setCancelText("取消");
                emptyDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // createOrder only opens its own price dialog, so this prompt closes as
                        // the next dialog appears.
                        createOrder();
                        emptyDialog.dismiss();
                    }
                });
                emptyDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        emptyDialog.dismissWithAnimation();
                    }
                });
                emptyDialog.show();
            }

            @Override
            public void onResponse(List<Order> response) {
                hiddenLoadingDialog();
                showOrderDialog(response);
            }
        });
    }

    /**
     * 加入订单
     *
     * @param orderId 订单Id
     */
    private void addOrder(long orderId) {
        // The place goes to the server as longitude first, then latitude, then its title. On
        // success the user is only told to wait for the initiator, and nothing on this screen
        // changes.
        ApiTask.mergeOrder(orderId, pickCount, pickPoi.getLatLonPoint().getLongitude() + "," + pickPoi.getLatLonPoint().getLatitude(), pickPoi.getTitle(), new ResultCallback<NoData>() {
            @Override
            public void onError(Request request, Exception e) {
                hiddenLoadingDialog();
                toast(e.getMessage());
            }

            @Override
            public void onResponse(NoData response) {
                hiddenLoadingDialog();
                toast("已成功申请加入订单，请等待发起人同意。");
            }
        });
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // The estimate is the route distance times 1.6, cut (not rounded) to two decimals. A
        // string such as 19.7568 becomes 19.75. A distance of 10 gives "16.0", which has too few
        // digits after the dot, so substring throws, the catch keeps the full string, and 16.0 is
        // shown.
        String money = "" + (distance * 1.6);
        try {
            money = money.substring(0, money.indexOf(".") + 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 0);
        dialog.setTitleText("若无人拼车，您所需支付的费用大约为：" + money + "元");
        dialog.setConfirmText("提交");
        dialog.setCancelText("取消");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                // pickTime is held in milliseconds and is sent as seconds. The distance and
                // duration are the last values stored by onRouteCalculate.
                ApiTask.createOrder(pickCount, pickRoute.getTo().id, pickRoute.getFrom().id, pickPoi.getLatLonPoint().getLongitude() + "," + pickPoi.getLatLonPoint().getLatitude()
                        , pickPoi.getTitle(), pickTime / 1000, distance, duration, new ResultCallback<Order>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                hiddenLoadingDialog();
                                toast(e.getMessage());
                            }

                            @Override
                            public void onResponse(Order response) {
                                hiddenLoadingDialog();
                                pickMarker.remove();
                                // The new order becomes the app's current order before the map is
                                // cleared and the activity switches to the order view.
                                App.getInstance().setOrder(response);
                                pickMarker.remove();
                                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                                SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
                                ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
                            }
                        });
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancelling also hides the loading dialog that the submit path or the create
                // button showed before calling createOrder.
                dialog.dismissWithAnimation();
                hiddenLoadingDialog();
            }
        });
        dialog.show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back-key handler closes only the first open picker in the order time, point, place,
        // count, so each press closes one. The activity finishes only when none is open. initView
        // must run before initSuperMap because the map callbacks read pickRoute and placePicker.
        // The loading dialog shown here is hidden once the first location fix has moved the
        // camera.
        setContentView(R.layout.frag_carpooling);
        ((PassengerAct) getActivity()).setOnBackKeyClickListener(new PassengerAct.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                if (timeIsShow) {
                    timePicker.dismiss();
                } else if (pointIsShow) {
                    pointPicker.dismiss();
                } else if (placeIsShow) {
                    placePicker.dismiss();
                } else if (countIsShow) {
                    countPicker.dismiss();
                } else {
                    getActivity().finish();
                }
            }
        });
        showLoadingDialog("请稍后...");
        initView();
        initSuperMap();
    }

    /**
     * 初始化View
     */
    private void initView() {
        timeTv = $(R.id.timeTv);
        routeStartTv = $(R.id.routeStartTv);
        routeEndTv = $(R.id.routeEndTv);
        placeTv = $(R.id.placeTv);
        countTv = $(R.id.countTv);
        routeStartTv.setOnClickListener(this);
        routeEndTv.setOnClickListener(this);
        $(R.id.timeContainer).setOnClickListener(this);
        $(R.id.routeChangeBtn).setOnClickListener(this);
        $(R.id.placeContainer).setOnClickListener(this);
        $(R.id.countContainer).setOnClickListener(this);
        $(R.id.submit).setOnClickListener(this);
        // All four pickers are built up front, so the map listeners registered later find
        // placePicker non-null.
        initTimePicker();
        initPointPicker();
        initPlacePicker();
        initCountPicker();
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        if (timePicker != null) {
            timePicker.show(TimePickerView.PICK_FIFTEEN_MINS_LATER);
        } else {
            initTimePicker();
            timePicker.show(TimePickerView.PICK_FIFTEEN_MINS_LATER);
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // The time picker reports the chosen moment in milliseconds. Any nonzero value passes the
        // time check on submit.
        timePicker = new TimePickerView(getActivity());
        timePicker.setTitle("选择时间");
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long date) {
                pickTime = date;
                timeTv.setTextColor(getResources().getColor(R.color.primary_text));
                timeTv.setText(TimeUtil.longToString(pickTime, "yyyy-MM-dd HH:mm"));
            }
        });
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Each dismiss listener calls toggleContainer once more, undoing the call made
                // when the picker opened, so the order panel slides back in.
                toggleContainer();
                timeIsShow = false;
            }
        });
    }

    /**
     * 显示起点/终点选择器
     *
     * @param pickType 选择类型 1 起点 3 终点
     */
    private void showPointPicker(int pickType) {
        if (pointPicker != null) {
            pointPicker.show(pickType);
        } else {
            initPointPicker();
            pointPicker.show(pickType);
        }
    }

    /**
     * 初始化起点/终点选择器
     */
    private void initPointPicker() {
        // Also replaces pickRoute with an empty Route, so calling this again throws away both
        // chosen ends.
        pickRoute = new Route();
        pointPicker = new PointPickerView(getActivity());
        pointPicker.setOnPointSelectedListener(new PointPickerView.OnPointSelectedListener() {
            @Override
            public void onPointSelected(int pickType, Position position) {
                // PICK_START sets the start; every other type, including PICK_END, sets the end.
                if (pickType == PointPickerView.PICK_START) {
                    pickRoute.setFrom(position);
                    routeStartTv.setTextColor(getResources().getColor(R.color.primary_text));
                    routeStartTv.setText(pickRoute.getFrom().address);
                } else {
                    pickRoute.setTo(position);
                    routeEndTv.setTextColor(getResources().getColor(R.color.primary_text));
                    routeEndTv.setText(pickRoute.getTo().address);
                }
                // A route search starts only once both ends are set, and every new end clears the
                // chosen place and its label.
                if (!pickRoute.isEmpty()) {
                    // The search result comes back in onRouteCalculate, which fits the camera to
                    // both ends and stores the distance and duration.
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                }
                // The old place may now be far from the new end, so it must be picked again.
                pickPoi = null;
                placeTv.setText("请选择上车地点");
                placeTv.setTextColor(getResources().getColor(R.color.secondary_text));
                pointPicker.dismiss();
            }
        });
        pointPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                toggleContainer();
                pointIsShow = false;
            }
        });
    }

    /**
     * 显示地点选择器
     */
    private void showPlacePicker() {
        // Sets up the pick marker before the camera moves, since onCameraChangeFinish
        // reverse-geocodes at that marker's position.
        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
        // For example, with direction 0 the camera goes to the start, where a pickup is chosen;
        // otherwise it goes to the end.
        final Position move = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
        if (placePicker == null) {
            initPlacePicker();
        }
        SuperMap.getInstance(getActivity(), aMap).moveTo(new LatLng(move.latitude, move.longitude), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // The list is filled from the centred point, and the picker opens only after the
                // camera move finishes.
                SuperMap.getInstance(getActivity(), aMap).searchReGeoCode(move.latitude, move.longitude);
                placePicker.show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 初始化地点选择器
     */
    private void initPlacePicker() {
        placePicker = new PlacePickerView(getActivity());
        placePicker.setTitle("选取上车地点");
        placePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                toggleContainer();
                placeIsShow = false;
            }
        });
        placePicker.setOnPlacePickerClickListener(new PlacePickerView.OnPlacePickerClickListener() {
            @Override
            public void onLocationClick() {
                // The fix goes to MyOnLocationFinishedListener, which moves the camera. The camera
                // change then refreshes the list at the marker.
                SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
            }

            @Override
            public void onItemClick(PoiItem poiItem) {
                // Saved so a pick that is too far away can be undone.
                final PoiItem lastPoi = pickPoi;
                pickPoi = poiItem;
                // The marker first jumps to the tapped place, and the checks below run only after
                // the camera has centred on it.
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, new LatLng(pickPoi.getLatLonPoint().getLatitude(), pickPoi.getLatLonPoint().getLongitude()));
                SuperMap.getInstance(getActivity(), aMap).moveTo(pickMarker.getPosition(), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
                        if (placePicker != null) {
                            Position end = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
                            // Both place paths reject a pick more than 2000 metres in a straight
                            // line from the route end that matches the direction, so the marker
                            // stays where it is, the picker stays open and the last accepted place
                            // stays picked.
                            if (AMapUtils.calculateLineDistance(pickMarker.getPosition(), new LatLng(end.latitude, end.longitude)) > 2000) {
                                // For example, a place 1500 m from the matching end is accepted,
                                // while one 2500 m away is refused with this toast.
                                toast("选取的" + (pickRoute.getDirection() == 0 ? "上车" : "下车") + "地点距离发车地点较远，请重新选择");
                                pickPoi = lastPoi;
                                return;
                            }
                        }
                        placeTv.setText(pickPoi.getTitle());
                        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, pickMarker.getPosition());
                        Position from;
                        Position to;
                        // The route is searched again with the marker replacing the matching end.
                        // With direction 0 it runs marker to destination; otherwise it runs origin
                        // to marker.
                        if (pickRoute.getDirection() == 0) {
                            from = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                            to = pickRoute.getTo();
                        } else {
                            from = pickRoute.getFrom();
                            to = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                        }
                        SuperMap.getInstance(getActivity(), aMap).searchRoute(from, to);
                        placePicker.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onSubmitClick() {
                // Submitting is ignored while a reverse geocode is still refreshing the list, so
                // pickPoi cannot be from an earlier camera position, and while no place is set.
                if (!placePicker.isRefreshing() && pickPoi != null) {
                    if (placePicker != null) {
                        Position end = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
                        if (AMapUtils.calculateLineDistance(pickMarker.getPosition(), new LatLng(end.latitude, end.longitude)) > 2000) {
                            toast("选取的" + (pickRoute.getDirection() == 0 ? "上车" : "下车") + "地点距离发车地点较远，请重新选择");
                            return;
                        }
                    }
                    // Only the label and route change here. The order later sends pickPoi's own
                    // coordinates, which can differ from the marker position used for this route.
                    placeTv.setText(pickPoi.getTitle());
                    pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, pickMarker.getPosition());
                    Position from;
                    Position to;
                    if (pickRoute.getDirection() == 0) {
                        from = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                        to = pickRoute.getTo();
                    } else {
                        from = pickRoute.getFrom();
                        to = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                    }
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(from, to);
                    placePicker.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancel puts the label and marker back at the last chosen place. With none
                // chosen, it only closes the picker.
                if (pickPoi != null) {
                    placeTv.setText(pickPoi.getTitle());
                    LatLng latLng = new LatLng(pickPoi.getLatLonPoint().getLatitude(), pickPoi.getLatLonPoint().getLongitude());
                    SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, latLng);
                }
                placePicker.dismiss();
            }
        });
    }

    /**
     * 显示人数选择器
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
     * 初始化人数选择器
     */
    private void initCountPicker() {
        // The count picker does not gate submit, so an order goes out with the default of one
        // passenger if no count is chosen.
        countPicker = new CountPickerView(getActivity());
        countPicker.setTitle("选择人数");
        countPicker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int count) {
                // The chosen count is the passenger count and also the label text.
                pickCount = count;
                countTv.setTextColor(getActivity().getResources().getColor(R.color.primary_text));
                countTv.setText(count + "人");
            }
        });
        countPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                toggleContainer();
                countIsShow = false;
            }
        });
    }

    /**
     * 订单列表
     */
    private void showOrderDialog(final List<Order> orderList) {
        // Lists the orders returned by searchOrder. Picking one joins it with the current count
        // and place, while the create button falls back to a new order.
        orderDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_VIEW_TYPE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_dialog_orders, null);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderAdapter adapter = new OrderAdapter(getActivity(), orderList);
        adapter.setOnItemSelectedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Joining needs a signed-in user; without one the login screen opens and nothing
                // is sent.
                if (App.getInstance().getCurrentUser() == null) {
                    push(LoginAct.class);
                } else {
                    showLoadingDialog("请稍后...");
                    // The list dialog stays open while the join request runs.
                    addOrder(orderList.get(position).getOrderid());
                }
            }
        });
        listView.setAdapter(adapter);
        Button createBtn = (Button) view.findViewById(R.id.createBtn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog("请稍后...");
                createOrder();
                // showLoadingDialog runs before createOrder, yet createOrder only opens a confirm
                // dialog; the loading dialog is hidden when the create request returns or the
                // confirm dialog is cancelled.
                orderDialog.dismiss();
            }
        });
        // The dialog's own buttons are hidden, so the list and the create button are the only
        // actions.
        orderDialog.setBtnGone();
        orderDialog.setCustomView(view);
        orderDialog.setConfirmVisible(false);
        orderDialog.show();
    }

    /**
     * 切换底部订单面板和提交按钮的显示状态（带滑动动画）
     */
    private void toggleContainer() {
        // The direction comes from the panel's visibility at call time. Hiding slides the panel
        // and the submit button down by their own height over 200 ms and then makes them
        // INVISIBLE. Showing makes them visible, offsets them by that height and slides them back
        // to 0.
        if ($(R.id.orderContainer).getVisibility() == View.VISIBLE) {
            $(R.id.orderContainer).setTranslationY(0);
            $(R.id.orderContainer).animate().translationY($(R.id.orderContainer).getHeight()).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view becomes INVISIBLE only when the animation ends, so during the 200
                    // ms slide it still counts as visible.
                    $(R.id.orderContainer).setVisibility(View.INVISIBLE);
                }
            }).start();
            $(R.id.submit).setTranslationY(0);
            $(R.id.submit).animate().translationY($(R.id.submit).getHeight()).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.submit).setVisibility(View.INVISIBLE);
                }
            }).start();
        } else {
            $(R.id.orderContainer).setVisibility(View.VISIBLE);
            $(R.id.orderContainer).setTranslationY($(R.id.orderContainer).getHeight());
            $(R.id.orderContainer).animate().translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.orderContainer).setVisibility(View.VISIBLE);
                }
            }).start();
            $(R.id.submit).setVisibility(View.VISIBLE);
            $(R.id.submit).setTranslationY($(R.id.submit).getHeight());
            $(R.id.submit).animate().translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    $(R.id.submit).setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each picker case opens its picker, hides the panel and then sets its flag, which the
        // dismiss listener clears again.
        switch (v.getId()) {
            case R.id.timeContainer:
                showTimePicker();
                toggleContainer();
                timeIsShow = true;
                break;
            case R.id.routeStartTv:
                showPointPicker(PointPickerView.PICK_START);
                toggleContainer();
                pointIsShow = true;
                break;
            case R.id.routeChangeBtn:
                // Swapping needs both ends. It clears the chosen place and searches the route
                // again, and the labels and picker title follow the direction read after the swap.
                if (pickRoute != null && !pickRoute.isEmpty()) {
                    pickRoute.exChange();
                    pickPoi = null;
                    routeStartTv.setText(pickRoute.getFrom().address);
                    routeEndTv.setText(pickRoute.getTo().address);
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                    placeTv.setText(pickRoute.getDirection() == 0 ? "请选取上车地点" : "请选取下车地点");
                    placePicker.setTitle(pickRoute.getDirection() == 0 ? "选取上车地点" : "选取下车地点");
                    placeTv.setTextColor(getResources().getColor(R.color.secondary_text));
                }
                break;
            case R.id.routeEndTv:
                showPointPicker(PointPickerView.PICK_END);
                toggleContainer();
                pointIsShow = true;
                break;
            case R.id.placeContainer:
                // Checks each end for null instead of calling isEmpty, and blocks the place picker
                // until both are set.
                if (pickRoute.getFrom() == null || pickRoute.getTo() == null) {
                    toast("请选择学校和终点");
                } else {
                    showPlacePicker();
                    toggleContainer();
                    placeIsShow = true;
                }
                break;
            case R.id.countContainer:
                showCountPicker();
                toggleContainer();
                countIsShow = true;
                break;
            case R.id.submit:
                // The checks run in order: login, then time, then place. Only the first unmet one
                // is reported, and a search starts only when all three pass.
                if (App.getInstance().getCurrentUser() == null) {
                    toast("请先登录.");
                    push(LoginAct.class);
                } else if (pickTime == 0) {
                    toast("请选择时间。");
                } else if (pickPoi == null) {
                    toast("请选择上车地点.");
                } else {
                    showLoadingDialog("请稍后,正在为您查找相似订单...");
                    searchOrder();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 定位监听
     */
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener {

        @Override
        public void SinglePositionFinished(double latitude, double longitude) {
            // Handles every single-shot fix, both the startup fix from initSuperMap and the fix
            // from the picker's location button.
            LatLng myLatLng = new LatLng(latitude, longitude);
            SuperMap.getInstance(getActivity(), aMap).moveTo(myLatLng, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (firstIn) {
                        // Once the first camera move is done, reverse geocode results may set
                        // pickPoi.
                        firstIn = false;
                    }
                    // Hides the loading dialog that initView showed, so it stays up until the
                    // first fix is centred.
                    hiddenLoadingDialog();
                }

                @Override
                public void onCancel() {

                }
            });
            // With the place picker open, the marker is re-added after the fix so the next reverse
            // geocode uses it.
            if (placePicker != null && placePicker.isShowing()) {
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
            }
        }
    }

    /**
     * init SuperMap service
     */
    private void initSuperMap() {
        // The MapView is looked up in the activity's layout, not the fragment's, and its map is
        // shared with SuperMap on every later call.
        aMap = ((MapView) getActivity().findViewById(R.id.mapView)).getMap();
        SuperMap.getInstance(getActivity(), aMap).setOnLocationFinishedListener(new MyOnLocationFinishedListener());
        SuperMap.getInstance(getActivity(), aMap).setOnCameraChangeListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnRouteCalculateListener(this);
        // Listeners are registered before locating, so the first fix and the camera moves it
        // causes reach this fragment.
        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
    }


    /**
     * 地图监听
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Works only while the place picker is open. Marking the list as refreshing makes
        // onSubmitClick ignore submits until new results arrive.
        if (placePicker.isShowing()) {
            placePicker.setRefreshing(true);
            try {
                // The reverse geocode uses the marker's position. If the marker is missing, the
                // exception is caught and logged, and no search starts.
                SuperMap.getInstance(getActivity(), aMap).searchReGeoCode(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
            } catch (Exception e) {
                L.e("getPosition() on a null object reference" + e.getMessage());
            }
        }
    }

    @Override
    public void OnReGeoSearchedResult(RegeocodeAddress result) {
        // The first POI is adopted as the pick only after the first location fix has finished,
        // and only within 2000 metres of the route end of the direction, as the picker requires;
        // during startup results only refresh the list.
        Position near = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
        // For example, a first POI 1800 m from the matching end is adopted, while one 2100 m away
        // only refreshes the list. With no matching end set, the first POI is adopted without a
        // distance check.
        if (!firstIn && !result.getPois().isEmpty() && (near == null || AMapUtils.calculateLineDistance(
                new LatLng(near.latitude, near.longitude), new LatLng(result.getPois().get(0).getLatLonPoint()
                .getLatitude(), result.getPois().get(0).getLatLonPoint().getLongitude())) <= 2000)) {
            pickPoi = result.getPois().get(0);
            placeTv.setTextColor(getResources().getColor(R.color.primary_text));
            placeTv.setText(pickPoi.getTitle());
        }
        // The list is refreshed only while the picker is shown, so results for a closed picker
        // change at most the label and pickPoi.
        if (placePicker != null && placePicker.isShowing()) {
            placePicker.refresh(result.getPois());
        }
    }

    @Override
    public void OnGeoSearchedResult(List<GeocodeAddress> result) {

    }

    @Override
    public void onRouteCalculate(DriveRouteResult driveRouteResult, float cost, float distance, int duration) {
        // The camera fits pickRoute's two stored ends with 5 px padding, even when the search ran
        // from a picked place instead of one of them.
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(pickRoute.getFrom().latitude, pickRoute.getFrom().longitude)).
                include(new LatLng(pickRoute.getTo().latitude, pickRoute.getTo().longitude)).build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
        hiddenLoadingDialog();
        // These values feed createOrder's price estimate and its request, and each later route
        // search overwrites them.
        this.distance = distance;
        this.duration = duration;
    }
}
