/*
 * Builds the passenger home screen from three parts: a tap-through image banner, four entry items,
 * and a list of recommended orders sorted by departure time. initView wires the views and then
 * starts asynchronous ApiTask requests. Their callbacks fill the banner and replace the adapter's
 * order list, and for a signed-in user they may offer a dialog leading back to one open order. The
 * spinner, the first load and onResume all go through getRecommend, with a sort string of "setOut"
 * plus " desc" or " asc". Taps open PassengerAct with a type extra, SchoolAct, or WebContentAct.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.RecommendOrderAdapter;
import com.evtezo.car.bean.LunBo;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.SchoolAct;
import com.evtezo.car.ui.WebContentAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.widget.banner.BannerView;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PassengerFrag extends BaseFrag implements View.OnClickListener {
    /**
     * Replaced wholesale by each recommendation response, never appended to, and the same
     * reference is then handed to the adapter.
     */
    private List<Order> orderList = new ArrayList<Order>();
    private RecommendOrderAdapter adapter;
    private BannerView bannerView;
    private Spinner filterSpinner;
    private RecyclerView listView;

    @Override
    public void processExtraData(PushMessage pushMessage) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_passenger);
        bannerView = $(R.id.bannerView);

        $(getActivity(), R.id.rightBtn3).setVisibility(View.VISIBLE);

        $(getActivity(), R.id.rightBtn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebContentAct.class);
                intent.putExtra("KEY_TITLE", "活动专区");
                intent.putExtra("KEY_URL", "http://www.carpool.example/index.php/Taxi/index/active");
                startActivity(intent);
            }
        });

        listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with a null list; rows appear only once a getRecommend response calls
        // setOrderList.
        adapter = new RecommendOrderAdapter(getActivity(), null);
        listView.setAdapter(adapter);

        $(R.id.item_subway).setOnClickListener(this);
        $(R.id.item_together).setOnClickListener(this);
        $(R.id.item_meal).setOnClickListener(this);
        $(R.id.item_study).setOnClickListener(this);

        //获取广告信息
        ApiTask.getLunBo(1, new ResultCallback<List<LunBo>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<LunBo> response) {
                // Any exception thrown while building the image views is printed, and setViews is
                // then skipped, leaving the banner unchanged.
                try {
                    List<View> viewList = new ArrayList<View>();
                    // Each entry yields one full-size ImageView stretched with FIT_XY. Its click
                    // opens WebContentAct on a page keyed by that entry's id, with no title extra,
                    // unlike the right button.
                    for (final LunBo lunBo : response) {
                        ImageView iv = new ImageView(getActivity());
                        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebContentAct.class);
                                intent.putExtra("KEY_URL", "http://www.carpool.example/index.php/Taxi/index/loopPic/cate/1/" +
                                        "id/" + lunBo.getId());
                                startActivity(intent);
                            }
                        });
                        // The entry's cover path is appended to the site host to form the image
                        // address; fit() sizes the load to the view.
                        Picasso.with(getActivity()).load("http://www.carpool.example" + lunBo.getCover_path()).fit()
                                .into(iv);
                        viewList.add(iv);
                    }
                    // Called once with the finished list after the loop, so the banner never sees
                    // a partial set.
                    bannerView.setViews(viewList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The first load sorts descending, the same order onResume requests for any spinner
        // position other than 2.
        getRecommend("setOut" + " desc");

        // The open-order check runs only for a signed-in user, since it concerns that user's own
        // orders.
        if (App.getInstance().getCurrentUser() != null) {
            //查询有无未完成的的行程单
            ApiTask.getMyOrder(-1, new ResultCallback<List<Order>>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(List<Order> response) {
                    // The tip dialog is shown only when exactly one order comes back and the
                    // screen is still attached; an empty list or several orders show nothing.
                    if (response.size() == 1 && getActivity() != null) {
                        showTipDialog(response.get(0));
                    }
                }
            });
        }

        $(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        filterSpinner = $(R.id.filterSpinner);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 1 and 2 trigger a request, with descending and ascending order
                // respectively. Position 0, or any other position, matches no case and leaves the
                // list as it is.
                switch (position) {
                    case 1:
                        L.e("1");
                        getRecommend("setOut" + " desc");
                        break;
                    case 2:
                        L.e("2");
                        getRecommend("setOut" + " asc");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume can run before initView has built the list and adapter; the
        // order the spinner shows (ascending at position 2, else "setOut desc" as on the first
        // load) is re-requested so returning to this screen refreshes the recommendations.
        if (listView != null && adapter != null) {
            getRecommend("setOut" + (filterSpinner.getSelectedItemPosition() == 2 ? " asc" : " desc"));
        }
    }

    /**
     * 获取推荐订单
     *
     * @param orderName 排序方式
     */
    private void getRecommend(String orderName) {
        // With no signed-in user the uid argument is the empty string; otherwise the uid is turned
        // into text, so uid 42 becomes "42".
        ApiTask.recommendOrder((App.getInstance().getCurrentUser() == null ? "" :
                App.getInstance().getCurrentUser().getUid() + ""), orderName, new ResultCallback<List<Order>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the previously shown orders stay in the adapter.
                L.e("asdasdnajksbdakjbdkjabsdjkabdkjbakdjajdbakdb -->" + e.getMessage());
            }

            @Override
            public void onResponse(List<Order> response) {
                L.e("asdasdnajksbdakjbdkjabsdjkabdkjbakdjajdbakdb -->" + response.size());
                // The new list replaces the old one outright, so rows from an earlier sort order
                // do not linger.
                orderList = response;
                adapter.setOrderList(orderList);
            }
        });
    }

    private void showTipDialog(final Order order) {
        String model = "";
        // Order types 1, 2 and 3 each pick a scenario label for the title. Any other type leaves
        // model empty, and the title then reads with no scenario name.
        switch (order.getOrderType()) {
            case 1:
                model = "飞到地铁";
                break;
            case 2:
                model = "拼车回家";
                break;
            case 3:
                model = "拼车聚餐";
                break;
        }
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 0);
        dialog.setTitleText("在" + model + "，您还有未完成的订单，是否点击查看");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        // On confirm the dialog closes first. The order is then stored on the App instance before
        // PassengerAct starts, with the order's own type number in TYPE_KEY.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                App.getInstance().setOrder(order);
                Intent intent = new Intent(getActivity(), PassengerAct.class);
                intent.putExtra(PassengerAct.TYPE_KEY, order.getOrderType());
                startActivity(intent);
            }
        });
        // Cancel only dismisses; the open order is not stored and nothing is launched.
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // item_study is handled first and returns early because it opens SchoolAct rather than
        // PassengerAct.
        if (v.getId() == R.id.item_study) {
            Intent intent = new Intent(getActivity(), SchoolAct.class);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(getActivity(), PassengerAct.class);
        // Only the four items registered in initView reach this listener. Each PassengerAct launch
        // therefore carries one of the three type constants in TYPE_KEY.
        switch (v.getId()) {
            case R.id.item_subway:
                intent.putExtra(PassengerAct.TYPE_KEY, PassengerAct.SUBWAY_TYPE);
                break;
            case R.id.item_together:
                intent.putExtra(PassengerAct.TYPE_KEY, PassengerAct.CARPOOLING_TYPE);
                break;
            case R.id.item_meal:
                intent.putExtra(PassengerAct.TYPE_KEY, PassengerAct.DINNER_TYPE);
                break;
        }
        startActivity(intent);
    }
}
