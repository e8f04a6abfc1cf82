/*
 * Shows a list of AMap PoiItem entries in a RecyclerView, one i_picker row each with the item's
 * title and snippet. The list comes from the constructor or from setPoiItemList. onBindViewHolder
 * fills each row and marks only the first as selected. A tap reports the row's position to the
 * listener set through setOnItemSelectedListener.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.evtezo.car.R;
import com.evtezo.car.holder.PickerViewHolder;

import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row; a null list shows nothing
     * because getItemCount returns 0.
     */
    public void setPoiItemList(List<PoiItem> poiItemList) {
        this.poiItemList = poiItemList;
        notifyDataSetChanged();
    }

    private List<PoiItem> poiItemList;

    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public PickerAdapter(Context context, List<PoiItem> poiItemList) {
        this.mContext = context;
        this.poiItemList = poiItemList;
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the parent passed here is null, the layout_ attributes on the row's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_picker, null);
        return PickerViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PickerViewHolder viewHolder = (PickerViewHolder) holder;
        PoiItem model = poiItemList.get(position);
        viewHolder.setItemName(model.getTitle());
        viewHolder.setItemStreet(model.getSnippet());

        // Set on every bind, so a recycled row that was position 0 earlier is cleared again when
        // it shows another item.
        viewHolder.itemView.setSelected(position == 0);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return poiItemList == null ? 0 : poiItemList.size();
    }
}
