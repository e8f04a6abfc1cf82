/*
 * Bottom panel listing points of interest supplied from outside through refresh, with a title, a
 * location button and cancel and submit buttons. Taps on the buttons and rows are forwarded to a
 * single OnPlacePickerClickListener, which must be set before the user interacts. The caller
 * drives the progress overlay with setRefreshing and clears it by passing new results to refresh.
 */
package com.evtezo.car.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.adapter.PickerAdapter;

import java.util.List;

public class PlacePickerView extends BasePickerView implements View.OnClickListener {

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private View btnSubmit, btnCancel;
    private ImageView locationBtn;
    private TextView tvTitle;
    private RecyclerView listView;
    private PickerAdapter adapter;
    private List<PoiItem> poiItemList;
    private FrameLayout progressBar;
    private OnItemClickListener onItemClickListener;
    private OnLocationClickListener onLocationClickListener;
    private OnPlacePickerClickListener onPlacePickerClickListener;

    public PlacePickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_place, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        locationBtn = (ImageView) findViewById(R.id.locationBtn);
        locationBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Submit starts hidden and unclickable; its click handler is still attached for when it is
        // shown.
        findViewById(R.id.btnSubmit).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnSubmit).setClickable(false);
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // poiItemList is null until the first refresh call.
        adapter = new PickerAdapter(context, poiItemList);
        adapter.setOnItemSelectedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Indexes poiItemList, the list last given to the adapter, so the position matches
                // the row tapped.
                onPlacePickerClickListener.onItemClick(poiItemList.get(position));
            }
        });
        listView.setAdapter(adapter);
        progressBar = (FrameLayout) findViewById(R.id.progressBar);
        setCancelable(false);
        // Sets the panel background to transparent through the base class.
        setBgColor(Color.TRANSPARENT);
    }

    public void refresh(List<PoiItem> poiItemList) {
        // Replaces the list, jumps back to the first row and hides the progress overlay, so a new
        // result set always starts at the top.
        this.poiItemList = poiItemList;
        adapter.setPoiItemList(poiItemList);
        listView.scrollToPosition(0);
        setRefreshing(false);
    }

    public void setRefreshing(boolean isRefreshing) {
        progressBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        // The overlay's visibility is the only record of the refreshing state.
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setOnLocationClickListener(OnLocationClickListener onLocationClickListener) {
        this.onLocationClickListener = onLocationClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationBtn:
                onPlacePickerClickListener.onLocationClick();
                break;
            case R.id.btnCancel:
                onPlacePickerClickListener.onCancelClick();
                break;
            case R.id.btnSubmit:
                // onSubmitClick is declared to throw; any exception is caught and printed so it
                // does not escape the click handler.
                try {
                    onPlacePickerClickListener.onSubmitClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Replaces this view as the submit button's handler, so the btnSubmit branch of onClick no
     * longer runs for it.
     */
    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        btnSubmit.setOnClickListener(onSubmitClickListener);
    }

    /**
     * Same for cancel: the given listener supersedes onPlacePickerClickListener.onCancelClick.
     */
    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        btnCancel.setOnClickListener(onCancelClickListener);
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnPlacePickerClickListener(OnPlacePickerClickListener onPlacePickerClickListener) {
        this.onPlacePickerClickListener = onPlacePickerClickListener;
    }

    public interface OnLocationClickListener {
        void onLocationClick();
    }

    /**
     * One callback per control: the cancel, submit and location buttons and a row tap, which
     * passes the chosen PoiItem.
     */
    public interface OnPlacePickerClickListener {
        void onCancelClick();

        void onSubmitClick() throws Exception;

        void onItemClick(PoiItem poi);

        void onLocationClick();

    }
}
