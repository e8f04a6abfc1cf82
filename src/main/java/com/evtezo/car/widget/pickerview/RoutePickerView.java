/*
 * Tall bottom picker that fetches Route entries from ApiTask.getRoute by a search key and lists
 * them in a RoutesAdapter. The key is not stored: each keyboard search or field edit passes the
 * current text straight to getData. The search button swaps the title for the search field and
 * back, showing or hiding the keyboard to match. Route taps go through a wrapper that hides the
 * keyboard before calling the caller's listener.
 */
package com.evtezo.car.widget.pickerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evtezo.car.R;
import com.evtezo.car.adapter.RoutesAdapter;
import com.evtezo.car.bean.Route;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.DisplayUtils;

import java.util.List;

public class RoutePickerView extends BasePickerView implements View.OnClickListener {
    private EditText searchEt;
    private Button btnSearch;
    private RecyclerView listView;
    private RoutesAdapter adapter;
    private FrameLayout progressBar;
    private TextView titleTv;

    public RoutePickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_route, contentContainer);
        // Panel height is screen height less 56 dp and 24 dp, e.g. 1920 minus 168 minus 72 gives
        // 1680 px.
        int height = DisplayUtils.getScreenHeight(context) - DisplayUtils.dip2px(context, 56) - DisplayUtils.dip2px(context, 24);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        titleTv = (TextView) findViewById(R.id.tvTitle);
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Uses the field text directly; returning false leaves the action unconsumed.
                    getData(searchEt.getText().toString());
                    hiddenSoftInput();
                }
                return false;
            }
        });
        progressBar = (FrameLayout) findViewById(R.id.progressBar);
        searchEt.addTextChangedListener(new SearchTextChangeListener());
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RoutesAdapter(context);
        listView.setAdapter(adapter);
        setCancelable(true);
    }

    public void setDataList(List<Route> routeList) {
        // Receives null when a request fails, which clears the list.
        adapter.setRouteList(routeList);
    }

    private void getData(String key) {
        // Shown until one callback hides it; no fetch runs at construction, so the list stays
        // empty until setDataList is called or a search runs.
        progressBar.setVisibility(View.VISIBLE);
        // The second argument is always the empty string here.
        ApiTask.getRoute(key, "", new ResultCallback<List<Route>>() {
            @Override
            public void onError(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                setDataList(null);
            }

            @Override
            public void onResponse(List<Route> response) {
                progressBar.setVisibility(View.GONE);
                setDataList(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            // The label is chosen from the visibility before the toggle, so hiding the field sets
            // the first text and showing it sets the second.
            btnSearch.setText(searchEt.getVisibility() == View.VISIBLE ? "搜索" : "取消");
            searchEt.setVisibility(searchEt.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            titleTv.setVisibility(titleTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Tested after toggling, so the keyboard follows the field's new state.
            if (searchEt.getVisibility() == View.GONE)
                hiddenSoftInput();
            else
                showSoftInput();
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEt, 0);
    }

    private void hiddenSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    public void setOnRouteSelectedListener(final OnRouteSelectedListener onRouteSelectedListener) {
        adapter.setOnRouteSelectedListener(new OnRouteSelectedListener() {
            @Override
            public void onRouteSelected(Route route) {
                // Hides the keyboard before forwarding the route unchanged to the caller's
                // listener.
                hiddenSoftInput();
                onRouteSelectedListener.onRouteSelected(route);
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public interface OnRouteSelectedListener {
        void onRouteSelected(Route route);
    }

    private class SearchTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change refetches with the full text, so typing three letters sends three
            // requests.
            getData(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
