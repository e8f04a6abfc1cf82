/*
 * Shows a list of coupons. Each row gets the category it is limited to, the minimum spend, the
 * discount and the expiry date. A tap on a row passes its position to an OnItemClickListener. The
 * list can be replaced through setCouponEntityList, which refreshes every row, and an empty or
 * null list shows no rows.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Account;
import com.evtezo.car.holder.CouponViewHolder;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Account.CouponEntity> couponEntityList;
    private OnItemClickListener onItemClickListener;

    public void setCouponEntityList(List<Account.CouponEntity> couponEntityList) {
        this.couponEntityList = couponEntityList;
        notifyDataSetChanged();
    }

    public CouponAdapter(Context context, List<Account.CouponEntity> couponEntityList) {
        this.mContext = context;
        this.couponEntityList = couponEntityList;
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemSelectedListener) {
        this.onItemClickListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's own layout size parameters are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_coupon, null);
        return CouponViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CouponViewHolder viewHolder = (CouponViewHolder) holder;
        Account.CouponEntity couponEntity = couponEntityList.get(position);

        String cateName;
        // Categories 1 to 3 map to named uses. Category 0 and any unknown value give an empty
        // name, so the row shows empty quotes.
        switch (couponEntity.getCate()) {
            case 0:
                cateName = "";
                break;
            case 1:
                cateName = "地铁";
                break;
            case 2:
                cateName = "拼车回家";
                break;
            case 3:
                cateName = "拼车聚餐";
                break;
            default:
                cateName = "";
        }

        viewHolder.itemName.setText("此劵只限“" + cateName + "”使用");

        viewHolder.itemDes.setText("此劵消费" + couponEntity.getCost() + "元以上可以使用");
        // A discount of 0 shows as free of charge; any other value shows with the currency unit,
        // for example 5 becomes "5元".
        viewHolder.itemMoney.setText(couponEntity.getDiscount() == 0 ? "全免" : couponEntity.getDiscount() + "元");
        // The deadline is in seconds (a long); for example, 1500000000 gives 1500000000000 ms.
        viewHolder.itemTime.setText("此劵有效期至" + TimeUtil.longToString(couponEntity.getDeadline() * 1000, "yyyy-MM-dd"));

        // The position is captured when the row is bound. The listener is looked up only on a tap,
        // so a listener set later still gets the taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows instead of failing.
        return couponEntityList == null ? 0 : couponEntityList.size();
    }
}
