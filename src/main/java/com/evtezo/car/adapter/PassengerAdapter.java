/*
 * Lists passengers with avatar, name, boarding or payment status, pickup place name and party
 * size, plus a call button. The list is null until setPassengerList is called, and getItemCount
 * shows zero rows until then. Each bind reads one Passenger and fills a PassengerViewHolder.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Passenger;
import com.evtezo.car.holder.PassengerViewHolder;

import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Passenger> passengerList;

    public PassengerAdapter(Context context) {
        this.mContext = context;
    }

    public void setPassengerList(List<Passenger> passengerList) {
        this.passengerList = passengerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_passenger, null);
        return PassengerViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PassengerViewHolder viewHolder = (PassengerViewHolder) holder;
        final Passenger user = passengerList.get(position);
        // getHead holds a path that is joined to a fixed base address to form the image address.
        viewHolder.setItemAvatar(mContext, "http://www.rideshare.example" + user.getHead());
        viewHolder.setItemName(user.getNickname());
        // isOn 1 shows not boarded. 2 or 3 shows paid when isPay is 1, otherwise unpaid. Any other
        // isOn value sets no status for the row.
        if (user.getIsOn() == 1) {
            viewHolder.setItemStatue("未上车");
        } else if (user.getIsOn() == 2 || user.getIsOn() == 3) {
            if (user.getIsPay() == 1) {
                viewHolder.setItemStatue("已付款");
            } else {
                viewHolder.setItemStatue("未付款");
            }
        }
        viewHolder.setItemPosition(user.getCoord_name());
        viewHolder.setItemCount(user.getPeople());
        viewHolder.setItemCall(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Uri dialUri = Uri.parse("tel:" + user.getPhone());
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, dialUri);
                mContext.startActivity(dialIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return passengerList == null ? 0 : passengerList.size();
    }
}
