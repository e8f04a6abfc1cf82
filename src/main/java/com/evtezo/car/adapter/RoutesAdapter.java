/*
 * Shows Route entries in a RecyclerView, one i_route row each with a start address, an end address
 * and a price label. Routes arrive through setRouteList. Tapping a row passes that Route to the
 * RoutePickerView.OnRouteSelectedListener, if one is set.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Route;
import com.evtezo.car.holder.RouteViewHolder;
import com.evtezo.car.widget.pickerview.RoutePickerView;

import java.util.List;

public class RoutesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Route> routeList;
    private Context mContext;
    private RoutePickerView.OnRouteSelectedListener onRouteSelectedListener;

    public RoutesAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Holds the caller's list itself and redraws every row; until this is called the list is null
     * and getItemCount reports 0.
     */
    public void setRouteList(List<Route> routeList) {
        this.routeList = routeList;
        notifyDataSetChanged();
    }

    public void setOnRouteSelectedListener(RoutePickerView.OnRouteSelectedListener onRouteSelectedListener) {
        this.onRouteSelectedListener = onRouteSelectedListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_route, null);
        return RouteViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RouteViewHolder viewHolder = (RouteViewHolder) holder;
        final Route route = routeList.get(position);
        // getFrom() and getTo() must both be non-null for every route, or binding throws.
        viewHolder.setItemFrom(route.getFrom().address);
        viewHolder.setItemTo(route.getTo().address);

        // Whatever getPrice() returns is turned into text by string concatenation and placed
        // between a fixed prefix and a per-person unit suffix.
        viewHolder.setItemPrice("票价：" + route.getPrice() + "元/人");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRouteSelectedListener != null)
                    onRouteSelectedListener.onRouteSelected(route);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return routeList == null ? 0 : routeList.size();
    }
}
