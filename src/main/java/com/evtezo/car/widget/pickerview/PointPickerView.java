/*
 * Tall bottom picker that loads Position entries from ApiTask.getPoint, filtered by a search key
 * and a pick type, and lists them in a PointsAdapter. show(int) sets the type, title and hint,
 * fetches, then shows; every search-field edit or keyboard search refetches with the current text.
 * The search button toggles between the title and the search field and raises or hides the
 * keyboard to match. A selection is reported with the type this view was shown with, not the
 * adapter's.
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
import com.evtezo.car.adapter.PointsAdapter;
import com.evtezo.car.bean.Position;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.DisplayUtils;

import java.util.List;

public class PointPickerView extends BasePickerView implements View.OnClickListener {
    /**
     * Pick-type codes sent to getPoint; any type other than PICK_START gets the second title and
     * hint.
     */
    public static final int PICK_START = 1;
    public static final int PICK_END = 3;
    private TextView titleTv;
    private EditText searchEt;
    private Button btnSearch;
    private RecyclerView listView;
    private PointsAdapter adapter;
    private FrameLayout progressBar;
    /**
     * Starts empty, so the fetch in show(int) uses an empty key until text is entered; it keeps
     * the last text between shows.
     */
    private String key = "";
    /**
     * Stays 0 until show(int) is called.
     */
    private int pickType = 0;

    public PointPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_point, contentContainer);
        // Screen height less 56 dp and 24 dp, e.g. 1920 px minus 168 and 72 px gives 1680 px.
        int height = DisplayUtils.getScreenHeight(context) - DisplayUtils.dip2px(context, 56) - DisplayUtils.dip2px(context, 24);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        titleTv = (TextView) findViewById(R.id.tvTitle);
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = searchEt.getText().toString();
                    getData();
                    hiddenSoftInput();
                }
                // Returning false leaves the search action unconsumed.
                return false;
            }
        });
        progressBar = (FrameLayout) findViewById(R.id.progressBar);
        searchEt.addTextChangedListener(new SearchTextChangeListener());
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PointsAdapter(context);
        listView.setAdapter(adapter);
        setCancelable(true);
    }

    public void setDataList(List<Position> positionList) {
        // Also called with null after a failed request.
        adapter.setPointList(positionList);
    }

    public void show(int type) {
        pickType = type;
        // Only PICK_START picks the first text; show(PICK_END) uses the second for both title and
        // hint.
        titleTv.setText(pickType == PICK_START ? "选择学校" : "选择站点");
        searchEt.setHint(pickType == PICK_START ? "选择学校" : "选择站点");
        // The fetch starts before show(), so the overlay is already visible when the panel
        // appears.
        getData();
        show();
    }

    private void getData() {
        // The overlay shows until either callback hides it; each call sends a new request even if
        // one is pending.
        progressBar.setVisibility(View.VISIBLE);
        ApiTask.getPoint(key, pickType, new ResultCallback<List<Position>>() {
            @Override
            public void onError(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                // Failure clears the list by handing null to the adapter.
                setDataList(null);
            }

            @Override
            public void onResponse(List<Position> response) {
                progressBar.setVisibility(View.GONE);
                setDataList(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            // The label is picked from the visibility before toggling: with the field visible it
            // gets the first text and the field hides.
            btnSearch.setText(searchEt.getVisibility() == View.VISIBLE ? "搜索" : "取消");
            searchEt.setVisibility(searchEt.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            titleTv.setVisibility(titleTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Checked after toggling, so the keyboard follows the field's new state.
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

    public void setOnPointSelectedListener(final OnPointSelectedListener onPointSelectedListener) {
        adapter.setOnPointSelectedListener(new OnPointSelectedListener() {
            @Override
            public void onPointSelected(int type, Position position) {
                hiddenSoftInput();
                // Replaces the adapter's type with pickType, so the caller gets the type passed to
                // show(int); the keyboard is hidden first.
                onPointSelectedListener.onPointSelected(pickType, position);
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public interface OnPointSelectedListener {
        void onPointSelected(int type, Position position);
    }

    private class SearchTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the text so later fetches keep the same key, then refetches on every change.
            key = s.toString();
            getData();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
