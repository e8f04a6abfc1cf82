/*
 * Tall bottom picker for choosing a point of interest: text typed into the search field is sent to
 * SuperMap's searchPoi, and results come back through onPoiSearched, which this view registers for
 * in its constructor. Results are kept in poiItemList and handed to the PickerAdapter, so list
 * positions index the same list when an item is tapped. A progress overlay marks a search in
 * flight and is cleared when results arrive. Tapping an item notifies the optional
 * OnDinnerClickListener, hides the keyboard and dismisses the picker.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.adapter.PickerAdapter;
import com.evtezo.car.utils.DisplayUtils;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.SuperMap;

import java.util.List;

public class DinnerPickerView extends BasePickerView implements SuperMap.OnPoiSearchedListener {
    private EditText searchEt;
    private PickerAdapter adapter;
    private List<PoiItem> poiItemList;
    private RecyclerView listView;
    private FrameLayout progressBar;
    private OnDinnerClickListener onDinnerClickListener;
    private String key;

    public DinnerPickerView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_dinner, contentContainer);
        // Leaves 80 dp of screen unused at the top: e.g. if dip2px gives 168 and 72 px, a 1920 px
        // screen yields a 1680 px panel, pinned to the bottom by Gravity.BOTTOM.
        int height = DisplayUtils.getScreenHeight(context) - DisplayUtils.dip2px(context, 56) - DisplayUtils.dip2px(context, 24);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button only closes the picker; it does not search or report a selection.
                dismiss();
            }
        });
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action re-runs the query and hides the keyboard;
                // returning false leaves the event unconsumed for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = searchEt.getText().toString();
                    setRefreshing(true);
                    SuperMap.getInstance(context, null).searchPoi(key);
                    hiddenSoftInput();
                }
                return false;
            }
        });
        searchEt.addTextChangedListener(new SearchTextChangeListener());
        // Registers this view for search results; they arrive in onPoiSearched.
        SuperMap.getInstance(context, null).setOnPoiSearchedListener(this);
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // poiItemList is still null here; the adapter gets real data later through setPoiItemList.
        adapter = new PickerAdapter(context, poiItemList);
        adapter.setOnItemSelectedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onDinnerClickListener != null)
                    onDinnerClickListener.onItemClick(poiItemList.get(position));
                hiddenSoftInput();
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        progressBar = (FrameLayout) findViewById(R.id.progressBar);
        setCancelable(true);
    }

    private void showSoftInput() {
        L.e(" show soft input ----------------  ");
        searchEt.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEt, 0);
    }

    @Override
    public void show() {
        super.show();
        if (poiItemList == null || poiItemList.size() == 0) {
            // On first show, or after an empty result, a search with a fixed default keyword fills
            // the list.
            SuperMap.getInstance(context, null).searchPoi("天津");
            setRefreshing(true);
        }
    }

    private void hiddenSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    @Override
    public void onPoiSearched(List<PoiItem> poiItemList) {
        // Stored before updating the adapter so item taps index the list that is displayed.
        this.poiItemList = poiItemList;
        adapter.setPoiItemList(poiItemList);
        setRefreshing(false);
        // The keyboard is raised after every result, including the initial default search.
        showSoftInput();
    }

    public void setRefreshing(boolean isRefreshing) {
        progressBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * There is no separate flag: the progress overlay's visibility is the state.
     */
    public boolean isRefreshing() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setOnDinnerClickListener(OnDinnerClickListener onDinnerClickListener) {
        this.onDinnerClickListener = onDinnerClickListener;
    }

    public interface OnDinnerClickListener {
        void onItemClick(PoiItem poi);
    }

    private class SearchTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit fires a fresh search with the whole current text, so typing three letters
            // issues three searches.
            key = s.toString();
            setRefreshing(true);
            SuperMap.getInstance(context, null).searchPoi(key);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
