/*
 * Runs a passenger screen for booking a shared ride to a dinner place on an AMap map, or for
 * asking to join an existing ride by its order id. Clicking a form row opens a picker view. The
 * click slides the order form away through toggleContainer and sets a visibility flag; the
 * picker's dismiss listener slides the form back and clears that flag. The choices fill a Route
 * (start, destination and direction) and a boarding PoiItem. Once both ends are set, a route
 * search on the shared SuperMap instance reports back distance and duration, which createOrder
 * uses for the price estimate and the addDinnerOrder request. While the joining flag is set, place
 * and count choices go to the join dialog, whose confirm button sends mergeDinnerOrder.
 */
package com.evtezo.car.ui.frag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.utils.ShareUtil;
import com.evtezo.car.utils.SuperMap;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;
import com.evtezo.car.widget.pickerview.CountPickerView;
import com.evtezo.car.widget.pickerview.DinnerPickerView;
import com.evtezo.car.widget.pickerview.OnDismissListener;
import com.evtezo.car.widget.pickerview.PlacePickerView;
import com.evtezo.car.widget.pickerview.PointPickerView;
import com.evtezo.car.widget.pickerview.TimePickerView;

import java.util.List;

/**
 * initSuperMap registers the fragment with SuperMap as its camera, geocode and route listener.
 * Location fixes go to the inner MyOnLocationFinishedListener instead.
 */
public class DinnerFrag extends BaseFrag implements View.OnClickListener,
        SuperMap.OnCameraChangeListener, SuperMap.OnGeoCodeResultListener,
        SuperMap.OnRouteCalculateListener {

    private TextView timeTv;
    private TextView routeStartTv;
    private TextView routeEndTv;
    private TextView placeTv;
    private TextView countTv;
    /**
     * Milliseconds from the time picker. Zero means unset and blocks submit. The value is divided
     * by 1000 into seconds for the request.
     */
    private long pickTime = 0;
    private TimePickerView timePicker;
    private PointPickerView pointPicker;
    private DinnerPickerView dinnerPicker;
    private PlacePickerView placePicker;
    private CountPickerView countPicker;
    /**
     * Starts at 1, so an order can be submitted without opening the count picker.
     */
    private int pickCount = 1;
    /**
     * Created or reused by SuperMap.addPickMarker in showPlacePicker. It stays null until the
     * place picker has been opened once.
     */
    private Marker pickMarker;
    private AMap aMap;

    private Route pickRoute;
    /**
     * Stays true until the camera move after the first location fix finishes. While it is true,
     * reverse geocode results do not overwrite pickPoi or placeTv.
     */
    private boolean firstIn = true;
    /**
     * Boarding place for a new order. It is set by tapping a picker row or by a reverse geocode
     * result. It is reset to null when either end or the direction changes, and submit requires
     * it.
     */
    private PoiItem pickPoi;

    /**
     * A new dialog is built on every showJoinDialog call. The fields below hold its inputs between
     * openings.
     */
    private SweetAlertDialog joinDialog;
    private EditText numEt;
    private String joinOrderId;//用于加入已有的订单。
    private TextView joinCountTv;
    private TextView joinPlaceTv;
    private PoiItem joinPickPlace;
    /**
     * Starts at 1, so showJoinDialog shows a head count even before the count picker is used.
     */
    private int joinCount = 1;
    /**
     * True from showJoinDialog until the join dialog's confirm or cancel button is pressed. While
     * it is true, the place and count pickers feed the join fields.
     */
    private boolean joining = false;

    /**
     * Route length from the last onRouteCalculate. It stays zero until a route has been
     * calculated. createOrder multiplies it for the price and sends it with duration.
     */
    private float distance;
    private int duration;

    /**
     * onClick sets these flags when a picker opens, and each picker's dismiss listener clears its
     * own. The back-key handler tests them in the order time, point, dinner, place, count.
     */
    private boolean pointIsShow = false;
    private boolean timeIsShow = false;
    private boolean dinnerIsShow = false;
    private boolean placeIsShow = false;
    private boolean countIsShow = false;

    @Override
    public void processExtraData(PushMessage message) {
        // A push message replaces the current flow: the map state owned by this fragment is
        // cleared the same way as after creating an order, then the activity shows PORDER_TYPE with
        // the pushed order. The pick marker exists only once the place picker has been opened.
        if (pickMarker != null) {
            pickMarker.remove();
        }
        SuperMap.getInstance(getActivity(), aMap).removeRoute();
        SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
        App.getInstance().setOrder(message.getExtra().getFeedBack());
        ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
    }


    /**
     * Estimates the price as distance × 1.6 as a decimal string, cut to two decimals. For example,
     * 7.3 gives 11.680000000000001, which is cut to 11.68. It then asks for confirmation before
     * sending the order.
     */
    private void createOrder() {
        String money = distance * 1.6 + "";
        try {
            // Cuts without rounding. If the text has fewer than two decimals, as in "20.0",
            // substring throws and the catch leaves the full text in money.
            money = money.substring(0, money.indexOf(".") + 3);//保留2位小数
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The confirm listener below dismisses this dialog, shows a loading dialog and sends the
        // request. The cancel listener only dismisses it.
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 0);
        dialog.setTitleText("若无人拼车，您所需支付的费用大约为：" + money + "元");
        dialog.setConfirmText("提交");
        dialog.setCancelText("取消");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                showLoadingDialog("请稍后...");
                // Coordinates are sent as "longitude,latitude". Submit has already made sure
                // pickPoi is not null.
                String coord = pickPoi.getLatLonPoint().getLongitude()
                        + "," + pickPoi.getLatLonPoint().getLatitude();
                String coord_name = pickPoi.getTitle();
                String toCoord = pickRoute.getTo().longitude
                        + "," + pickRoute.getTo().latitude;
                String toCoord_name = pickRoute.getTo().address;

                // pickTime is converted from milliseconds to seconds. distance and duration come
                // from the last route calculation.
                ApiTask.addDinnerOrder(pickCount, coord, coord_name,
                        toCoord, toCoord_name, pickTime / 1000, distance, duration,
                        new ResultCallback<Order>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                hiddenLoadingDialog();
                                toast(e.getMessage());
                            }

                            @Override
                            public void onResponse(Order response) {
                                hiddenLoadingDialog();
                                // On success the fragment stores the order, clears its marker,
                                // route and geocode listener on the shared map, and switches to
                                // the order screen. It then opens a share invitation whose link
                                // ends in the new order id.
                                pickMarker.remove();
                                App.getInstance().setOrder(response);
                                ((PassengerAct) getActivity()).orderType = PassengerAct.DINNER_TYPE;
                                pickMarker.remove();
                                SuperMap.getInstance(getActivity(), aMap).removeRoute();
                                SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(null);
                                ((PassengerAct) getActivity()).switchContent(PassengerAct.PORDER_TYPE);
                                ShareUtil.getInstance(getActivity()).
                                        share("http://www.share-host.example/index.php/Taxi/index/shareOrderid/orderid/" + response.getOrderid()
                                                , "您的小伙伴邀请您加入他的拼车聚餐", " ", null);
                            }
                        });
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    /**
     * The back handler is installed on the activity, and the activity's join button is made
     * visible here. A loading dialog stays up until the first location move or a route calculation
     * hides it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_dinner);
        ((PassengerAct) getActivity()).setOnBackKeyClickListener(new PassengerAct.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                // Back closes the picker marked as shown, if there is one, and otherwise leaves
                // the screen.
                if (timeIsShow) {
                    timePicker.dismiss();
                } else if (pointIsShow) {
                    pointPicker.dismiss();
                } else if (dinnerIsShow) {
                    dinnerPicker.dismiss();
                } else if (placeIsShow) {
                    placePicker.dismiss();
                } else if (countIsShow) {
                    countPicker.dismiss();
                } else if (joining) {
                    placePicker.dismiss();
                    showJoinDialog();
                } else {
                    getActivity().finish();
                }
            }
        });
        $(getActivity(), R.id.joinBtn).setVisibility(View.VISIBLE);
        $(getActivity(), R.id.joinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });
        showLoadingDialog("请稍后...");
        // Views and pickers are built before the map listeners are registered.
        // onCameraChangeFinish calls placePicker without a null check and relies on this order.
        initView();
        initSuperMap();
    }

    /**
     * Finds the form views, starts with an empty Route and builds the time, point, place and count
     * pickers up front. The dinner picker is built on first use.
     */
    private void initView() {
        timeTv = $(R.id.timeTv);
        routeStartTv = $(R.id.routeStartTv);
        routeEndTv = $(R.id.routeEndTv);
        placeTv = $(R.id.placeTv);
        countTv = $(R.id.countTv);

        pickRoute = new Route();

        routeStartTv.setOnClickListener(this);
        routeEndTv.setOnClickListener(this);
        $(R.id.timeContainer).setOnClickListener(this);
        $(R.id.routeChangeBtn).setOnClickListener(this);
        $(R.id.placeContainer).setOnClickListener(this);
        $(R.id.countContainer).setOnClickListener(this);
        $(R.id.submit).setOnClickListener(this);

        initTimePicker();
        initPointPicker();
        initPlacePicker();
        initCountPicker();
    }


    /**
     * Opens in the PICK_FIFTEEN_MINS_LATER mode. It rebuilds the picker if it has not been created
     * yet.
     */
    private void showTimePicker() {
        if (timePicker != null) {
            timePicker.show(TimePickerView.PICK_FIFTEEN_MINS_LATER);
        } else {
            initTimePicker();
            timePicker.show(TimePickerView.PICK_FIFTEEN_MINS_LATER);
        }
    }

    private void initTimePicker() {
        timePicker = new TimePickerView(getActivity());
        timePicker.setTitle("选择时间");
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long date) {
                // Stores the raw millisecond value for the request and shows it formatted to the
                // minute.
                pickTime = date;

                timeTv.setTextColor(getResources().getColor(R.color.primary_text));
                timeTv.setText(TimeUtil.longToString(pickTime, "yyyy-MM-dd HH:mm"));
            }
        });
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                toggleContainer();
                timeIsShow = false;
            }
        });
    }

    /**
     * Builds the dinner picker on first use, then shows it.
     */
    private void showDinnerPicker() {
        if (dinnerPicker != null) {
            dinnerPicker.show();
        } else {
            initDinnerPicker();
            dinnerPicker.show();
        }
    }

    private void initDinnerPicker() {
        dinnerPicker = new DinnerPickerView(getActivity());
        dinnerPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                toggleContainer();
                dinnerIsShow = false;
            }
        });
        dinnerPicker.setOnDinnerClickListener(new DinnerPickerView.OnDinnerClickListener() {
            @Override
            public void onItemClick(PoiItem poiItem) {
                // The chosen dinner POI becomes the route destination, with its title as the
                // address.
                Position to = new Position();
                to.latitude = poiItem.getLatLonPoint().getLatitude();
                to.longitude = poiItem.getLatLonPoint().getLongitude();
                to.address = poiItem.getTitle();
                pickRoute.setTo(to);
                routeEndTv.setTextColor(getResources().getColor(R.color.primary_text));
                routeEndTv.setText(pickRoute.getTo().address);

                // A route is searched only once both ends are set. The result comes back through
                // onRouteCalculate.
                if (!pickRoute.isEmpty()) {
                    //计算路线
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                }

                dinnerIsShow = false;
            }
        });
    }

    /**
     * pickType tells the point picker which end is being chosen; it is passed back in
     * onPointSelected.
     */
    private void showPointPicker(int pickType) {
        if (pointPicker != null) {
            pointPicker.show(pickType);
        } else {
            initPointPicker();
            pointPicker.show(pickType);
        }
    }

    private void initPointPicker() {
        pointPicker = new PointPickerView(getActivity());
        pointPicker.setOnPointSelectedListener(new PointPickerView.OnPointSelectedListener() {
            @Override
            public void onPointSelected(int pickType, Position p) {
                // PICK_START sets the start point; any other value sets the destination.
                if (pickType == PointPickerView.PICK_START) {
                    pickRoute.setFrom(p);
                    routeStartTv.setTextColor(getResources().getColor(R.color.primary_text));
                    routeStartTv.setText(pickRoute.getFrom().address);
                } else {
                    pickRoute.setTo(p);
                    routeEndTv.setTextColor(getResources().getColor(R.color.primary_text));
                    routeEndTv.setText(pickRoute.getTo().address);
                }

                if (!pickRoute.isEmpty()) {
                    //计算路线
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());
                }

                // Changing either end invalidates the chosen boarding place, so it is dropped and
                // its text reset to the prompt.
                pickPoi = null;
                placeTv.setText("请选择上车地点");
                placeTv.setTextColor(getResources().getColor(R.color.secondary_text));

                // Dismissing here also runs the dismiss listener below, which slides the form back
                // in.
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
     * Makes sure a pick marker exists, then picks the end to center on: the start when
     * getDirection is 0, otherwise the destination. If that end is unset, the marker's current
     * position is reverse-geocoded at once. Otherwise the camera moves to the end first, and the
     * reverse geocode and picker display wait for the move to finish.
     */
    private void showPlacePicker() {
        pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);

        Position move;
        if (pickRoute.getDirection() == 0) {
            move = pickRoute.getFrom();
        } else {
            move = pickRoute.getTo();
        }
        if (placePicker == null) {
            initPlacePicker();
        }

        // Without a route end to move to, the reverse geocode uses the marker's current position.
        if (move == null) {
            SuperMap.getInstance(getActivity(), aMap).
                    searchReGeoCode(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
            placePicker.show();
        } else {
            // A final copy is needed because the callback reads the position after this method has
            // returned.
            final Position position = move;
            SuperMap.getInstance(getActivity(), aMap).
                    moveTo(new LatLng(move.latitude, move.longitude),
                            new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    SuperMap.getInstance(getActivity(), aMap).
                                            searchReGeoCode(position.latitude, position.longitude);
                                    placePicker.show();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
        }
    }

    /**
     * Builds the place picker. A tapped row, the submit button and the cancel button each lead
     * either to a boarding-place check and route search, or back to the join dialog while joining.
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
                // Requests one location fix. The location callback moves the camera there and
                // refreshes the marker while the picker is showing.
                SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
            }

            @Override
            public void onItemClick(PoiItem poiItem) {
                pickPoi = poiItem;
                // The picker hides its submit button, so in the join flow a tapped row is the
                // join request's place, stored as submit stores it.
                if (joining) {
                    onSubmitClick();
                    return;
                }
                // The marker is placed on the tapped POI and the camera moves there. The checks
                // and the route search wait until the move finishes.
                LatLng latLng = new LatLng(pickPoi.getLatLonPoint().getLatitude(),
                        pickPoi.getLatLonPoint().getLongitude());
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, latLng);
                SuperMap.getInstance(getActivity(), aMap).
                        moveTo(pickMarker.getPosition(), new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
                                if (placePicker != null) {
                                    Position end;
                                    if (pickRoute.getDirection() == 0) {
                                        end = pickRoute.getFrom();
                                    } else {
                                        end = pickRoute.getTo();
                                    }
                                    // calculateLineDistance returns straight-line metres. A point
                                    // more than 2000 m from the reference end is rejected with a
                                    // toast, and the picker stays open. For example, a point 2500
                                    // m away is rejected and one 1500 m away is kept.
                                    float distanceToEnd = AMapUtils.calculateLineDistance(pickMarker.getPosition(),
                                            new LatLng(end.latitude, end.longitude));
                                    if (distanceToEnd > 2000) {
                                        toast("选取的" +
                                                (pickRoute.getDirection() == 0 ? "上车" : "下车")
                                                + "地点距离发车地点较远，请重新选择");
                                        return;
                                    }
                                }

                                placeTv.setText(pickPoi.getTitle());
                                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, pickMarker.getPosition());
                                Position startPosition;
                                Position endPosition;
                                // With direction 0 the marker stands in for the start; otherwise
                                // it stands in for the destination. pickRoute itself is not
                                // changed. Only the searched route uses the marker position.
                                if (pickRoute.getDirection() == 0) {
                                    startPosition = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                                    endPosition = pickRoute.getTo();
                                } else {
                                    startPosition = pickRoute.getFrom();
                                    endPosition = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                                }
                                SuperMap.getInstance(getActivity(), aMap).searchRoute(startPosition, endPosition);
                                // The picker is dismissed only after a route search has been
                                // started for an accepted place.
                                placePicker.dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onSubmitClick() {
                // onCameraChangeFinish sets refreshing before each reverse geocode. Submit is
                // ignored while refreshing is reported, so a place from an earlier camera position
                // is not taken.
                if (placePicker.isRefreshing()) {
                    return;
                }

                if (joining) {
                    // In the join flow, the current pickPoi becomes the join place, and the join
                    // dialog is rebuilt to show it.
                    joinPickPlace = pickPoi;
                    showJoinDialog();
                    placePicker.dismiss();
                } else {
                    if (placePicker != null) {
                        Position end;
                        if (pickRoute.getDirection() == 0) {
                            end = pickRoute.getFrom();
                        } else {
                            end = pickRoute.getTo();
                        }
                        // Same 2000 m limit and reference-end rule as for a tapped row. It is
                        // measured from the marker's current position.
                        float distanceToEnd = AMapUtils.calculateLineDistance(pickMarker.getPosition(),
                                new LatLng(end.latitude, end.longitude));
                        if (distanceToEnd > 2000) {
                            toast("选取的" +
                                    (pickRoute.getDirection() == 0 ? "上车" : "下车")
                                    + "地点距离发车地点较远，请重新选择");
                            return;
                        }
                    }

                    placeTv.setText(pickPoi.getTitle());
                    pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, pickMarker.getPosition());
                    Position startPosition;
                    Position endPosition;
                    if (pickRoute.getDirection() == 0) {
                        startPosition = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                        endPosition = pickRoute.getTo();
                    } else {
                        startPosition = pickRoute.getFrom();
                        endPosition = new Position(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
                    }
                    SuperMap.getInstance(getActivity(), aMap).searchRoute(startPosition, endPosition);
                    placePicker.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancelling puts the text and marker back on the last chosen place, if there was
                // one.
                if (pickPoi != null) {
                    placeTv.setText(pickPoi.getTitle());
                    LatLng latLng = new LatLng(pickPoi.getLatLonPoint().getLatitude(),
                            pickPoi.getLatLonPoint().getLongitude());
                    SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker, latLng);
                }

                placePicker.dismiss();

                // While joining, cancelling returns to the join dialog, which was dismissed when
                // the picker opened.
                if (joining) {
                    showJoinDialog();
                }
            }
        });
    }


    /**
     * Builds the count picker on first use, then shows it.
     */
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
                if (joining) {
                    // The chosen count is the head count.
                    joinCount = count;
                    showJoinDialog();

                    countPicker.dismiss();
                } else {
                    // For a new order the count is stored and shown with a suffix.
                    pickCount = count;

                    countTv.setTextColor(getActivity().getResources().getColor(R.color.primary_text));
                    countTv.setText(count + "人");
                }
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
     * Rebuilds the join dialog from the stored fields on every call. This lets the order id, place
     * and count survive the dialog being dismissed while a picker is open.
     */
    private void showJoinDialog() {
        // Setting the joining flag routes later place and count selections into the join fields
        // instead of the new-order fields.
        joining = true;

        joinDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_VIEW_TYPE);

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.v_dialog_join, null);

        numEt = (EditText) customView.findViewById(R.id.numEt);
        numEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The order id follows every edit. After the dialog closes, the field keeps the
                // last text for the next rebuild and the request.
                joinOrderId = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Restores the previously typed order id when the dialog is rebuilt.
        if (!TextUtils.isEmpty(joinOrderId)) {
            numEt.setText(joinOrderId);
            numEt.clearFocus();
        }

        joinPlaceTv = (TextView) customView.findViewById(R.id.placeTv);
        // The place row shows the picked place in the primary colour once a join place exists.
        if (joinPickPlace != null) {
            joinPlaceTv.setTextColor(getResources().getColor(R.color.primary_text));
            joinPlaceTv.setText(joinPickPlace.getTitle());
        }
        joinPlaceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a picker dismisses this dialog; the picker's selection or cancel reopens
                // it via showJoinDialog while joining is true.
                showPlacePicker();
                toggleContainer();
                joinDialog.dismissWithAnimation();
            }
        });

        joinCountTv = (TextView) customView.findViewById(R.id.countTv);
        // joinCount starts at 1 and is only replaced by picker values, so in practice the count is
        // shown.
        if (joinCount != 0) {
            joinCountTv.setTextColor(getResources().getColor(R.color.primary_text));
            joinCountTv.setText(joinCount + "人");
        }
        // Like the place row, this closes the dialog and opens the count picker. A chosen count
        // calls showJoinDialog again.
        joinCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountPicker();
                toggleContainer();
                joinDialog.dismissWithAnimation();
            }
        });

        customView.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A boarding place is required; without one the dialog stays open. joining is
                // cleared before the request so pickers behave normally again regardless of the
                // result.
                if (joinPickPlace == null) {
                    toast("请选择上车地点.");
                    return;
                }
                joining = false;
                joinOrder();
                // The dialog is dismissed and the loading dialog shown; both callbacks of
                // joinOrder hide it again.
                joinDialog.dismissWithAnimation();

                showLoadingDialog("请稍后...");
            }
        });

        customView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the order id and place but keeps joinCount for the next join
                // attempt.
                joining = false;
                joinOrderId = null;
                joinPickPlace = null;

                joinDialog.dismissWithAnimation();
            }
        });

        joinDialog.setCustomView(customView);

        joinDialog.show();
    }

    /**
     * Sends the typed order id, the head count and the join place as "longitude,latitude" plus its
     * title. Success only shows a toast; no fragment state changes.
     */
    private void joinOrder() {
        // The confirm button calls this only once a place has been picked.
        ApiTask.mergeDinnerOrder(joinOrderId, joinCount,
                joinPickPlace.getLatLonPoint().getLongitude()
                        + "," + joinPickPlace.getLatLonPoint().getLatitude(),
                joinPickPlace.getTitle(),
                new ResultCallback<NoData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hiddenLoadingDialog();
                        toast(e.getMessage());
                    }

                    @Override
                    public void onResponse(NoData response) {
                        hiddenLoadingDialog();
                        toast("成功申请加入，请等待发起人同意。");
                    }
                });
    }

    /**
     * Uses the order container's visibility as the toggle state. If it is visible, the container
     * and submit button slide down by their own height over 200 ms and become INVISIBLE. Otherwise
     * they are made visible one height below and slide up to 0. Each picker opening and each
     * dismissal calls this once, so the calls come in pairs.
     */
    private void toggleContainer() {
        if ($(R.id.orderContainer).getVisibility() == View.VISIBLE) {
            // Translation is reset to 0 first, so every slide-out starts from the resting
            // position.
            $(R.id.orderContainer).setTranslationY(0);
            $(R.id.orderContainer).animate().
                    translationY($(R.id.orderContainer).getHeight()).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            $(R.id.orderContainer).setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();

            $(R.id.submit).setTranslationY(0);
            $(R.id.submit).animate().
                    translationY($(R.id.submit).getHeight()).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            $(R.id.submit).setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();

        } else {
            $(R.id.orderContainer).setVisibility(View.VISIBLE);
            // The container starts one full height below its resting place before it slides up to
            // it.
            $(R.id.orderContainer).setTranslationY($(R.id.orderContainer).getHeight());
            $(R.id.orderContainer).animate().
                    translationY(0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            $(R.id.orderContainer).setVisibility(View.VISIBLE);
                        }
                    })
                    .start();

            $(R.id.submit).setVisibility(View.VISIBLE);
            $(R.id.submit).setTranslationY($(R.id.submit).getHeight());
            $(R.id.submit).animate().
                    translationY(0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            $(R.id.submit).setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Handles the form rows and submit. Each picker row opens its picker, hides the form and sets
     * that picker's visibility flag.
     */
    @Override
    public void onClick(View v) {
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
                // Swapping is skipped until both ends are set.
                if (pickRoute == null || pickRoute.isEmpty()) {
                    break;
                }

                // After the swap, the boarding place is dropped and the route is searched again.
                // getDirection then decides whether the place row and picker title ask for the
                // boarding or the alighting place.
                pickRoute.exChange();
                pickPoi = null;
                routeStartTv.setText(pickRoute.getFrom().address);
                routeEndTv.setText(pickRoute.getTo().address);
                SuperMap.getInstance(getActivity(), aMap).searchRoute(pickRoute.getFrom(), pickRoute.getTo());

                placeTv.setText(pickRoute.getDirection() == 0 ? "请选取上车地点" : "请选取下车地点");
                // placePicker is used without a null check; initView builds it before any click
                // can arrive.
                placePicker.setTitle(pickRoute.getDirection() == 0 ? "选取上车地点" : "选取下车地点");
                placeTv.setTextColor(getResources().getColor(R.color.secondary_text));

                break;
            case R.id.routeEndTv:
                showDinnerPicker();
                toggleContainer();

                dinnerIsShow = true;
                break;
            case R.id.placeContainer:
                // Both route ends are required, because showPlacePicker and the distance checks
                // read the end chosen by direction.
                if (pickRoute.getFrom() == null || pickRoute.getTo() == null) {
                    toast("请选择学校和终点");
                    break;
                }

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
                // Checks run in order: login, time, boarding place. The first failure shows a
                // toast and stops. The count needs no check because it defaults to 1.
                if (App.getInstance().getCurrentUser() == null) {
                    toast("请先登录.");
                    push(LoginAct.class);
                    break;
                }

                if (pickTime == 0) {
                    toast("请选择时间。");
                    break;
                }

                if (pickPoi == null) {
                    toast("请选择上车地点.");
                    break;
                }

                createOrder();
                break;
        }
    }


    /**
     * Reads the map from the activity's MapView and registers this fragment's listeners on the
     * shared SuperMap instance. It then requests one location fix to center the map.
     */
    private void initSuperMap() {
        aMap = ((MapView) getActivity().findViewById(R.id.mapView)).getMap();
        SuperMap.getInstance(getActivity(), aMap).
                setOnLocationFinishedListener(new MyOnLocationFinishedListener());
        SuperMap.getInstance(getActivity(), aMap).setOnCameraChangeListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnGeoCodeResultListener(this);
        SuperMap.getInstance(getActivity(), aMap).setOnRouteCalculateListener(this);
        // 开始定位
        SuperMap.getInstance(getActivity(), aMap).startLocation(SuperMap.LOCATION_SINGLE);
    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // While the place picker is open, each camera stop marks the picker as refreshing and
        // reverse-geocodes the marker's position. The result arrives in OnReGeoSearchedResult.
        if (placePicker.isShowing()) {
            placePicker.setRefreshing(true);
            SuperMap.getInstance(getActivity(), aMap).
                    searchReGeoCode(pickMarker.getPosition().latitude, pickMarker.getPosition().longitude);
        }
    }


    @Override
    public void OnReGeoSearchedResult(RegeocodeAddress result) {
        // After the first location move, the first POI of each result becomes the boarding place
        // and is shown in the form. While joining, that POI is also what submit takes as the join
        // place.
        if (!firstIn) {
            pickPoi = result.getPois().get(0);
            placeTv.setTextColor(getResources().getColor(R.color.primary_text));
            placeTv.setText(pickPoi.getTitle());
        }

        //refresh listView
        if (placePicker != null && placePicker.isShowing()) {
            placePicker.refresh(result.getPois());
        }
    }

    @Override
    public void OnGeoSearchedResult(List<GeocodeAddress> result) {
    }

    /**
     * Fits the camera to pickRoute's two ends with 5 px padding, hides the loading dialog and
     * stores distance and duration for createOrder.
     */
    @Override
    public void onRouteCalculate(DriveRouteResult driveRouteResult, float cost, float distance, int duration) {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(pickRoute.getFrom().latitude, pickRoute.getFrom().longitude))
                .include(new LatLng(pickRoute.getTo().latitude, pickRoute.getTo().longitude))
                .build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
        hiddenLoadingDialog();

        this.distance = distance;
        this.duration = duration;
    }

    /**
     * Moves the camera to each single location fix. When the first move finishes, it clears
     * firstIn and hides the initial loading dialog.
     */
    private class MyOnLocationFinishedListener extends SuperMap.OnLocationFinishedListener {
        @Override
        public void SinglePositionFinished(double latitude, double longitude) {
            LatLng myLatLng = new LatLng(latitude, longitude);
            SuperMap.getInstance(getActivity(), aMap).moveTo(myLatLng, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (firstIn)
                        firstIn = false;
                    hiddenLoadingDialog();
                }

                @Override
                public void onCancel() {

                }
            });
            // If the place picker is open, the marker is refreshed after the fix.
            if (placePicker != null && placePicker.isShowing()) {
                pickMarker = SuperMap.getInstance(getActivity(), aMap).addPickMarker(pickMarker);
            }
        }
    }
}
