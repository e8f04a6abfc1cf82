/*
 * Wraps a pull-to-refresh RecyclerView that loads pages of data from one URL. After set supplies
 * an adapter, a URL and name/value parameters, it refreshes right away. Each request posts those
 * parameters plus a page number, parses the reply's data field into a list of the adapter's data
 * class, and then either replaces the rows (refresh, page 1) or appends them (load more, page +
 * 1). The state field records which kind of request was issued last, and it decides how success
 * and failure treat the result. The page number moves forward only when a load-more returns rows.
 */
package com.evtezo.car.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;
import com.google.gson.reflect.TypeToken;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.BaseAdapter;
import com.evtezo.car.http.Base;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.http.request.OkHttpRequest;
import com.evtezo.car.utils.ToastUtil;

import java.util.List;

public class SwipeRecyclerView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, BaseAdapter.OnLoadMoreListener {

    private static final String TAG = "SwipeRecyclerView";
    private static final int STATE_REFRESH = 0;// 下拉刷新
    private static final int STATE_MORE = 1;// 上拉加载更多

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TipView tipView;
    private BaseAdapter adapter;
    /**
     * Sent as request parameters, name and value in pairs, with each page.
     */
    private String[] parameterMap;//搜索条件

    private Context mContext;
    /**
     * Set by onRefresh or onLoadMore just before each request; success and failure read it to
     * choose between replacing and appending.
     */
    private int state = STATE_REFRESH;

    /**
     * Last page shown; load-more asks for the page after it.
     */
    private int page = 1;// 当前页
    public static final int page_size = 10;
    private String url = "";

    public SwipeRecyclerView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init() {
        // Inflates into this view, so the lookups below find the children of that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.v_swipe_recycler, this);

        tipView = (TipView) findViewById(R.id.tip_view);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    /**
     * 设置循环进度条颜色
     *
     * @param color 颜色选择器值
     */
    public void setRefreshCircleColor(int color) {
        // Takes a color resource id, not a color value.
        swipeRefreshLayout.setColorSchemeResources(color);
    }

    /**
     * 设置布局管理器
     *
     * @param layoutManager 布局管理器：LinearLayoutManager,GridLayoutManager,StaggeredGridLayoutManager
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置adapter
     * @param adapter     adapter
     * @param url         查询URL
     * @param parameterNames 搜索条件
     */
    public void set(BaseAdapter adapter, String url, String... parameterNames) {
        this.adapter = adapter;
        this.url = url;
        this.adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // Expects name, value pairs: ("city", "1", "type", "2") is copied as the same four
        // entries, two per pass.
        parameterMap = new String[parameterNames.length];
        for (int i = 0; i < parameterNames.length; i += 2) {
            parameterMap[i] = parameterNames[i];
            parameterMap[i + 1] = parameterNames[i + 1];
        }
        // Loads page 1 immediately, with the refresh spinner showing.
        onRefresh();//进入先刷新
    }

    /**
     * 查询条件
     * @param parameterNames 搜索条件
     */
    public void select(String... parameterNames) {
        // Replaces the criteria completely and reloads from page 1.
        parameterMap = new String[parameterNames.length];
        for (int i = 0; i < parameterNames.length; i += 2) {
            parameterMap[i] = parameterNames[i];
            parameterMap[i + 1] = parameterNames[i + 1];
        }
        onRefresh();
    }

    /**
     * @param canRefresh true 可刷新 false不可刷新
     */
    public void canRefresh(boolean canRefresh) {
        // Turns off only the pull gesture; set and select still refresh from code.
        swipeRefreshLayout.setEnabled(canRefresh);
    }

    private void queryData(int page) {
        // Sends the stored pairs, then "page" with the page number as text.
        new OkHttpRequest
                .Builder()
                .url(url)
                .params(parameterMap)
                .params("page", String.valueOf(page))
                .post(new ResultCallback<Base>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Passes code 0 along with the exception message.
                        failure(e.getMessage(),0);
                    }

                    @Override
                    public void onResponse(Base response) {
                        // Parses response.data as a JSON list of the adapter's data class, through
                        // the app's shared Gson.
                        success(App.getInstance().getGson().fromJson(response.data,
                                TypeToken.getParameterized(List.class, adapter.getDataClass()).getType()));
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Marks the request as a refresh, so success replaces the rows instead of appending.
        state = STATE_REFRESH;
        swipeRefreshLayout.setRefreshing(true);
        // A refresh always asks for page 1, whatever page was shown.
        queryData(1);
    }

    @Override
    public void onLoadMore() {
        state = STATE_MORE;
        // With page at 2, this asks for page 3; page itself changes only when success receives
        // rows.
        queryData(page + 1);
    }

    private void success(final List data) {
        // A null result changes nothing. An empty one ends a refresh with an empty list; on
        // load-more it changes nothing.
        if (data != null) {
            if (data.size() > 0 || state == STATE_REFRESH) {
                if (state == STATE_REFRESH) {
                        // The page count goes back to 1, and the spinner stops only on this path.
                        page = 1;
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setDataList(data);
                } else {
                    // An empty load-more never reaches here, so page stays put and the next
                    // load-more asks for the same page again.
                    adapter.addDataList(data);
                    page += 1;
                }
            }
        }
    }

    private void failure(String msg,int code) {
        // Stops the spinner on any failure, refresh or load-more.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (state == STATE_REFRESH) {
            // A failed refresh shows a toast only if rows are already on screen; with an empty
            // list it shows nothing.
            if(adapter.getDataList().size()!=0){
                ToastUtil.toast(mContext,msg,Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            }else{

            }
        }else{//加载更多故障提示
            // A failed load-more always shows the message.
            ToastUtil.toast(mContext,msg,Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        }
    }

    /**
     * Gives callers direct access, for example to add decorations or listeners.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
