/*
 * Generic list adapter over an untyped data list that inflates one layout into a BaseViewHolder
 * and, while binding, asks a listener for the next page. Binding here only drives paging; row
 * content is left to whatever extends or wraps it. setDataList replaces the list and addDataList
 * appends to it, and both refresh the whole view.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.holder.BaseViewHolder;
import com.evtezo.car.widget.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty. setDataList may swap in any list, even null, which getItemCount treats as zero
     * rows. addDataList writes into whatever list was given, so that list must be mutable.
     */
    public List dataList = new ArrayList();
    public Context mContext;
    public Class dataClass;
    public int layoutId = 0;
    private boolean canLoadMore = true;
    private OnLoadMoreListener onLoadMoreListener = null;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(List dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public BaseAdapter(Context mContext, int layoutId, Class dataClass) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        this.dataClass = dataClass;
    }

    /**
     * Passing false stops further load-more requests, for example once a short page shows there is
     * no more data.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public List getDataList() {
        return dataList;
    }

    public Class getDataClass() {
        return dataClass;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating against the parent without attaching keeps the item layout's own size
        // parameters.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return BaseViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // request the next page when the last item of a full page is bound
        if (canLoadMore) {
            // If page_size were 10 and 10 items were loaded, binding position 9 fires onLoadMore.
            // With 7 items nothing fires, since a short page means the end was reached. The
            // listener is called without a null check, so it must be set while loading more is
            // enabled.
            if (position == getItemCount() - 1) {
                if (dataList.size() >= SwipeRecyclerView.page_size) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
