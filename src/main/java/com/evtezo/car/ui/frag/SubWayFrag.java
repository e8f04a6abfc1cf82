/*
 * Books a seat on a fixed route for a passenger: it locates the user on an AMap map, loads nearby
 * routes, and lets the user choose route, direction, pickup or drop-off place, time and passenger
 * count before posting an order. initView(Bundle) opens a loading dialog and initSuperMap starts a
 * single location fix. The location callback moves the camera and, on its first finish only, calls
 * getRoute, whose result sets pickRoute and starts a route search; onRouteCalculate then fits the
 * camera and hides the dialog. The pickers share pickRoute, pickPoi, pickTime and pickCount, and
 * each sets an IsShow flag so the back key closes the open picker first. Submitting goes through a
 * price confirmation to addOrder or advanceOrder, and every success path stores the order in App,
 * clears the map state and switches PassengerAct to the order screen.
 */
package com.evtezo.car.ui.frag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.Position;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.bean.Route;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.http.request.OkHttpRequest;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.task.PollingTask;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;
import com.evtezo.car.widget.pickerview.CountPickerView;
import com.evtezo.car.widget.pickerview.OnDismissListener;
import com.evtezo.car.widget.pickerview.PlacePickerView;
import com.evtezo.car.widget.pickerview.RoutePickerView;
import com.evtezo.car.widget.pickerview.TimePickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera, geocode and route-calculation callbacks come from the SuperMap instance, which
 * initSuperMap registers against the map view's AMap.
 */
public class SubWayFrag extends BaseFrag implements View.OnClickListener, SuperMap.OnCameraChangeListener,
        SuperMap.OnGeoCodeResultListener, SuperMap.OnRouteCalculateListener {

    private TextView timeTv, routeStartTv, routeEndTv, placeTv, countTv;
    private AMap aMap;
    private TimePickerView timePicker;
    private RoutePickerView routePicker;
    private PlacePickerView placePicker;
    private CountPickerView countPicker;
    /**
     * Marker placed on the map to choose a place. Most calls hand the current marker to
     * SuperMap.addPickMarker and store what it returns, so the field follows the marker SuperMap
     * last returned.
     */
    private Marker pickMarker;

    /**
     * Null until getRoute succeeds or the route picker reports a selection; the place picker, the
     * direction swap and order building all read it.
     */
    private Route pickRoute;
    /**
     * The accepted pickup or drop-off place. It is cleared when the route or its direction
     * changes, and it is restored to the previous value when a tapped place is rejected for
     * distance.
     */
    private PoiItem pickPoi;
    /**
     * Departure time in milliseconds; 0 means an immediate ride. advanceOrder sends it in seconds,
     * so 90,000 ms becomes "90".
     */
    private long pickTime = 0;
    /**
     * Multiplies the unit price in the submit confirmation and is sent as "people".
     */
    private int pickCount = 1;

    /**
     * True until the first location move finishes, so getRoute runs once; later single locations,
     * such as the place picker's location button, only move the map.
     */
    private boolean firstIn = true;
    /**
     * Each flag is set in onClick when its picker opens and cleared in that picker's dismiss
     * listener; the back-key handler reads them in the order time, route, place, count.
     */
    private boolean routeIsShow = false, timeIsShow = false, placeIsShow = false, countIsShow = false;

    @Override
    public void processExtraData(PushMessage data) {

    }

    /**
     * The position text is built by the location callback as longitude, a comma, then latitude,
     * and cityName is passed empty.
     */
    private void getRoute(String cityName, String position) {
        ApiTask.getRoute(cityName, position, new ResultCallback<List<Route>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The loading dialog is hidden and the error shown; pickRoute stays null, so the
                // handlers that read pickRoute do nothing until a route has loaded.
                hiddenLoadingDialog();
                toast(e.getMessage());
            }

            @Override
            public void onResponse(List<Route> response) {
                // The picker receives the list even when it is empty, so it always reflects the
                // latest response.
                routePicker.setDataList(response);
                // The first route returned becomes the default selection; an empty list leaves
                // pickRoute null. The picker and both route labels are filled from it before the
                // user picks anything.
                if (response.isEmpty()) {
                    hiddenLoadingDialog();
                    return;
                }
                pickRoute = response.get(0);
                // Drawing the route triggers onRouteCalculate, which hides the loading dialog
                // opened in initView(Bundle), so that dialog stays up until the calculation
                // returns.
                SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                routeStartTv.setText(pickRoute.getFrom().address);
                routeEndTv.setText(pickRoute.getTo().address);
            }
        });
    }

    /**
     * Posts an immediate ride order. It is called only from the submit confirmation, after the
     * login and pickPoi checks; pickPoi can only be set after pickRoute, so both are non-null
     * here.
     */
    private void addOrder(long orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + App.getInstance().getCurrentUser().getUid());
        params.put("people", "" + pickCount);
        params.put("dest", "" + pickRoute.getTo().id);
        params.put("departure", "" + pickRoute.getFrom().id);
        // Coordinates go longitude first, so latitude 39.9 and longitude 116.4 are sent as
        // "116.4,39.9".
        params.put("coord", pickPoi.getLatLonPoint().getLongitude() + "," + pickPoi.getLatLonPoint().getLatitude());
        params.put("coord_name", pickPoi.getTitle());
        // The submit handler passes 0 here.
        params.put("orderid", "" + orderId);

        ApiTask.addOrder(params).post(new ResultCallback<Order>() {
            @Override
            public void onError(Request request, Exception e) {
                L.e(e.getMessage());
                loadingDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                loadingDialog.setTitleText("暂无空闲车辆，是否继续等待？").setConfirmText("是").setConfirmClickListener(new
                                SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Choosing to wait turns the dialog back into a progress dialog
                                // and gives it a dismiss listener, so closing it stops the polling
                                // service.
                                loadingDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                loadingDialog.setTitleText("请稍后...").showCancelButton(false).setOnDismissListener(new
                                        DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                PollingTask.stopPollingService();
                                            }
                                        });
                                // A fresh request builder is made from the same params map, and
                                // addPolling then resends it until a response succeeds.
                                addPolling(ApiTask.addOrder(params));
                            }
                        }
                ).setCancelText("否").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Declining only closes the dialog; no polling is started.
                        loadingDialog.dismissWithAnimation();
                    }
                });
            }

            @Override
            public void onResponse(Order response) {
                // The success sequence here, in advanceOrder and in addPolling is the same and
                // must be kept in step: store the order, remove the marker and drawn route, detach
                // the geocode listener, then switch the screen.
                hiddenLoadingDialog();
                App.getInstance().setOrder(response);
                pickMarker.remove();
                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                // Detaching the geocode listener stops reverse geocode results from reaching this
                // fragment after it hands over to the order screen.
                SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
                ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
            }
        });
    }

    /**
     * Posts a booked ride with the same fields as addOrder plus the departure time. Unlike
     * addOrder, an error is only shown as a toast and no polling is offered.
     */
    private void advanceOrder(long orderId) {

        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + App.getInstance().getCurrentUser().getUid());
        params.put("people", "" + pickCount);
        params.put("dest", "" + pickRoute.getTo().id);
        params.put("departure", "" + pickRoute.getFrom().id);
        params.put("coord", pickPoi.getLatLonPoint().getLongitude() + "," + pickPoi.getLatLonPoint().getLatitude());
        params.put("coord_name", pickPoi.getTitle());
        params.put("orderid", "" + orderId);
        // By the time submit can be pressed, bookTv is selected only with a nonzero pickTime,
        // because the time picker's dismiss listener falls back to nowTv when no time was chosen.
        params.put("setOut", "" + pickTime / 1000);

        ApiTask.advanceOrder(params).post(new ResultCallback<Order>() {
            @Override
            public void onError(Request request, Exception e) {
                hiddenLoadingDialog();
                toast(e.getMessage());
            }

            @Override
            public void onResponse(Order response) {
                hiddenLoadingDialog();
                App.getInstance().setOrder(response);
                pickMarker.remove();
                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
                ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
            }
        });
    }

    private void addPolling(OkHttpRequest.Builder builder) {
        // The polling service runs every 5 seconds. Errors are ignored so
        // polling keeps going; the first successful response stops it and moves on like a direct
        // success.
        PollingTask.startPollingService(5, builder, new ResultCallback<Order>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Order response) {
                // Polling is stopped before anything else, so later responses cannot repeat the
                // hand-over to the order screen.
                PollingTask.stopPollingService();
                hiddenLoadingDialog();
                App.getInstance().setOrder(response);
                pickMarker.remove();
                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
                ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_subway);
        ((PassengerAct) getActivity()).setOnBackKeyClickListener(new PassengerAct.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                if (timeIsShow) {
                    timePicker.dismiss();
                } else if (routeIsShow) {
                    routePicker.dismiss();
                } else if (placeIsShow) {
                    placePicker.dismiss();
                } else if (countIsShow) {
                    countPicker.dismiss();
                } else
                    getActivity().finish();
            }
        });

        // The loading dialog opened here is hidden by the first route calculation, by a failed
        // route request or by an empty route list.
        showLoadingDialog("请稍后...");
        // The views and pickers are built before the map is wired up, because onCameraChangeFinish
        // calls placePicker.isShowing() without a null check.
        initView();
        initSuperMap();
    }

    /**
     * Finds the views, routes every tap to onClick and creates all four pickers up front, so each
     * show method normally takes its non-null branch; the else branches rebuild a picker only if
     * its field is null.
     */
    private void initView() {
        timeTv = $(R.id.timeTv);
        routeStartTv = $(R.id.routeStartTv);
        routeEndTv = $(R.id.routeEndTv);
        placeTv = $(R.id.placeTv);
        countTv = $(R.id.countTv);
        $(R.id.routeChangeBtn).setOnClickListener(this);
        $(R.id.nowTv).setOnClickListener(this);
        $(R.id.bookTv).setOnClickListener(this);
        $(R.id.routeContainer).setOnClickListener(this);
        $(R.id.placeContainer).setOnClickListener(this);
        $(R.id.timeContainer).setOnClickListener(this);
        $(R.id.countContainer).setOnClickListener(this);
        $(R.id.submit).setOnClickListener(this);
        initTimePicker();
        initRoutePicker();
        initPlacePicker();
        initCountPicker();

        // The initial mode is an immediate ride, matching pickTime starting at 0.
        $(R.id.nowTv).setSelected(true);
    }

    //*****************TimePicker**********************//

    private void showTimePicker() {
        if (timePicker != null) {
            // The time picker opens in its PICK_TWO_HOUR_LATER mode.
            timePicker.show(TimePickerView.PICK_TWO_HOUR_LATER);
        } else {
            initTimePicker();
            timePicker.show(TimePickerView.PICK_TWO_HOUR_LATER);
        }
    }

    /**
     * A chosen time is stored in milliseconds and shown in the form "yyyy-MM-dd HH:mm".
     */
    private void initTimePicker() {
        timePicker = new TimePickerView(getActivity());
        timePicker.setTitle("选择时间");
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long date) {
                pickTime = date;
                timeTv.setText(TimeUtil.longToString(pickTime, "yyyy-MM-dd HH:mm"));
            }
        });
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Every picker's dismiss listener calls toggleContainer once, which reverses the
                // call made when onClick opened it and slides the order panel back into view.
                toggleContainer();
                // If the picker closes with no time chosen, the mode falls back to immediate, so
                // bookTv is never left selected with pickTime at 0.
                if (pickTime == 0) {
                    $(R.id.nowTv).setSelected(true);
                    $(R.id.bookTv).setSelected(false);
                }
                timeIsShow = false;
            }
        });
    }

    //*****************RoutePicker*********************//

    private void showRoutePicker() {
        if (routePicker != null) {
            routePicker.show();
        } else {
            initRoutePicker();
            routePicker.show();
        }
    }

    /**
     * A route chosen here replaces pickRoute and clears pickPoi, because the old place belonged to
     * the previous route. The route is then redrawn and the picker closes itself, which fires its
     * dismiss listener.
     */
    private void initRoutePicker() {
        routePicker = new RoutePickerView(getActivity());
        routePicker.setTitle("选择线路");
        routePicker.setOnRouteSelectedListener(new RoutePickerView.OnRouteSelectedListener() {
            @Override
            public void onRouteSelected(Route r) {
                pickRoute = r;
                pickPoi = null;
                SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                placeTv.setText("请选择上车地点");
                placeTv.setTextColor(getResources().getColor(R.color.secondary_text));
                routeStartTv.setText(pickRoute.getFrom().address);
                routeEndTv.setText(pickRoute.getTo().address);
                routePicker.dismiss();
            }
        });
        routePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                toggleContainer();
                routeIsShow = false;
            }
        });
    }

    //*****************PlacePicker*********************//

    private void showPlacePicker() {
        // The marker is added or refreshed and its position is reverse-geocoded, so the picker's
        // list fills with nearby places through OnReGeoSearchedResult.
        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
        SuperMap.getInstance(getActivity(), aMap)
                .searchReGeoCode(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
        // With direction 0 the user chooses a pickup place near the departure; otherwise a
        // drop-off place near the destination. The camera moves to that end of the route, and the
        // finished move triggers another reverse geocode through onCameraChangeFinish.
        Position move = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
        SuperMap.getInstance(getActivity(), aMap).moveTo(new LatLng(move.latitude, move.longitude), null);
        if (placePicker != null) {
            placePicker.show();
        } else {
            initPlacePicker();
            placePicker.show();
        }
    }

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
                // The location result moves the camera; because firstIn is already false, routes
                // are not reloaded, and the marker is re-added while this picker is showing.
                SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
            }

            @Override
            public void onItemClick(PoiItem poiItem) {
                // The previous place is kept so that a pick rejected for distance can be undone.
                final PoiItem lastPoi = pickPoi;
                pickPoi = poiItem;
                // The marker is refreshed and then placed at the tapped place's coordinates before
                // the camera moves to it.
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, new LatLng(
                        pickPoi.getLatLonPoint().getLatitude(), pickPoi.getLatLonPoint().getLongitude()));
                // The remaining steps run only when the camera move finishes. If the move is
                // cancelled, nothing more happens, although pickPoi already holds the tapped
                // place.
                SuperMap.getInstance(getActivity(), aMap).moveTo(pickMarker.getPosition(), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
                        if (placePicker != null) {
                            Position end = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
                            // Picks more than 2000 metres in a straight line from the matching
                            // route end are rejected, and the picker stays open. For example, a
                            // point 2.5 km from the departure of a direction 0 route is refused,
                            // and the last accepted place stays picked.
                            if (AMapUtils.calculateLineDistance(
                                    pickMarker.getPosition(),
                                    new LatLng(end.latitude, end.longitude)) > 2000) {
                                toast("选取的" + (pickRoute.getDirection() == 0 ? "上车" : "下车") + "地点距离发车地点较远，请重新选择");
                                pickPoi = lastPoi;
                                return;
                            }
                        }
                        placeTv.setText(pickPoi.getTitle());
                        pickMarker = SuperMap.getInstance(getActivity(), aMap)
                                .addPickMarker(pickMarker, pickMarker.getPosition());

                        // With direction 0 the path is drawn from the marker to the route's
                        // destination; otherwise it runs from the route's departure to the marker.
                        // A pickup point therefore always starts the drawn path, and a drop-off
                        // point always ends it.
                        Position startPosition, endPosition;
                        if (pickRoute.getDirection() == 0) {
                            startPosition = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                            endPosition = pickRoute.getTo();
                        } else {
                            startPosition = pickRoute.getFrom();
                            endPosition = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                        }
                        SuperMap.getInstance(getActivity(), aMap).searchRoute(startPosition, endPosition);

                        // Closing the picker fires its dismiss listener, which restores the order
                        // panel and clears placeIsShow.
                        placePicker.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onSubmitClick() {
                // Submit is ignored while a reverse geocode refresh is in progress, so pickPoi
                // matches the marker's current position, and while no place has been tapped.
                if (!placePicker.isRefreshing() && pickPoi != null) {
                    if (placePicker != null) {
                        // This uses the same 2000 metre limit as a tapped place, measured from the
                        // marker's current position. Unlike a tapped place, pickPoi is not rolled
                        // back when the check fails.
                        Position end = pickRoute.getDirection() == 0 ? pickRoute.getFrom() : pickRoute.getTo();
                        if (AMapUtils.calculateLineDistance(
                                pickMarker.getPosition(),
                                new LatLng(end.latitude, end.longitude)) > 2000) {
                            toast("选取的" + (pickRoute.getDirection() == 0 ? "上车" : "下车") + "地点距离发车地点较远，请重新选择");
                            return;
                        }
                    }
                    placeTv.setText(pickPoi.getTitle());
                    pickMarker = SuperMap.getInstance(getActivity(), aMap)
                            .addPickMarker(pickMarker, pickMarker.getPosition());

                    Position startPosition, endPosition;
                    if (pickRoute.getDirection() == 0) {
                        startPosition = new Position(pickMarker.getPosition().latitude,
                                pickMarker.getPosition().longitude);
                        endPosition = pickRoute.getTo();
                    } else {
                        startPosition = pickRoute.getFrom();
                        endPosition = new Position(pickMarker.getPosition().latitude,
                                pickMarker.getPosition().longitude);
                    }
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(startPosition, endPosition);

                    placePicker.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancelling restores the label and marker to the last accepted place. With no
                // place accepted yet, the picker just closes. Here the marker returned by
                // addPickMarker is not stored.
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

    //*****************CountPicker*********************//

    private void showCountPicker() {
        if (countPicker != null) {
            countPicker.show();
        } else {
            initCountPicker();
            countPicker.show();
        }
    }

    private void initCountPicker() {
        countPicker = new CountPickerView(getActivity());
        countPicker.setTitle("选择人数");
        countPicker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int count) {
                // The picker reports the chosen count, 1 to 6, which is the passenger count.
                pickCount = count;
                // The label changes from secondary to primary text colour once a count has been
                // chosen.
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
     * Slides the order panel and the submit button down by their own height over 200 ms and hides
     * them, or brings them back by the reverse animation. Which way it goes depends only on the
     * order panel's current visibility, so each picker's open and dismiss calls form a pair.
     */
    private void toggleContainer() {
        if ($(R.id.orderContainer).getVisibility() == View.VISIBLE) {
            // The offset is reset to 0 first, so the slide-out always starts from the resting
            // position.
            $(R.id.orderContainer).setTranslationY(0);
            $(R.id.orderContainer).animate().translationY($(R.id.orderContainer).getHeight()).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            $(R.id.orderContainer).setVisibility(View.INVISIBLE);
                        }
                    }).start();
            $(R.id.submit).setTranslationY(0);
            $(R.id.submit).animate().translationY($(R.id.submit).getHeight()).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            $(R.id.submit).setVisibility(View.INVISIBLE);
                        }
                    }).start();
        } else {
            $(R.id.orderContainer).setVisibility(View.VISIBLE);
            // The panel starts one full height below its place and slides up to 0; with a height
            // of 300 px it moves from 300 to 0.
            $(R.id.orderContainer).setTranslationY($(R.id.orderContainer).getHeight());
            $(R.id.orderContainer).animate().translationY(0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening a picker hides the order panel and sets its flag. The picker's dismiss
            // listener restores the panel and clears the flag.
            case R.id.routeContainer:
                showRoutePicker();
                toggleContainer();
                routeIsShow = true;
                break;
            case R.id.routeChangeBtn:
                // Swapping direction clears the chosen place, because a pickup point cannot serve
                // as a drop-off point. The labels and picker title switch to the new direction.
                // Until a route has loaded there is nothing to swap.
                if (pickRoute == null) break;
                // exChange switches the route's direction, which decides whether the place chosen
                // next is a pickup or a drop-off.
                pickRoute.exChange();
                pickPoi = null;
                routeStartTv.setText(pickRoute.getFrom().address);
                routeEndTv.setText(pickRoute.getTo().address);
                SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                placeTv.setText(pickRoute.getDirection() == 0 ? "请选取上车地点" : "请选取下车地点");
                placePicker.setTitle(pickRoute.getDirection() == 0 ? "选取上车地点" : "选取下车地点");
                placeTv.setTextColor(getResources().getColor(R.color.secondary_text));
                break;
            case R.id.placeContainer:
                // The place picker needs pickRoute's direction and end positions, so it stays
                // closed until a route exists.
                if (pickRoute == null) break;
                showPlacePicker();
                toggleContainer();
                placeIsShow = true;
                break;
            case R.id.countContainer:
                showCountPicker();
                toggleContainer();
                countIsShow = true;
                break;
            case R.id.submit:
                // Submitting requires a logged-in user, then a chosen place; only then is the
                // price confirmation shown.
                if (App.getInstance().getCurrentUser() == null) {
                    toast("请先登录.");
                    push(LoginAct.class);
                } else if (pickPoi == null) {
                    // Before any route has loaded, the prompt asks for a pickup place.
                    toast("请选择" + (pickRoute == null || pickRoute.getDirection() == 0 ? "上车" : "下车") + "地点.");
                } else {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 0);
                    // The shown price is the unit price times the passenger count; a unit price of
                    // 15 with 3 people shows 45.
                    dialog.setTitleText("该路线所支付的钱数为:" + pickRoute.getPrice() * pickCount + "元(价格=单价*选择的同乘人数)");
                    dialog.setConfirmText("提交");
                    dialog.setCancelText("取消");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                            showLoadingDialog("请稍后...");
                            // The selected mode decides the request: a booked ride sends pickTime
                            // through advanceOrder, and an immediate ride goes through addOrder.
                            if ($(R.id.bookTv).isSelected())
                                advanceOrder(0);
                            else
                                addOrder(0);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                        }
                    }).show();
                }
                break;
            case R.id.nowTv:
                // Choosing an immediate ride clears any booked time, both in pickTime and on
                // screen.
                $(R.id.nowTv).setSelected(true);
                $(R.id.bookTv).setSelected(false);
                pickTime = 0;
                timeTv.setText("");
                break;
            case R.id.bookTv:
                // The booked mode is selected before a time is chosen. The time picker's dismiss
                // listener reverts to immediate if no time is set.
                $(R.id.nowTv).setSelected(false);
                $(R.id.bookTv).setSelected(true);
                showTimePicker();
                toggleContainer();
                timeIsShow = true;
                break;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // While the place picker is open, each finished camera move marks the picker as
        // refreshing, which blocks its submit, and reverse-geocodes the marker's position so the
        // place list follows the map.
        if (placePicker.isShowing()) {
            if (pickMarker != null) {
                placePicker.setRefreshing(true);
                SuperMap.getInstance(getActivity(), aMap)
                        .searchReGeoCode(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
            }
        }
    }

    private void initSuperMap() {
        // The map view is looked up in the activity's layout, not the fragment's.
        aMap = ((MapView) getActivity().findViewById(R.id.mapView)).getMap();
        // All listeners are registered before startLocation, so the location and map callbacks are
        // in place when the first fix arrives.
        SuperMap.getInstance(getActivity(), aMap).setOnLocationFinishedListener(new MyOnLocationFinishedListener());
        SuperMap.getInstance(getActivity(), aMap).setOnCameraChangeListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnRouteCalculateListener(this);
        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
    }

    @Override
    public void OnReGeoSearchedResult(RegeocodeAddress result) {
        if (!firstIn) {
        }
        // Results that arrive while the place picker is closed are dropped.
        if (placePicker != null && placePicker.isShowing()) {
            placePicker.refresh(result.getPois());
        }
    }

    @Override
    public void OnGeoSearchedResult(List<GeocodeAddress> result) {
    }

    @Override
    public void onRouteCalculate(DriveRouteResult driveRouteResult, float cost, float distance, int duration) {
        // The camera fits the route's two ends rather than the calculated path, with a padding of
        // 5. This also covers a path drawn to a chosen place.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(pickRoute.getFrom().latitude, pickRoute.getFrom().longitude))
                .include(new LatLng(pickRoute.getTo().latitude, pickRoute.getTo().longitude)).build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
        // Every calculation hides the loading dialog; the first one closes the dialog opened in
        // initView(Bundle).
        hiddenLoadingDialog();
    }

    /**
     * Handles single location fixes requested in initSuperMap and by the place picker's location
     * button.
     */
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener {
        @Override
        public void SinglePositionFinished(final double latitude, final double longitude) {
            final LatLng myLatLng = new LatLng(latitude, longitude);
            SuperMap.getInstance(getActivity(), aMap).moveTo(myLatLng, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Routes are loaded only after the camera reaches the first fix. The position
                    // is sent as longitude, a comma, then latitude.
                    if (firstIn) {
                        getRoute("", myLatLng.longitude + "," + myLatLng.latitude);
                        firstIn = false;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // A fix that arrives while the place picker is open refreshes the marker.
            if (placePicker != null) {
                if (placePicker.isShowing()) {
                    pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops any polling started by addPolling, whose success handler would otherwise still
        // touch the map marker and the activity after the view is gone.
        PollingTask.stopPollingService();
        super.onDestroyView();
    }
}
