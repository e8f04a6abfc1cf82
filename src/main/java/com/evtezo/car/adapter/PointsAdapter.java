/*
 * Lists Position entries by their address in a RecyclerView, using i_point rows. The adapter
 * starts empty until setPointList supplies a list. Each row's click hands its Position to the
 * PointPickerView.OnPointSelectedListener set on the adapter.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Position;
import com.evtezo.car.holder.PointViewHolder;
import com.evtezo.car.widget.pickerview.PointPickerView;

import java.util.List;

public class PointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Position> positionList;
    private Context mContext;
    private PointPickerView.OnPointSelectedListener onPointSelectedListener;

    public PointsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the given list as is and refreshes all rows; passing null empties the view because
     * getItemCount then returns 0.
     */
    public void setPointList(List<Position> positionList) {
        this.positionList = positionList;
        notifyDataSetChanged();
    }

    public void setOnPointSelectedListener(PointPickerView.OnPointSelectedListener onPointSelectedListener) {
        this.onPointSelectedListener = onPointSelectedListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the parent passed here is null, the layout_ attributes on the item's root are
        // left out.
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_point, null);
        return PointViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PointViewHolder viewHolder = (PointViewHolder) holder;
        // Final so that the click listener below sends the object bound here, rather than looking
        // the row up again by position later.
        final Position p = positionList.get(position);
        viewHolder.setItemName(p.address);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always the constant 0; only the Position differs from row
                // to row.
                if (onPointSelectedListener != null)
                    onPointSelectedListener.onPointSelected(0, p);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return positionList == null ? 0 : positionList.size();
    }
}
