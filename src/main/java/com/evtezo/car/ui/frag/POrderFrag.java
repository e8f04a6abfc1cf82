/*
 * Shows a passenger's current order on top of a map: the driver's avatar, rating and name, the
 * price, a button that first confirms boarding and then opens payment, a call button and a cancel
 * action. initView(Bundle) loads the order from the App singleton, fills the views, starts
 * location through the shared SuperMap instance and then applies any push message held by
 * PassengerAct. Push messages, server decisions and route results replace or patch the order field
 * and the views. For a dinner order started by this passenger, a panel lists the other passengers
 * and lets the starter confirm the order. That confirmation first plans a route through every
 * pickup point and sends its distance and duration to the server when onRouteCalculate fires.
 * Payment returns through onActivityResult, which on success opens a rating dialog.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OrderMsgAdapter;
import com.evtezo.car.adapter.PassengerAdapter;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.OrderMsg;
import com.evtezo.car.bean.Passenger;
import com.evtezo.car.bean.Position;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.bean.Route;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.PayDetailAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.ShareUtil;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.ProperRatingBar;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the sure and call buttons, and
 * SuperMap.OnRouteCalculateListener so that route results can fit the camera and complete order
 * confirmation.
 */
public class POrderFrag extends BaseFrag implements View.OnClickListener, SuperMap.OnRouteCalculateListener {

    /**
     * Request code for PayDetailAct; onActivityResult reacts only when this code comes back.
     */
    public static final int PAY_RESULT_CODE = 0x0c;

    /**
     * Rebuilt on every showOrderMsgDialog call, and dismissed by decision or decisionDinner when
     * the server accepts the answer.
     */
    private SweetAlertDialog orderMsgDialog;
    /**
     * Kept as a field so that the confirmOrder success callback in onRouteCalculate can dismiss
     * it.
     */
    private SweetAlertDialog warningDialog;
    private Button submitBtn;

    /**
     * True while the dinner order panel is slid in; toggleOrderView reads it and then flips it.
     */
    private boolean showOrder = false;
    /**
     * Set when the starter confirms in the warning dialog. onRouteCalculate sends confirmOrder
     * only while it is true and clears it on either outcome, so routes searched for other reasons
     * never confirm the order.
     */
    private boolean confirmRequested = false;
    private FrameLayout orderContainer;

    private TextView orderNameTv, orderRouteTv, orderTimeTv;
    private ImageView orderAvatarImg;
    private RecyclerView orderListView;
    private PassengerAdapter adapter;

    private TextView titleTv, nameTv, priceTv, statusTv;
    private ImageView avatarImg;
    private ProperRatingBar countView;
    private Button callBtn, sureBtn;

    private AMap aMap;
    /**
     * Pickup point parsed from the passenger's coord string in initSuperMap; stays null if the
     * string does not split into exactly two parts.
     */
    private Position pickPosition;

    /**
     * Starts as App's global order and is replaced by feedback pushes and decision responses.
     */
    private Order order;

    /**
     * Dispatches a push by the activity's order type and the starter flag, and the first matching
     * branch wins. A carpooling starter therefore gets the message dialog for any push type, and
     * type 3000 is reached only when no earlier branch matched.
     */
    @Override
    public void processExtraData(PushMessage pushMessage) {
        L.e("push message --> " + pushMessage.getExtra().getType());
        if (((PassengerAct) getActivity()).orderType == PassengerAct.CARPOOLING_TYPE && order.getCreater() == 1) {
            showOrderMsgDialog(pushMessage.getExtra().getOrderMsg());
        } else if (((PassengerAct) getActivity()).orderType == PassengerAct.DINNER_TYPE
                && pushMessage.getExtra().getType() == 1032) {
            // 收到反馈消息,刷新界面
            order = pushMessage.getExtra().getFeedBack();
            // Re-runs the whole view setup from the new order, so texts, visibility and listeners
            // are all reset from it.
            initView();
        } else if (((PassengerAct) getActivity()).orderType == PassengerAct.DINNER_TYPE
                && order.getCreater() == 1) {
            //拼车聚餐中,乘客作为发起人的验证消息
            showOrderMsgDialog(pushMessage.getExtra().getOrderMsg());
        } else if (pushMessage.getExtra().getType() == 3000) {
            // 拼车出行价格调整,通知乘客
            if (pushMessage.getExtra().getNewPrice() == 0) {
                // 如果价格变为0,则返回上一页
                pop();
            } else if (priceTv != null) {
                // Keeps the existing route object and only swaps its price; this branch is skipped
                // entirely while priceTv has not yet been bound by initView.
                Route route = order.getRoute();
                route.setPrice(pushMessage.getExtra().getNewPrice());
                order.setRoute(route);
                priceTv.setText("" + order.getRoute().getPrice());
            }
        }
    }

    /**
     * Sends the starter's answer to a carpool request, with op 1 for agree and -1 for refuse as
     * passed from showOrderMsgDialog. On success the returned order replaces both the local order
     * and App's order, and the price text is refreshed only after an agree.
     */
    private void decision(int id, final int op) {
        ApiTask.decision(id, op, new ResultCallback<Order>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
            }

            @Override
            public void onResponse(Order response) {
                orderMsgDialog.dismiss();
                order = response;
                App.getInstance().setOrder(order);
                // The price shown comes from the server's response, not from the old order.
                if (op == 1) priceTv.setText("" + response.getRoute().getPrice());
            }
        });
    }


    /**
     * Dinner counterpart of decision. The response is marked as started by this passenger before
     * it is stored globally, and the passenger list is then rebuilt. Errors are only logged, so
     * the message dialog stays open.
     */
    private void decisionDinner(int id, final int op) {
        ApiTask.decisionDinner(id, op, new ResultCallback<Order>() {
            @Override
            public void onError(Request request, Exception e) {
                L.e(e.getMessage());
            }

            @Override
            public void onResponse(Order response) {
                orderMsgDialog.dismiss();
                order = response;
                order.setCreater(1); // 标记为发起人
                App.getInstance().setOrder(order); //更新当前全局订单
                if (op == 1) priceTv.setText("" + response.getRoute().getPrice());
                // Drops the current user from the list before the adapter gets it, so only the
                // other passengers are listed.
                order.removeMyself();
                adapter.setPassengerList(order.getPassengers());
            }
        });
    }

    /**
     * Tells the server that the passenger has boarded. On success isOn becomes 2, the button turns
     * into the payment action and the nearby-driver search stops. A route is then drawn from the
     * pickup point to the destination when direction is 0, or else from the route start to the
     * pickup point. The cancel control is hidden from then on.
     */
    private void getOn() {
        ApiTask.getOn(order.getOrderid(), new ResultCallback<NoData>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both outcomes close the loading dialog that onClick switched into a progress
                // spinner before calling here.
                loadingDialog.dismissWithAnimation();
                toast(e.getMessage());
            }

            @Override
            public void onResponse(NoData response) {
                loadingDialog.dismissWithAnimation();
                toast("您已确认上车，请在下车前完成付款，祝您乘车愉快。");
                order.getPassenger().setIsOn(2);
                statusTv.setText("");
                sureBtn.setText(order.getPassenger().getIsOn() == 2 ? "去付款" : "确认上车");

                // Stops any running search. ContinuedPositionFinished also starts no new search,
                // because isOn is no longer 1.
                SuperMap.getInstance(getActivity(), aMap).stopSearchNearBy();
                if (order.getPassenger().getIsOn() == 2) {
                    if (order.getRoute().getDirection() == 0)
                        SuperMap.getInstance(getActivity(), aMap)
                                .searchRoute(pickPosition, order.getRoute().getTo());
                    else
                        SuperMap.getInstance(getActivity(), aMap)
                                .searchRoute(order.getRoute().getFrom(), pickPosition);
                }

                $(getActivity(), R.id.revokeOrder).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The layout must be set before initView looks up views, and the order must be loaded before
     * initView and initSuperMap read it. A push that opened the activity is applied last, once
     * both the views and the order exist.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_order_p);
        order = App.getInstance().getOrder();
        initView();
        initSuperMap();

        if (((PassengerAct) getActivity()).pushMessage != null)//接收推送信息
            processExtraData(((PassengerAct) getActivity()).pushMessage);
    }

    /**
     * Fills the views from the order and wires the buttons; it runs again when a feedback push
     * replaces the order. orderType 1, 2 and 3 each set a title, and any other value leaves the
     * title unchanged.
     */
    private void initView() {
        // This local variable shadows the titleTv field, which only initDinnerOrderView assigns.
        TextView titleTv = $(getActivity(), R.id.titleTv);
        switch (order.getOrderType()) {
            case 1:
                titleTv.setText("\"飞\"到地铁");
                break;
            case 2:
                titleTv.setText("拼车出行");
                break;
            case 3:
                titleTv.setText("拼车聚餐");
                break;
        }
        avatarImg = $(R.id.avatarImg);
        nameTv = $(R.id.nameTv);
        statusTv = $(R.id.statusTv);
        statusTv.setVisibility(View.GONE);
        priceTv = $(R.id.priceTv);
        callBtn = $(R.id.callBtn);

        sureBtn = $(R.id.sureBtn);

        // The driver's avatar path is appended to the API host, and the image is shaped by App's
        // shared transformation.
        Picasso.with(getActivity()).load("http://api.host.example" + order.getDriver().getHead()).fit()
                .transform(App.getTransformation()).into(avatarImg);

        countView = $(R.id.countView);
        countView.setRating(order.getDriver().getStar());
        nameTv.setText(order.getDriver().getNickname());
        priceTv.setText(order.getRoute().getPrice() + "");
        /**
         * 当订单类型为拼车聚餐时且行程价格为0时,不显示订单费用
         */
        $(R.id.priceContainer).setVisibility(order.getOrderType() == 3
                && order.getRoute().getPrice() == 0 ? View.GONE : View.VISIBLE);
        // The same test drives the status text: a dinner order priced 0 gets the
        // waiting-for-starter note, and every other order gets an empty string.
        statusTv.setText(order.getOrderType() == 3
                && order.getRoute().getPrice() == 0 ? "发起人确认订单后显示价格。" : "");

        callBtn.setOnClickListener(this);

        // A paid passenger gets a disabled label and no click listener. Otherwise the button text
        // follows isOn (2 means payment comes next), and the cancel control is shown according to
        // order type and starter role.
        if (order.getPassenger().getIsPay() == 1) {
            sureBtn.setText("已完成付款");
            sureBtn.setClickable(false);
        } else {
            sureBtn.setOnClickListener(this);
            sureBtn.setText(order.getPassenger().getIsOn() == 2 ? "去付款" : "确认上车");
            //拼车聚餐中为发起人时,显示订单详情
            if (order.getOrderType() == 3 && order.getCreater() == 1) {
                //未上车时显示取消和分享按钮
                if (order.getPassenger().getIsOn() != 2) {
                    $(getActivity(), R.id.revokeOrder).setVisibility(View.VISIBLE);

                    // For the dinner starter, the activity's joinBtn is reused as a share button
                    // whose link carries the order id.
                    ImageView shareBtn = $(getActivity(), R.id.joinBtn);
                    shareBtn.setImageResource(R.mipmap.ic_share);
                    shareBtn.setVisibility(View.VISIBLE);
                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e("SHARE ONCLICK ");
                            ShareUtil.getInstance(getActivity())
                                    .share("http://api.host.example/index.php/Taxi/index/shareOrderid/orderid/"
                                                    + order.getOrderid(),
                                            "您的小伙伴邀请您加入他的拼车聚餐",
                                            " ", null);
                        }
                    });
                }

                // The dinner starter gets the collapsible order panel whether or not they have
                // boarded.
                initDinnerOrderView();
            } else if (order.getOrderType() != 3) {
                // Non-dinner orders offer cancelling only before boarding.
                if (order.getPassenger().getIsOn() != 2)
                    $(getActivity(), R.id.revokeOrder).setVisibility(View.VISIBLE);
            } else {
                //拼车聚餐中非发起人不显示取消
                $(getActivity(), R.id.revokeOrder).setVisibility(View.GONE);
            }

            // Attached in every unpaid case, even when the control is hidden. Tapping it asks for
            // confirmation, then revokes the order by its id and type and leaves the screen on
            // success.
            $(getActivity(), R.id.revokeOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("确认取消订单？");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // 确认取消订单
                            ApiTask.revokeOrder(order.getOrderid(), order.getOrderType(), new ResultCallback<NoData>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    toast(e.getMessage());
                                }

                                @Override
                                public void onResponse(NoData response) {
                                    toast("取消成功。");
                                    //取消完成后返回
                                    pop();
                                }
                            });
                        }
                    });
                    dialog.setCancelText("取消");
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Builds the dinner starter's panel: the activity title becomes a toggle, and the panel shows
     * the current user, the route endpoints and the start time. Order time is in seconds and is
     * scaled to milliseconds for formatting; for example, 1500000000 becomes 1500000000000.
     */
    private void initDinnerOrderView() {
        titleTv = $(getActivity(), R.id.titleTv);
        titleTv.setText("点击查看订单详情");
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderView();
            }
        });

        orderContainer = $(R.id.orderContainer);

        orderAvatarImg = $(R.id.orderAvatarImg);
        orderNameTv = $(R.id.orderNameTv);
        orderRouteTv = $(R.id.orderRouteTv);
        orderTimeTv = $(R.id.orderTimeTv);
        orderListView = $(R.id.listView);

        orderNameTv.setText(App.getInstance().getCurrentUser().getNickname());
        orderRouteTv.setText(order.getRoute().getFrom().address + " 到 "
                + order.getRoute().getTo().address);
        orderTimeTv.setText(TimeUtil.longToString(order.getTime() * 1000L,
                "yyyy-MM-dd HH:mm"));

        Picasso.with(getActivity())
                .load("http://api.host.example" + App.getInstance().getCurrentUser().getHead()).fit()
                .transform(App.getTransformation()).into(orderAvatarImg);
        orderListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PassengerAdapter(getActivity());
        if (order.getPassengers() != null) {// 如果乘客列表不为空,去除自己
            order.removeMyself();
        }
        // The list is handed over even when the order has no passengers.
        adapter.setPassengerList(order.getPassengers());
        orderListView.setAdapter(adapter);

        submitBtn = $(R.id.submitBtn);
        // An already confirmed order gets a grey, non-clickable button; only an unconfirmed order
        // gets the listener that opens the warning dialog.
        if (order.getConfirmOrder() == 1) {
            submitBtn.setClickable(false);
            submitBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
            submitBtn.setText("已确认订单");
        } else {
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarningDialog();
                }
            });
        }
    }

    /**
     * Slides the panel by its own height over 700 ms. When it is shown it moves from 0 to -height,
     * and when it is hidden it starts at -height and moves to 0. The flag is flipped at the end on
     * every path. With no order, the panel can only be hidden and the title falls back to the app
     * name.
     */
    private void toggleOrderView() {
        if (order != null) {
            if (showOrder) {
                orderContainer.setVisibility(View.VISIBLE);
                orderContainer.setTranslationY(0);
                orderContainer.animate().translationY(-orderContainer.getHeight())
                        .setDuration(700).start();
                titleTv.setText("点击查看订单详情");
            } else {
                orderContainer.setVisibility(View.VISIBLE);
                orderContainer.setTranslationY(-orderContainer.getHeight());
                orderContainer.animate().translationY(0).setDuration(700).start();
                titleTv.setText("点击收起订单详情");
            }
        } else {
            if (showOrder) {
                orderContainer.setVisibility(View.VISIBLE);
                orderContainer.setTranslationY(0);
                orderContainer.animate()
                        .translationY(-orderContainer.getHeight()).setDuration(700).start();
            }
            titleTv.setText(getString(R.string.app_name));
        }
        showOrder = !showOrder;
    }

    /**
     * Lists join or verification messages in a custom dialog whose own buttons are hidden. Each
     * row's agree or disagree calls decision for a carpool order and decisionDinner for any other
     * order type, with op 1 or -1.
     */
    private void showOrderMsgDialog(List<OrderMsg> orderMsgList) {
        orderMsgDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_VIEW_TYPE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_dialog_order_msg, null);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderMsgAdapter adapter = new OrderMsgAdapter(getActivity(), orderMsgList);
        adapter.setOnButtonClickListener(new OrderMsgAdapter.OnButtonClickListener() {
            @Override
            public void onAgreeButtonClickListener(OrderMsg orderMsg) {
                if (((PassengerAct) getActivity()).orderType == PassengerAct.CARPOOLING_TYPE){
                    decision(orderMsg.getId(), 1);
                }else{
                    decisionDinner(orderMsg.getId(), 1);
                }
            }

            @Override
            public void onDisAgreeButtonClickListener(OrderMsg orderMsg) {
                if (((PassengerAct) getActivity()).orderType == PassengerAct.CARPOOLING_TYPE){
                    decision(orderMsg.getId(), -1);
                }else{
                    decisionDinner(orderMsg.getId(), -1);
                }
            }
        });
        listView.setAdapter(adapter);

        orderMsgDialog.setBtnGone();
        orderMsgDialog.setCustomView(view);
        orderMsgDialog.setConfirmVisible(false);
        orderMsgDialog.show();
    }

    /**
     * Confirming does not call the server here. It plans a driving route from this passenger's
     * coord to the route destination, passing every listed passenger's coord as waypoints.
     * onRouteCalculate then sends confirmOrder once that route is ready.
     */
    private void showWarningDialog() {
        warningDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        warningDialog.setTitleText("确定订单后将不再接收加入请求，是否确认？");
        warningDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                confirmRequested = true;// 标记发起人确认订单,用于路径规划结束时处理网络请求
                // Passed as null when the order has no passenger list.
                List<LatLonPoint> latLonPointList = null;
                if (order.getPassengers() != null) {
                    latLonPointList = new ArrayList<>();
                    for (Passenger passenger : order.getPassengers()) {
                        // Coords are stored as "longitude,latitude" and LatLonPoint takes latitude
                        // first, so "121.5,31.2" becomes LatLonPoint(31.2, 121.5). A coord that
                        // does not split into two parts is skipped.
                        String[] lngLat = passenger.getCoord().split(",");
                        if (lngLat.length == 2) {
                            latLonPointList.add(new LatLonPoint(
                                    Double.parseDouble(lngLat[1]),
                                    Double.parseDouble(lngLat[0])));
                        }
                    }
                }
                // Stays null if this passenger's own coord does not split into two parts.
                Position from = null;
                String[] lngLat = order.getPassenger().getCoord().split(",");
                if (lngLat.length == 2) {
                    from = new Position(
                            Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
                }
                Position to = order.getRoute().getTo();

                SuperMap.getInstance(getActivity(), aMap)
                        .searchRoute(from, to, latLonPointList);
            }
        });
        warningDialog.setCancelText("取消");
        warningDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                warningDialog.dismissWithAnimation();
            }
        });
        warningDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                if (order.getPassenger().getIsOn() == 2) {
                    Intent intent = new Intent(getActivity(), PayDetailAct.class);
                    // The order is passed as an extra; the result comes back to onActivityResult
                    // under PAY_RESULT_CODE.
                    intent.putExtra("order", order);
                    startActivityForResult(intent, PAY_RESULT_CODE);
                } else {
                    // The loading dialog is reused: it is first turned into a warning that asks
                    // for confirmation, then on confirm turned back into a progress spinner while
                    // getOn runs. getOn closes it in both outcomes.
                    showLoadingDialog("请稍后...");
                    loadingDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    loadingDialog.setTitleText("确认您已上车？")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    loadingDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                    loadingDialog.setTitleText("请稍后...");
                                    getOn();
                                }
                            });
                }
                break;
            case R.id.callBtn:
                Uri dialUri = Uri.parse("tel:" + order.getDriver().getPhone());
                Intent dialIntent = new Intent(
                        Intent.ACTION_DIAL, dialUri);
                startActivity(dialIntent);
                break;
        }
    }

    /**
     * The first single fix centres the camera and then switches to continuous updates, which drive
     * the throttled search for the driver.
     */
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener {

        @Override
        public void SinglePositionFinished(double latitude, double longitude) {
            L.e("SinglePositionFinished --> " + latitude + "," + longitude);
            SuperMap.getInstance(getActivity(), aMap).moveTo(
                    new LatLng(latitude, longitude), new AMap.CancelableCallback() {
                // ------移动结束------
                @Override
                public void onFinish() {
                    // Continuous location (LOCATION_CONTINUED) starts only after the camera has
                    // finished moving to the first single fix, which was requested with
                    // LOCATION_SINGLE in initSuperMap.
                    SuperMap.getInstance(getActivity(), aMap).showLocation();
                    SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_CONTINUED);
                }

                // ------移动取消------
                @Override
                public void onCancel() {
                }
            });
        }

        /**
         * Milliseconds of the last nearby search; kept per listener instance, and initSuperMap
         * creates one instance.
         */
        private long lastNearbySearchTime = 0;

        @Override
        public void ContinuedPositionFinished(double latitude, double longitude) {
            // Nearby search for the driver runs only while isOn is 1, and at most once every 7000
            // ms. With lastNearbySearchTime starting at 0, the first fix always triggers it.
            if (order.getPassenger().getIsOn() == 1 && System.currentTimeMillis() - lastNearbySearchTime > 7000) {
                // Stamped when a search starts. For example, fixes arriving 5000 and 7500 ms after
                // the last search: only the second starts a new search.
                lastNearbySearchTime = System.currentTimeMillis();
                SuperMap.getInstance(getActivity(), aMap)
                        .searchNearBy(new LatLng(latitude, longitude), order.getDriver().getUid() + "");
            }
        }

    }

    /**
     * Parses the pickup point, binds the map and requests one location fix. The route listener is
     * registered only for an unconfirmed dinner order started by this passenger, the same case in
     * which the submit button gets its listener. A passenger who is already on board gets the same
     * route that getOn draws.
     */
    private void initSuperMap() {
        String[] lngLat = order.getPassenger().getCoord().split(",");
        if (lngLat.length == 2) {
            pickPosition = new Position(
                    Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
        }

        // The MapView is looked up in the activity's layout, not in the fragment's own view.
        aMap = ((MapView) getActivity().findViewById(R.id.mapView)).getMap();
        SuperMap.getInstance(getActivity(), aMap)
                .setOnLocationFinishedListener(new MyOnLocationFinishedListener());
        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);

        if (order.getOrderType() == 3 && order.getCreater() == 1 &&
                order.getConfirmOrder() != 1) {
            SuperMap.getInstance(getActivity(), aMap).setOnRouteCalculateListener(this);
        }

        if (order.getPassenger().getIsOn() == 2) {
            if (order.getRoute().getDirection() == 0)
                SuperMap.getInstance(getActivity(), aMap)
                        .searchRoute(pickPosition, order.getRoute().getTo());
            else
                SuperMap.getInstance(getActivity(), aMap)
                        .searchRoute(order.getRoute().getFrom(), pickPosition);
        }
    }

    @Override
    public void onRouteCalculate(DriveRouteResult driveRouteResult, final float cost, final float distance, final int duration) {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(driveRouteResult.getStartPos().getLatitude(),
                        driveRouteResult.getStartPos().getLongitude()))
                .include(new LatLng(driveRouteResult.getTargetPos().getLatitude(),
                        driveRouteResult.getTargetPos().getLongitude()))
                .build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));

        if (confirmRequested) {
            ApiTask.confirmOrder(order.getOrderid(), distance, duration, new ResultCallback<NoData>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Cleared on error as well, so a later route result does not resend; the
                    // starter has to confirm again.
                    confirmRequested = false;
                    toast(e.getMessage());
                }

                @Override
                public void onResponse(NoData response) {
                    // Locks the button and removes the listener so that later routes no longer
                    // arrive here. It also clears the planned route and closes the warning dialog.
                    confirmRequested = false;
                    submitBtn.setClickable(false);
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
                    submitBtn.setText("已确认订单");
                    SuperMap.getInstance(getActivity(), aMap).setOnRouteCalculateListener(null);
                    SuperMap.getInstance(getActivity(), aMap).removeRoute();

                    warningDialog.dismissWithAnimation();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_RESULT_CODE) {
            if (resultCode == 16)
                showCommentDialog();
            else toast("取消付款。");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rating dialog for the driver, showing their avatar, current star rating and name, with the
     * current time. The user's own rating starts at 0 and must be above 0 before addComment is
     * sent with the order id as a string. Success leaves the screen.
     */
    private void showCommentDialog() {
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_VIEW_TYPE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_comment_dialog, null);
        ImageView avatarImg = (ImageView) view.findViewById(R.id.avatarImg);
        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
        ProperRatingBar item_count = (ProperRatingBar) view.findViewById(R.id.item_count);
        final ProperRatingBar myCount = (ProperRatingBar) view.findViewById(R.id.myCount);
        TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
        Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);

        Picasso.with(getActivity()).load("http://api.host.example" + order.getDriver().getHead()).fit()
                .transform(App.getTransformation()).into(avatarImg);
        item_count.setRating(order.getDriver().getStar());
        nameTv.setText(order.getDriver().getNickname());
        timeTv.setText(TimeUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));

        myCount.setRating(0);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCount.getRating() <= 0) {
                    toast("请给出评分。");
                    return;
                }
                ApiTask.addComment(order.getOrderid() + "", myCount.getRating(), new ResultCallback<NoData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast(e.getMessage());
                    }

                    @Override
                    public void onResponse(NoData response) {
                        toast("感谢您的评价！");
                        pop();
                    }
                });
            }
        });

        dialog.setCustomView(view);
        dialog.show();
    }

}
