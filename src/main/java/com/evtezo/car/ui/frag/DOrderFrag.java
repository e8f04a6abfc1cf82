/*
 * Shows the driver's current order on the map shared with a parent DriverFrag. It has a slide-down
 * panel with route, time and passengers, passenger markers, and one action button that first
 * starts the trip and then finishes the order. The order lives in parent.driverOrder:
 * processExtraData replaces it from push messages, startCar marks it started, and finished
 * replaces or clears it before asking the parent to switch content. Before the start (isStart 0),
 * the camera is fitted around the driver and passengers. Once started, a route is searched and the
 * passenger markers are removed. Spoken prompts go through TTSUtils.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.PassengerAdapter;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.Passenger;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.NaviAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TTSUtils;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

public class DOrderFrag extends BaseFrag {
    private TextView titleTv, routeTv, timeTv;
    private RecyclerView listView;
    private PassengerAdapter adapter;
    private Button actionBtn;

    private FrameLayout orderContainer;

    private DriverFrag parent;

    private boolean showOrder = false;

    private AMap aMap;
    private boolean isAllOn = false;

    public DOrderFrag() {
    }

    @Override
    public void processExtraData(PushMessage pushMessage) {
        // The route is cleared and the panel closed at once. Passenger markers, the parent's order
        // and the button are reset only when the spoken prompt completes, and then the parent
        // switches back to its work content.
        if (pushMessage.getExtra().getType() == 1000) {
            // 订单取消了
            SuperMap.getInstance(getActivity(), aMap).removeRoute();
            SuperMap.getInstance(getActivity(), aMap).showLocation();
            if (showOrder)
                toggleOrderView();
            TTSUtils.getInstance(getActivity()).playText("订单取消", new TTSUtils.OnVoiceCompletedListener() {
                @Override
                public void onVoiceCompleted() {
                    TTSUtils.getInstance(getActivity()).removeOnVoiceCompletedListener();
                    SuperMap.getInstance(getActivity(), aMap).removePassengers();
                    SuperMap.getInstance(getActivity(), aMap).removeRoute();
                    parent.driverOrder = null;
                    parent.switchWorkContent();
                    actionBtn.setClickable(true);
                }
            });
        } else {
            // Every other type carries an updated order. If the order, its inner order or its
            // passenger list is null, nothing below runs; only the type 1001 prompt is spoken.
            final DriverOrder driverOrder = pushMessage.getExtra().getOrder();
            if (pushMessage.getExtra().getType() == 1001) {

                L.e("adnajsdnajndajndjaknsdjkansdkjanskdjankjsdnaksdnajksdnaksndjkasndkjandjkandskjanskdjankdjnakjsdnakjdna");

                // 退乘客了
                TTSUtils.getInstance(getActivity()).playText("有乘客撤销订单,订单刷新中..");
            }
            if (driverOrder != null && driverOrder.getOrder() != null && driverOrder.getOrder().getPassengers() != null) {

                // 乘客是否全部上车
                if (driverOrder.getOrder().getIsAllOn() == 1) {
                    // isAllOn latches after the first announcement, so later pushes that still
                    // report everyone aboard stay silent. It is only set when the pushed order id
                    // matches the current one.
                    if (!isAllOn) {
                        if (driverOrder.getOrder().getOrderid() == parent.driverOrder.getOrder().getOrderid()) {
                            isAllOn = true;
                            TTSUtils.getInstance(getActivity()).playText("乘客已全部上车。");
                        }
                    }
                }

                // 根据乘客数量判断新乘客的上车的
                if (driverOrder.getOrder().getPassengers().size() > parent.driverOrder.getOrder().getPassengers().size()) {

                    // The count is compared with the stored order before parent.driverOrder is
                    // replaced below. For example, 2 stored and 3 pushed passengers for the same
                    // order id triggers the new-passenger prompt.
                    if (driverOrder.getOrder().getOrderid() == parent.driverOrder.getOrder().getOrderid()) {
                        TTSUtils.getInstance(getActivity()).playText("有新的乘客加入");
                        if (driverOrder.getOrder().getIsStart() == 0) {
                            SuperMap.getInstance(getActivity(), aMap).addPassengers(driverOrder.getOrder().getPassengers());
                            if (App.getInstance().getDriverLatLng() != null) {
                                // Bounds start at the driver's position and grow to include each
                                // passenger. coord is read as "longitude,latitude", so
                                // "120.1,30.2" becomes LatLng(30.2, 120.1). A coord that can't be
                                // split into two parts or parsed is logged and skipped.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder().include(new LatLng(App.getInstance().getDriverLatLng().latitude, App.getInstance().getDriverLatLng().longitude));
                                for (Passenger p : parent.driverOrder.getOrder().getPassengers()) {
                                    try {
                                        String[] position = p.getCoord().split(",");
                                        builder.include(new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0])));
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // The 5 is padding in pixels around the fitted bounds.
                                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
                            }
                        }
                    }
                }

                // From here the pushed order is the shared state, and the passenger list is
                // refreshed from it.
                parent.driverOrder = driverOrder;
                adapter.setPassengerList(parent.driverOrder.getOrder().getPassengers());

                // Not started: redraw the passenger markers and refit the camera. Started: search
                // the route only if none is drawn, so later pushes don't repeat the search and the
                // announcement.
                if (parent.driverOrder.getOrder().getIsStart() == 0) {
                    if (driverOrder.getOrder().getOrderid() == parent.driverOrder.getOrder().getOrderid()) {

                        SuperMap.getInstance(getActivity(), aMap).addPassengers(parent.driverOrder.getOrder().getPassengers());
                        if (App.getInstance().getDriverLatLng() != null) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(new LatLng(App.getInstance().getDriverLatLng().latitude, App.getInstance().getDriverLatLng().longitude));
                            for (Passenger p : parent.driverOrder.getOrder().getPassengers()) {
                                try {
                                    String[] position = p.getCoord().split(",");
                                    builder.include(new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0])));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
                        }
                    }
                } else {
                    if (!SuperMap.getInstance(getActivity(), aMap).hasRoute()) {
                        SuperMap.getInstance(getActivity(), aMap).searchRoute(parent.driverOrder.getOrder().getRoute().getFrom(), parent.driverOrder.getOrder().getRoute().getTo());
                        TTSUtils.getInstance(getActivity()).playText("您已确认发车。");
                        SuperMap.getInstance(getActivity(), aMap).removePassengers();
                    }
                }
            }
        }
    }

    private void startCar() {
        // This runs with actionBtn already disabled, and both callbacks enable it again. On
        // success, isStart is set to 1 locally, so the next tap takes the finish path and later
        // pushes take the route branch.
        ApiTask.startCar(parent.driverOrder.getOrder().getOrderid(), new ResultCallback<NoData>() {

            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
                actionBtn.setClickable(true);
            }

            @Override
            public void onResponse(NoData response) {
                TTSUtils.getInstance(getActivity()).playText("已确认发车");
                parent.driverOrder.getOrder().setIsStart(1);
                actionBtn.setText("完成订单");
                SuperMap.getInstance(getActivity(), aMap).searchRoute(parent.driverOrder.getOrder().getRoute().getFrom(), parent.driverOrder.getOrder().getRoute().getTo());
                TTSUtils.getInstance(getActivity()).playText("您已发车。");
                SuperMap.getInstance(getActivity(), aMap).removePassengers();
                actionBtn.setClickable(true);
            }
        });
    }

    private void finished() {
        // Order id 0 is sent when the inner order is null.
        ApiTask.finishedOrder(parent.driverOrder.getOrder() == null ? 0 : parent.driverOrder.getOrder().getOrderid(), new ResultCallback<DriverOrder>() {

            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
                actionBtn.setClickable(true);
            }

            @Override
            public void onResponse(final DriverOrder response) {

                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                SuperMap.getInstance(getActivity(), aMap).showLocation();
                if (showOrder)
                    toggleOrderView();
                TTSUtils.getInstance(getActivity()).playText("订单完成", new TTSUtils.OnVoiceCompletedListener() {
                    @Override
                    public void onVoiceCompleted() {
                        // A null response means there is no follow-up order, so markers, route and
                        // the parent's order are cleared and the parent returns to its work view.
                        // Otherwise the response becomes the next order, which is announced and
                        // shown through switchNewContent.
                        if (response == null) {
                            TTSUtils.getInstance(getActivity()).removeOnVoiceCompletedListener();
                            SuperMap.getInstance(getActivity(), aMap).removePassengers();
                            SuperMap.getInstance(getActivity(), aMap).removeRoute();
                            parent.driverOrder = null;
                            try {
                                parent.switchWorkContent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            parent.driverOrder = response;

                            // getTime is treated as seconds and multiplied by 1000 for
                            // milliseconds, so 1500000000 becomes 1500000000000. A time of 0
                            // leaves the hour and minute out of the announcement.
                            TTSUtils.getInstance(getActivity()).playText("有新的订单，" + parent.driverOrder.getOrder().getRoute().getFrom().address + "到" + parent.driverOrder.getOrder().getRoute().getTo().address + "," + (parent.driverOrder.getOrder().getTime() == 0 ? "" : TimeUtil.longToString(parent.driverOrder.getOrder().getTime() * 1000, "HH时mm分")));
                            parent.switchNewContent();
                        }
                        actionBtn.setClickable(true);
                    }
                });
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_order_d);
        // parent is resolved once and cached. Everything below dereferences its aMap and
        // driverOrder, so both must already be set when this fragment's view is created.
        if (parent == null)
            parent = (DriverFrag) getParentFragment();
        aMap = parent.aMap;
        initView();
    }

    private void initView() {
        // The title and right-hand buttons live in the host activity's layout rather than this
        // fragment's view, so they are looked up through the activity.
        titleTv = (TextView) getActivity().findViewById(R.id.titleTv);
        $(getActivity(), R.id.rightBtn).setVisibility(View.VISIBLE);
        $(getActivity(), R.id.rightBtn2).setVisibility(View.GONE);

        // Starts navigation from the parent's last known position to the order's destination,
        // passed as four double extras.
        $(getActivity(), R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NaviAct.class);
                intent.putExtra("start_la", parent.myLatLng.latitude);
                intent.putExtra("start_lo", parent.myLatLng.longitude);
                intent.putExtra("end_la", parent.driverOrder.getOrder().getRoute().getTo().latitude);
                intent.putExtra("end_lo", parent.driverOrder.getOrder().getRoute().getTo().longitude);
                getActivity().startActivity(intent);
            }
        });

        actionBtn = $(R.id.actionBtn);
        actionBtn.setText(parent.driverOrder.getOrder().getIsStart() == 0 ? "发车" : "完成订单");
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderView();
            }
        });

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so repeated taps can't send duplicate requests.
                // The request callbacks or the dialog's cancel button make it clickable again.
                actionBtn.setClickable(false);
                if (parent.driverOrder.getOrder().getIsStart() == 0) {
                    startCar();
                } else {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("确认完成订单？");
                    dialog.setConfirmText("确认");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finished();
                            dialog.dismissWithAnimation();
                        }
                    });
                    dialog.setCancelText("取消");
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            actionBtn.setClickable(true);
                            dialog.dismissWithAnimation();
                        }
                    });
                    dialog.show();
                }
            }
        });

        orderContainer = $(R.id.orderContainer);
        routeTv = $(R.id.orderRouteTv);
        timeTv = $(R.id.orderTimeTv);
        listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PassengerAdapter(getActivity());
        listView.setAdapter(adapter);

        routeTv.setText(parent.driverOrder.getOrder().getRoute().getFrom().address + " 到 " + parent.driverOrder.getOrder().getRoute().getTo().address);
        if (parent.driverOrder.getOrder().getTime() != 0)
            timeTv.setText(TimeUtil.longToString(parent.driverOrder.getOrder().getTime() * 1000, "yyyy-MM-dd HH:mm"));
        adapter.setPassengerList(parent.driverOrder.getOrder().getPassengers());
        // showOrder starts false, so this first toggle slides the panel in and flips showOrder to
        // true.
        toggleOrderView();

        // This is the same split as in processExtraData. Before the start, passengers and driver
        // are framed using the same "longitude,latitude" parsing. After the start, the route is
        // searched once if none is drawn.
        if (parent.driverOrder.getOrder().getIsStart() == 0) {
            SuperMap.getInstance(getActivity(), aMap).addPassengers(parent.driverOrder.getOrder().getPassengers());
            if (App.getInstance().getDriverLatLng() != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder().include(new LatLng(App.getInstance().getDriverLatLng().latitude, App.getInstance().getDriverLatLng().longitude));
                for (Passenger p : parent.driverOrder.getOrder().getPassengers()) {
                    try {
                        String[] position = p.getCoord().split(",");
                        builder.include(new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0])));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
            }
        } else {
            if (!SuperMap.getInstance(getActivity(), aMap).hasRoute()) {
                SuperMap.getInstance(getActivity(), aMap).searchRoute(parent.driverOrder.getOrder().getRoute().getFrom(), parent.driverOrder.getOrder().getRoute().getTo());
                TTSUtils.getInstance(getActivity()).playText("乘客已全部确认上车");
                SuperMap.getInstance(getActivity(), aMap).removePassengers();
            }
        }
    }

    /**
     * When a single location fix arrives, the camera moves to it, and after the move the location
     * marker is shown and driving-mode location updates begin. Driving fixes are ignored.
     */
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener {

        @Override
        public void SinglePositionFinished(double latitude, double longitude) {

            SuperMap.getInstance(getActivity(), aMap).moveTo(new LatLng(latitude, longitude), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    SuperMap.getInstance(getActivity(), aMap).showLocation();
                    SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_DRIVING);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void DrivingPositionFinished(double latitude, double longitude) {

        }
    }

    /**
     * showOrder records whether the panel is shown, and the last step inverts it. Hiding animates
     * translationY from 0 to minus the panel height over 700 ms; showing animates from minus the
     * height back to 0. Without an order, the panel can only be hidden and the title reverts to
     * the app name.
     */
    private void toggleOrderView() {
        if (parent.driverOrder == null || parent.driverOrder.getOrder() == null) {
            if (showOrder) {
                orderContainer.setVisibility(View.VISIBLE);
                orderContainer.setTranslationY(0f);
                orderContainer.animate().translationY(-orderContainer.getHeight()).setDuration(700).start();
            }
            titleTv.setText(getString(R.string.app_name));
        } else {
            if (showOrder) {
                orderContainer.setVisibility(View.VISIBLE);
                orderContainer.setTranslationY(0f);
                orderContainer.animate().translationY(-orderContainer.getHeight()).setDuration(700).start();
                titleTv.setText("点击查看订单详情");
            } else {
                orderContainer.setVisibility(View.VISIBLE);
                orderContainer.setTranslationY(-orderContainer.getHeight());
                orderContainer.animate().translationY(0f).setDuration(700).start();
                titleTv.setText("点击收起订单详情");
            }
        }
        showOrder = !showOrder;
    }
}
