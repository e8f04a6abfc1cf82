/*
 * Wraps one AMap map as a process-wide singleton that locates the device, runs geocode,
 * drive-route, POI and nearby searches, and draws passenger, pickup, route and moving-car markers.
 * Callers get it through getInstance, set the listener for the feature they use, then start a
 * query. SDK callbacks land on this object, which filters them by result code and passes the
 * results on through its own listener interfaces. currentLocationMode, set by startLocation,
 * decides how each location fix is reported. Nearby results for one user feed a transparent
 * polyline that a background thread walks, stepping the car marker along each new segment.
 */
package com.evtezo.car.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.Passenger;
import com.evtezo.car.bean.PathOverlay;
import com.evtezo.car.bean.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is the map's camera listener, its location source, the location client's listener, and
 * the listener for geocode, route and POI searches, so each of those SDK callbacks lands in one of
 * its methods. Nearby results go to the inner NearBySearchListener instead.
 */
public class SuperMap implements AMap.OnCameraChangeListener, LocationSource, AMapLocationListener,
//以上接口用于获取位置以及移动位置等
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
//以上接口用于逆地址编码于地址编码等
        PoiSearch.OnPoiSearchListener
//以上接口POI查询
{

    /**
     * These three codes select two things: in startLocation, whether the client locates once or
     * every 500 ms; in onLocationChanged, which OnLocationFinishedListener method receives the
     * fix.
     */
    public final static int LOCATION_SINGLE = 0; //单次定位
    public final static int LOCATION_CONTINUED = 1;//连续定位-静止
    public final static int LOCATION_DRIVING = 2;//连续定位-移动

    /**
     * Only getInstance sets it and only destroy clears it.
     */
    private static SuperMap superMap; //单例
    private AMap aMap;
    private Context mContext;

    /**
     * Synchronizing on the class makes concurrent first calls build a single instance. Once it is
     * built, the context and map passed in later calls are ignored until destroy clears the field,
     * so binding to a new map view needs destroy before getInstance.
     */
    public static SuperMap getInstance(Context context, AMap aMap) {
        synchronized (SuperMap.class) {
            if (superMap == null) {
                superMap = new SuperMap(context, aMap);
            }
        }

        return superMap;
    }

    private SuperMap(Context context, AMap aMap) {
        // Keeping the application context avoids holding on to an Activity. It is also why the
        // dial intent in initMark needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        this.aMap = aMap;
        initMap();
    }

    /**
     * Stops locating without destroying the client, so a later startLocation starts the same
     * client again. Nearby state is torn down fully, as described on stopSearchNearBy.
     */
    public void onPause() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        stopSearchNearBy();
    }

    public void destroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            L.e("locationClient destroy");
        }
        // Otherwise this instance's nearby listener and car thread outlive it.
        stopSearchNearBy();
        aMap = null;
        // Clearing the singleton lets the next getInstance build a fresh instance bound to a new
        // map.
        superMap = null;
    }

    private void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setLogoPosition(1);
    }

    /**
     * Pans in 300 ms and, only when the pan finishes, zooms to one level below the map's maximum.
     * The caller's callback is attached to the zoom, so it gets no call if the pan is cancelled.
     * For example, with a maximum zoom of 19 the camera ends at 18.
     */
    public void moveTo(LatLng latLng, final AMap.CancelableCallback callback) {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 1), callback);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private OnCameraChangeListener onCameraChangeListener;

    public void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
    }

    /**
     * Only finished camera moves are forwarded; intermediate changes are dropped here.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Receives the final camera position each time a camera move ends.
     */
    public interface OnCameraChangeListener {
        public void onCameraChangeFinish(CameraPosition cameraPosition);
    }


    private MyLocationStyle myLocationStyle;
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    public void setOnLocationFinishedListener(OnLocationFinishedListener onLocationFinishedListener) {
        this.onLocationFinishedListener = onLocationFinishedListener;
    }

    private OnLocationFinishedListener onLocationFinishedListener;

    /**
     * An abstract class with empty bodies, so a caller overrides only the mode it uses.
     * onLocationChanged calls exactly one of these per successful fix, chosen by
     * currentLocationMode.
     */
    public static abstract class OnLocationFinishedListener {

        public void SinglePositionFinished(double latitude, double longitude) {}

        public void ContinuedPositionFinished(double latitude, double longitude) {}

        public void DrivingPositionFinished(double latitude, double longitude) {}

    }

    /**
     * Setting this object as the location source and enabling my-location makes the map call
     * activate, which is where locationClient is created with this option.
     */
    private void initLocation() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Builds the style only once. Its existence also lets continued-mode fixes move the map's
     * location icon in onLocationChanged. The transparent stroke and fill hide the accuracy
     * circle.
     */
    public void showLocation() {
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_my_location));
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(0);
            aMap.setMyLocationStyle(myLocationStyle);
        }
    }


    /**
     * This holds one of LOCATION_SINGLE, LOCATION_CONTINUED or LOCATION_DRIVING. onLocationChanged
     * reads it to pick which callback fires.
     */
    private int currentLocationMode = LOCATION_SINGLE;


    /**
     * The steps below need locationClient, which only activate creates. initLocation runs when
     * either the client or the option is missing. An unknown mode matches no case, so the option
     * keeps its previous settings while currentLocationMode still changes.
     */
    public void startLocation(int locationMode) {
        if (locationClient == null || locationOption == null) {
            initLocation();
        }

        // Set before the client restarts, so the first fix of the new run already goes to the
        // matching callback.
        currentLocationMode = locationMode;
        switch (currentLocationMode) {

            case LOCATION_SINGLE:
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                locationOption.setOnceLocation(true);

                break;
            case LOCATION_CONTINUED:
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                locationOption.setOnceLocation(false);
                // Both continuous modes ask for a fix every 500 ms; they differ only in the map's
                // location type.
                locationOption.setInterval(500);
                break;
            case LOCATION_DRIVING:
                aMap.setMyLocationType(2);
                locationOption.setOnceLocation(false);
                locationOption.setInterval(500);
                break;
        }
        // The option is applied again on each call, so a mode change takes effect when the client
        // restarts.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }


    /**
     * The map hands over the listener that draws its location icon. The client is built only once;
     * a second activate just swaps the listener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Destroying and nulling the client means the next activate, or startLocation through
     * initLocation, builds a new one.
     */
    @Override
    public void deactivate() {
        onLocationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Fixes are ignored when the map has no listener (before activate or after deactivate) or when
     * the error code is non-zero. Each branch calls onLocationFinishedListener, so it must be set
     * before locating starts.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (onLocationChangedListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                switch (currentLocationMode) {
                    case LOCATION_SINGLE:
                        onLocationFinishedListener.SinglePositionFinished(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // When a geocode listener is set, a single fix is also turned into an
                        // address. That result arrives later in onRegeocodeSearched.
                        if (onGeoCodeResultListener != null) {
                            searchReGeoCode(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        }

                        break;
                    case LOCATION_CONTINUED:
                        // The map's location icon follows continued fixes only after showLocation
                        // has run. Driving fixes never move it here.
                        if (myLocationStyle != null) {
                            onLocationChangedListener.onLocationChanged(aMapLocation);
                        }
                        onLocationFinishedListener.ContinuedPositionFinished(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                        break;
                    case LOCATION_DRIVING:
                        onLocationFinishedListener.DrivingPositionFinished(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        break;
                }

            }
        }
    }

    private OnGeoCodeResultListener onGeoCodeResultListener;
    private GeocodeSearch geocodeSearch;
    /**
     * The radius passed with every reverse-geocode query around the point.
     */
    private final static float SEARCH_RADIUS = 50;


    public void setOnGeoCodeResultListener(OnGeoCodeResultListener onGeoCodeResultListener) {
        this.onGeoCodeResultListener = onGeoCodeResultListener;
    }

    /**
     * Reverse results (point to address) arrive in the first method, and forward results (text to
     * points) in the second.
     */
    public interface OnGeoCodeResultListener {
        public void OnReGeoSearchedResult(RegeocodeAddress regeocodeAddress);

        public void OnGeoSearchedResult(List<GeocodeAddress> geocodeAddressList);
    }

    /**
     * Created lazily by either search method and reused for all later queries.
     */
    private void initGeoCode() {
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Asynchronous: the address comes back through onRegeocodeSearched to OnReGeoSearchedResult.
     */
    public void searchReGeoCode(double latitude, double longitude) {
        if (geocodeSearch == null) {
            initGeoCode();
        }

        RegeocodeQuery regecodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), SEARCH_RADIUS, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regecodeQuery);
    }

    /**
     * cityCode narrows the name lookup. Results return through onGeocodeSearched.
     */
    public void searchGeoCode(String key, String cityCode) {
        if (geocodeSearch == null) {
            initGeoCode();
        }
        GeocodeQuery geocodeQuery = new GeocodeQuery(key, cityCode);
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 0 with a non-null address reaches the listener; anything else is
        // dropped without notice.
        if (i == 0 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && onGeoCodeResultListener != null) {
            onGeoCodeResultListener.OnReGeoSearchedResult(regeocodeResult.getRegeocodeAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        // A list that is empty under code 0 is still delivered; only a null list is filtered out.
        if (i == 0 && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && onGeoCodeResultListener != null) {
            onGeoCodeResultListener.OnGeoSearchedResult(geocodeResult.getGeocodeAddressList());
        }
    }


    /**
     * The drawn route overlay. At most one exists: it is replaced on each successful drive search
     * and cleared by removeRoute.
     */
    private PathOverlay drivingPathOverlay;
    private RouteSearch routeSearch;
    private OnRouteCalculateListener onRouteCalculateListener;

    public void setOnRouteCalculateListener(OnRouteCalculateListener onRouteCalculateListener) {
        this.onRouteCalculateListener = onRouteCalculateListener;
    }

    /**
     * taxiCost comes straight from the result. distance and duration come from the first path,
     * divided by 1000 and 60 in onDriveRouteSearched.
     */
    public interface OnRouteCalculateListener {

        public void onRouteCalculate(DriveRouteResult driveRouteResult, float taxiCost, float distance, int duration);
    }

    private void initRoute() {
        routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * Both short forms funnel into the five-argument form, with no avoid areas and an empty
     * avoid-road string.
     */
    public void searchRoute(Position from, Position to) {
        searchRoute(from, to, null, null, "");
    }

    /**
     * Logs the endpoints and each waypoint, then searches like the short form but passes the
     * waypoints through.
     */
    public void searchRoute(Position from, Position to, List<LatLonPoint> passedByPoints) {
        L.e("from --> " + from.latitude + "," + from.longitude);
        L.e("to --> " + to.latitude + "," + to.longitude);
        if (passedByPoints != null) {
            for (LatLonPoint latLonPoint : passedByPoints) {
                L.e("途经 --> " + latLonPoint.getLatitude() + "," + latLonPoint.getLongitude());
            }
        }
        searchRoute(from, to, passedByPoints, null, "");
    }

    /**
     * Builds the query from the two positions and starts the asynchronous search; the result is
     * handled and drawn in onDriveRouteSearched. The route search object is created on first use
     * and reused.
     */
    public void searchRoute(Position from, Position to, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
        if (routeSearch == null) {
            initRoute();
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(from.latitude, from.longitude),
                new LatLonPoint(to.latitude, to.longitude)
        );
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, passedByPoints, avoidpolygons, avoidRoad);
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }


    /**
     * Only drive routes are ever requested, so this method and onWalkRouteSearched stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    public void removeRoute() {
        if (drivingPathOverlay != null) {
            drivingPathOverlay.removeFromMap();
            drivingPathOverlay = null;
        }
    }

    /**
     * True only while a route overlay from onDriveRouteSearched is on the map.
     */
    public boolean hasRoute() {
        return drivingPathOverlay != null;
    }

    /**
     * A failed search leaves the current overlay and the listener untouched.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        L.e("resultCode --> " + i);
        if (i == 0 && driveRouteResult != null) {
            List<DrivePath> drivePathList = driveRouteResult.getPaths();
            // These zeros reach the listener when the result has no paths.
            float distance = 0;
            int duration = 0;
            if (drivePathList.size() > 0) {
                DrivePath drivePath = drivePathList.get(0);
                // Only the first path counts. For example, getDistance 12500 and getDuration 1830
                // give 12.5 and 30; the long division drops the remaining 30 seconds.
                distance = drivePath.getDistance() / 1000;
                duration = (int) (drivePath.getDuration() / 60);
            }
            float taxiCost = driveRouteResult.getTaxiCost();//打车费用
            // The old overlay is removed even when the new result has no path, so a success with
            // no paths leaves no route shown.
            if (drivingPathOverlay != null) {
                drivingPathOverlay.removeFromMap();
            }
            drivingPathOverlay = null;
            if (drivePathList.size() > 0) {
                drivingPathOverlay = new PathOverlay(mContext, aMap, drivePathList.get(0), driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
                drivingPathOverlay.addToMap();
            }

            if (onRouteCalculateListener != null) {
                onRouteCalculateListener.onRouteCalculate(driveRouteResult, taxiCost, distance, duration);
            }

        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }


    /**
     * Receives the page of POIs from searchPoi; only successful searches are reported.
     */
    public interface OnPoiSearchedListener {
        public void onPoiSearched(List<PoiItem> poiItemList);
    }

    private OnPoiSearchedListener onPoiSearchedListener;

    public void setOnPoiSearchedListener(OnPoiSearchedListener onPoiSearchedListener) {
        this.onPoiSearchedListener = onPoiSearchedListener;
    }

    /**
     * Category and city code are fixed, so only the keyword varies. One page of at most 10 items,
     * page number 1, is requested. A new PoiSearch is made for each call, and all of them report
     * to this object.
     */
    public void searchPoi(String searchText) {
        PoiSearch.Query query = new PoiSearch.Query(searchText, "餐饮服务", "120000");
        query.setPageSize(10);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(mContext, query);//按关键字查询POI

        poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
        poiSearch.searchPOIAsyn();//异步搜索

    }

    /**
     * POI信息查询回调方法
     *
     * @param poiResult POI查询结果
     * @param resultCode 返回结果成功或者失败的响应码。0为成功，其他为失败
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Non-zero codes are dropped without notice.
        if (resultCode == 0) {
            if (onPoiSearchedListener != null) {
                onPoiSearchedListener.onPoiSearched(poiResult.getPois());
            }

        }
    }


    /**
     * searchNearBy creates the query lazily. Whether it is non-null is what stopSearchNearBy
     * checks before tearing anything down.
     */
    private NearbySearch.NearbyQuery nearbyQuery;
    /**
     * The user ID whose position is followed. Each searchNearBy sets it, and the listener compares
     * against it.
     */
    private String searchId;
    private NearBySearchListener nearBySearchListener;

    /**
     * Radius 10000 and time range 1000 are sent with every search. searchNearBy fills in the
     * center on each call.
     */
    private void initNearBy() {
        nearbyQuery = new NearbySearch.NearbyQuery();
        nearbyQuery.setCoordType(NearbySearch.AMAP);//设置搜索坐标系类型
        nearbyQuery.setRadius(10000);//设置搜索范围
        nearbyQuery.setTimeRange(1000);
        nearbyQuery.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
    }

    /**
     * Registers the listener once, then uploads the current user's uid with the point. Uploading
     * does not create the query, so stopSearchNearBy does nothing if only uploads have run.
     */
    public void upLoadNearBy(LatLng latLng) {
        if (nearBySearchListener == null) {
            nearBySearchListener = new NearBySearchListener();
            NearbySearch.getInstance(mContext).addNearbyListener(nearBySearchListener);
        }
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setCoordType(NearbySearch.AMAP);//设置上传坐标的坐标系
        uploadInfo.setUserID("" + App.getInstance().getCurrentUser().getUid());
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        uploadInfo.setPoint(latLonPoint);
        NearbySearch.getInstance(mContext).uploadNearbyInfoAsyn(uploadInfo);
    }

    /**
     * Each call overwrites searchId, so results from an earlier search still in flight are matched
     * against the newest ID. An empty or null searchId is stored, but no query is sent.
     */
    public void searchNearBy(LatLng latLng, String searchId) {
        L.e("searchNearBy id --> " + searchId);
        if (nearbyQuery == null) {
            initNearBy();
        }
        if (nearBySearchListener == null) {
            nearBySearchListener = new NearBySearchListener();
            NearbySearch.getInstance(mContext).addNearbyListener(nearBySearchListener);
        }
        this.searchId = searchId;

        if (!TextUtils.isEmpty(searchId)) {
            nearbyQuery.setCenterPoint(new LatLonPoint(latLng.latitude, latLng.longitude));
        }

        if (!TextUtils.isEmpty(searchId)) {
            NearbySearch.getInstance(mContext).searchNearbyInfoAsyn(nearbyQuery);
        }
    }

    /**
     * This destroys the shared NearbySearch instance with its listeners, drops the query and ends
     * the moving thread's loop. It also removes the moving marker and drops the path, so the next
     * search registers its listener again and its first match starts the animation anew.
     */
    public void stopSearchNearBy() {
        if (nearbyQuery != null) {
            NearbySearch.destroy();
            nearbyQuery = null;
            nearBySearchListener = null;
            setMoving(false);
            polylineOptions = null;
        }
    }

    /**
     * Compares each result entry with searchId and feeds the matching position into the
     * moving-marker animation.
     */
    private class NearBySearchListener implements NearbySearch.NearbyListener {

        @Override
        public void onUserInfoCleared(int i) {
        }

        @Override
        public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
            if (resultCode == 0) {
                if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null && nearbySearchResult.getNearbyInfoList().size() > 0) {
                    for (NearbyInfo nearbyInfo : nearbySearchResult.getNearbyInfoList()) {
                        if (nearbyInfo.getUserID().equals(searchId)) {
                            LatLonPoint position = nearbyInfo.getPoint();
                            L.e("searchNearBy ok --> " + nearbyInfo.getUserID());
                            // The first match only places the car at that point and returns. Later
                            // matches become targets that drawMoving walks toward. With no break,
                            // every matching entry in one result sets the target in turn, and the
                            // last one wins.
                            if (polylineOptions == null) {
                                initMoving(new LatLng(position.getLatitude(), position.getLongitude()), R.mipmap.ic_car);
                                return;
                            } else {
                                addPoint(new LatLng(position.getLatitude(), position.getLongitude()));
                            }

                        }
                        // Logged for every entry, matching or not.
                        L.e("searchNearBy asdasdasd --> " + nearbyInfo.getUserID());
                    }
                } else {
                    L.e("周边搜索结果为空");
                }
            } else {
                L.e("周边搜索出现异常，异常码为：" + resultCode);
            }
        }

        @Override
        public void onNearbyInfoUploaded(int i) {

        }
    }

    /**
     * Passenger markers, each found again by its title, which holds the passenger uid as a string.
     */
    private List<Marker> markerList;
    /**
     * The last clicked marker, so a tap on empty map can hide its info window.
     */
    private Marker currentMarker;

    /**
     * addPassengers calls this when markerList is still null. It resets the list and replaces the
     * map's marker-click, info-window and map-click handlers.
     */
    public void initMark() {
        markerList = new ArrayList<>();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                currentMarker = marker;
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });
        // getInfoWindow supplies the whole window, and getInfoContents is consulted only when that
        // returns null. Each marker shown through this adapter must carry a Passenger as its
        // object.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.v_info_window, null);
                ImageView item_avatar = (ImageView) view.findViewById(R.id.item_avatar);
                TextView item_name = (TextView) view.findViewById(R.id.item_name);
                TextView item_position = (TextView) view.findViewById(R.id.item_position);
                TextView item_statue = (TextView) view.findViewById(R.id.item_statue);
                ImageView item_call = (ImageView) view.findViewById(R.id.item_call);

                final Passenger passenger = (Passenger) marker.getObject();

                item_name.setText(passenger.getNickname());
                item_position.setText(passenger.getCoord_name());

                // The passenger's avatar path is appended to a fixed host, then scaled to fit the
                // view and shaped by the app-wide transformation.
                Picasso.with(mContext)
                        .load("http://www.carhost.example" + passenger.getHead())
                        .fit()
                        .transform(App.getTransformation())
                        .into(item_avatar);
                // isOn values 1 and 2 pick the status text, and under 2 the pay flag chooses
                // between paid and unpaid. Any other value leaves the layout's own text in place.
                if (passenger.getIsOn() == 1) {
                    item_statue.setText("未上车");
                } else if (passenger.getIsOn() == 2) {
                    if (passenger.getIsPay() == 1) {
                        item_statue.setText("已付款");
                    } else {
                        item_statue.setText("未付款");
                    }
                }

                item_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri dialUri = Uri.parse("tel:" + passenger.getPhone());
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, dialUri);
                        // mContext is the application context, and starting an activity from a
                        // non-Activity context requires a new task.
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(dialIntent);
                    }
                });
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });


        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap hides only the info window of the last clicked marker.
                if (currentMarker != null) {
                    currentMarker.hideInfoWindow();
                }
            }
        });
    }

    /**
     * Pass back the marker this method returned last time; passing null adds another pickup
     * marker. The marker is pinned to the screen-center pixel. For example, if getScreenWidth and
     * getScreenHeight return 1080 and 1920, it sits at pixel 540, 960.
     */
    public Marker addPickMarker(Marker pickMarker) {
        if (pickMarker != null) {
            pickMarker.setPositionByPixels(DisplayUtils.getScreenWidth(mContext) / 2, DisplayUtils.getScreenHeight(mContext) / 2);
        } else {
            BitmapDescriptor bitmapDescriptor =
                    BitmapDescriptorFactory.fromResource(R.mipmap.ic_pick);

            MarkerOptions markerOptions = new MarkerOptions();
            // Flat, with a centered anchor, so the icon's middle sits on the chosen point.
            markerOptions.setFlat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.title("上车地点");
            pickMarker = aMap.addMarker(markerOptions);
            pickMarker.setPositionByPixels(DisplayUtils.getScreenWidth(mContext) / 2, DisplayUtils.getScreenHeight(mContext) / 2);
        }
        return pickMarker;
    }

    /**
     * Same reuse rule, but places the marker at a map coordinate instead of a screen pixel, so it
     * moves with the map.
     */
    public Marker addPickMarker(Marker pickMarker, LatLng latLng) {
        if (pickMarker != null) {
            pickMarker.setPosition(latLng);
        } else {
            BitmapDescriptor bitmapDescriptor =
                    BitmapDescriptorFactory.fromResource(R.mipmap.ic_pick);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.title("上车地点");
            pickMarker = aMap.addMarker(markerOptions);
            pickMarker.setPosition(latLng);
        }
        return pickMarker;
    }

    /**
     * Skips any passenger whose uid already has a marker; existsMarker updates that marker's
     * object instead. One icon descriptor is shared by all new markers.
     */
    public void addPassengers(List<Passenger> passengerList) {
        if (markerList == null) {
            initMark();
        }

        BitmapDescriptor bitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_pick);


        for (Passenger p : passengerList) {
            if(!existsMarker(p)){
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.setFlat(true);
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.icon(bitmapDescriptor);
                try {
                    L.e("passengerList p --> " + p.getCoord());
                    // Coord is "longitude,latitude", so "117.2,39.1" gives LatLng(39.1, 117.2). A
                    // coord that is null, has no comma or does not parse throws, and that
                    // passenger is skipped without a marker.
                    String[] position = p.getCoord().split(",");
                    markerOptions.position(new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0])));
                    Marker marker = aMap.addMarker(markerOptions);
                    marker.setObject(p);
                    // The uid title is the key existsMarker searches by.
                    marker.setTitle("" + p.getUid());
                    marker.showInfoWindow();
                    markerList.add(marker);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * markerList must be set, by addPassengers or removePassengers, before this call. It searches
     * linearly by title. On a match it replaces the marker's object with p, so the next info
     * window shows the new data.
     */
    public boolean existsMarker(Passenger p) {
        boolean exists = false;
        for (Marker m : markerList) {
            if (m.getTitle().equals("" + p.getUid())) {
                m.setObject(p);
                exists = true;
                break;
            }
        }
        return exists;
    }


    /**
     * A null list becomes an empty one. Otherwise every passenger marker is removed from the map
     * and the list is emptied, so the next addPassengers adds all passengers afresh.
     */
    public void removePassengers() {
        if (markerList == null) {
            markerList = new ArrayList<>();
        } else {
            if (markerList.size() == 0) {
                return;
            } else {
                for (Marker marker : markerList) {
                    marker.remove();
                }
                markerList.clear();
            }
        }
    }

    /**
     * Holds every point of the car's path. Null means no animation is running, which is why
     * initMoving and the nearby listener test it.
     */
    private PolylineOptions polylineOptions;
    /**
     * The transparent polyline built from polylineOptions. getAngle and getSlope read its points
     * by index.
     */
    private Polyline virtualRoad;
    private Marker moveMarker;
    /**
     * initMoving and setMoving write it and the moving thread reads it, hence volatile.
     */
    private volatile boolean moving = false;
    /**
     * Milliseconds slept between marker steps in drawMoving.
     */
    private static int TIME_INTERVAL = 80;
    /**
     * This is the step length along a segment in degrees; see getLatitudeStep.
     */
    private static double DISTANCE = 0.00001;
    /**
     * addPoint writes it from the nearby callback and the moving thread reads it.
     */
    private volatile LatLng targetLatLng;

    /**
     * The polyline starts with the same point twice, so getAngle(0) has a segment to read. It is
     * transparent, so it only stores the path. movingThread's loop runs on a new thread each time
     * the animation starts, as after stopSearchNearBy.
     */
    public void initMoving(LatLng latLng, int id) {
        // This guard makes repeated calls no-ops while a path exists, so only the first position
        // starts the animation.
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions();
            polylineOptions.add(latLng);
            polylineOptions.add(latLng);
            polylineOptions.color(Color.TRANSPARENT);
            virtualRoad = aMap.addPolyline(polylineOptions);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(id));

            markerOptions.position(polylineOptions.getPoints().get(0));
            moveMarker = aMap.addMarker(markerOptions);
            // Both points are equal, so their longitudes match: getSlope gives Double.MAX_VALUE
            // and getAngle returns 180.
            moveMarker.setRotateAngle((float) getAngle(0));
            moving = true;
            new Thread(movingThread).start();
        }

    }

    /**
     * Same as the form above, but always uses the car icon; addPoint calls this one.
     */
    public void initMoving(LatLng latLng) {
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions();
            polylineOptions.add(latLng);
            polylineOptions.add(latLng);
            polylineOptions.color(Color.TRANSPARENT);
            virtualRoad = aMap.addPolyline(polylineOptions);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car));

            markerOptions.position(polylineOptions.getPoints().get(0));
            moveMarker = aMap.addMarker(markerOptions);
            moveMarker.setRotateAngle((float) getAngle(0));
            moving = true;
            new Thread(movingThread).start();
        }

    }


    /**
     * With no path, it starts the animation at latLng and then sets that same point as the target.
     * drawMoving sees that the last point already equals it and waits for a later point.
     */
    public void addPoint(LatLng latLng) {
        if (polylineOptions == null) {
            initMoving(latLng);
        }

        targetLatLng = latLng;
    }

    /**
     * The marker is removed whatever the value. The moving thread reads the flag only between
     * drawMoving calls, so a segment already being stepped finishes before the loop ends.
     */
    private void setMoving(boolean moving) {
        this.moving = moving;
        if (moveMarker != null) {
            moveMarker.remove();
        }
    }

    /**
     * Heading of the segment from point startIndex to the next point; throws when there is no next
     * point.
     */
    private double getAngle(int startIndex) {
        if ((startIndex + 1) >= virtualRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = virtualRoad.getPoints().get(startIndex);
        LatLng endPoint = virtualRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * Returns degrees. A segment along one longitude gives 0 going north and 180 otherwise. Any
     * other segment gives atan of the slope in degrees, minus 90, plus 180 when latitude change
     * times slope is negative. For example, (0,0) to (1,1) has slope 1 and gives 45 - 90 = -45;
     * (0,0) to (1,-1) has slope -1, a negative product, and gives -45 + 180 - 90 = 45.
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radians = Math.atan(slope);
        return 180 * (radians / Math.PI) + deltAngle - 90;
    }

    /**
     * Solves lat = slope * lon + intercept for the intercept. drawMoving uses it to get the
     * longitude at each latitude step.
     */
    private double getIntercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    private double getSlope(int startIndex) {
        if ((startIndex + 1) >= virtualRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = virtualRoad.getPoints().get(startIndex);
        LatLng endPoint = virtualRoad.getPoints().get(startIndex + 1);

        return getSlope(startPoint, endPoint);
    }

    /**
     * Slope is latitude change over longitude change. Double.MAX_VALUE marks a segment with equal
     * longitudes, and callers compare against it instead of dividing by zero.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (((toPoint.latitude - fromPoint.latitude)) /
                (toPoint.longitude - fromPoint.longitude));

    }

    /**
     * The latitude part of a step of length DISTANCE along the segment, treating degrees as flat:
     * DISTANCE * |slope| / sqrt(1 + slope²). For slope 1 that is about 0.00000707. A segment along
     * one longitude steps the full DISTANCE.
     */
    private double getLatitudeStep(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * Only its run method is used: initMoving wraps it in a new Thread each time. An exception
     * from one drawMoving call is printed and the loop keeps going.
     */
    private Thread movingThread = new Thread() {

        @Override
        public void run() {
            while (moving) {
                if (targetLatLng != null) {

                    try {
                        drawMoving();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * Moves the marker over the segment from the path's previous last point to the current target.
     * It blocks this thread for TIME_INTERVAL on each step.
     */
    private void drawMoving() throws Exception {
        // There is nothing to draw until the target differs from the path's last point.
        if ((virtualRoad.getPoints().get(virtualRoad.getPoints().size() - 1).latitude == targetLatLng.latitude &&
                virtualRoad.getPoints().get(virtualRoad.getPoints().size() - 1).longitude == targetLatLng.longitude)) {
            return;
        }
        L.e("画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画画");
        // The target joins the path and a polyline is added again from all the points, so the
        // newest segment is always the last two points.
        polylineOptions.add(targetLatLng);
        virtualRoad = aMap.addPolyline(polylineOptions);
        LatLng startPoint = virtualRoad.getPoints().get(virtualRoad.getPoints().size() - 2);
        LatLng endPoint = virtualRoad.getPoints().get(virtualRoad.getPoints().size() - 1);
        // The marker jumps to the segment start and turns to face along the segment before
        // stepping.
        moveMarker.setPosition(startPoint);
        moveMarker.setRotateAngle((float) getAngle(startPoint, endPoint));
        double slope = getSlope(startPoint, endPoint);
        // A segment along one latitude has no latitude to step through: the marker goes to its end.
        if (slope == 0) {
            moveMarker.setPosition(endPoint);
            return;
        }
        // isReverse means heading south. The step is then positive, so j minus the step lowers the
        // latitude; heading north, the step is negative, so j rises.
        boolean isReverse = (startPoint.latitude > endPoint.latitude);
        double intercept = getIntercept(slope, startPoint);
        // The loop runs while j is at most the end latitude going north, and while j is above it
        // going south. For example, going north by 0.0001 with slope 1, steps of about 0.00000707
        // give some 15 positions, or about 1.2 s.
        double latitudeStep = isReverse ?
                getLatitudeStep(slope) :
                -1 * getLatitudeStep(slope);
        // step the marker along the segment from startPoint to endPoint
        for (double j = startPoint.latitude;
             !((j > endPoint.latitude) ^ isReverse);
             j = j - latitudeStep) {
            LatLng latLng;
            if (slope != Double.MAX_VALUE) {
                // The longitude follows from the line through startPoint: (latitude - intercept) /
                // slope.
                latLng = new LatLng(j, (j - intercept) / slope);
            } else {
                // A segment along one longitude keeps the start longitude, and its intercept is
                // not used.
                latLng = new LatLng(j, startPoint.longitude);
            }
            moveMarker.setPosition(latLng);
            try {
                // This pause sets the animation speed: 80 ms per step of DISTANCE.
                Thread.sleep(TIME_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
        }
    }
}
