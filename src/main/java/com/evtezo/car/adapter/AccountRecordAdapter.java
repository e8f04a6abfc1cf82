package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.AccountRecord;
import com.evtezo.car.holder.AccountRecordViewHolder;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

/**
 * Lists account records; the amount is cut to two decimals and suffixed with 元.
 */
public class AccountRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AccountRecord> accountRecordList;
    private OnItemClickListener onItemClickListener;

    public void setAccountRecordList(List<AccountRecord> accountRecordList) {
        this.accountRecordList = accountRecordList;
        notifyDataSetChanged();
    }

    public AccountRecordAdapter(Context context, List<AccountRecord> accountRecordList) {
        this.mContext = context;
        this.accountRecordList = accountRecordList;
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemSelectedListener) {
        this.onItemClickListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_account_record, null);
        return AccountRecordViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountRecordViewHolder viewHolder = (AccountRecordViewHolder) holder;
        // The list may be replaced through setAccountRecordList, which refreshes the whole view.
        AccountRecord accountRecord = accountRecordList.get(position);
        viewHolder.setItemType(accountRecord.getType());
        viewHolder.setItemTime(TimeUtil.getDescriptionTimeFromTimestamp(accountRecord.getTime()));
        String money = accountRecord.getRecord();
        // keep two decimal places
        try {
            // Keeps at most two digits after the point: "12.345" becomes "12.34". A shorter value
            // such as "12.3" makes the end index pass the length. The exception is caught, and the
            // text is shown unchanged, as is a value without a point such as "100".
            if (money.contains(".")) {
                money = money.substring(0, money.indexOf(".") + 3);
            }
        } catch (Exception e) {
            L.e("money --> " + money);
        }
        viewHolder.setItemMoney(accountRecord.getType(), money + "元");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return accountRecordList == null ? 0 : accountRecordList.size();
    }
}
