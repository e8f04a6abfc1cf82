/*
 * Shows a four-column grid of tappable menu entries, each a text label and an image resource.
 * Every constructor builds the item list and the adapter at once, so setItems and
 * setOnItemClickListener work right after inflation. The adapter reads the same list object that
 * setItems appends to. Each bind fills a row from that list and wires a click that reports the row
 * view and its position to the one registered listener. Rows come from a fixed layout whose text
 * and image children are looked up once per holder.
 */
package com.evtezo.car.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtezo.car.R;

import java.util.ArrayList;
import java.util.List;

public class MainCustomerMenu extends RecyclerView {

    /**
     * Same list object the adapter reads, so additions here show up once the adapter is notified.
     */
    private List<MainCustomerItem> mainCustomerItemList;
    private MainCustomerAdapter adapter;

    public MainCustomerMenu(Context context) {
        super(context);
        init(context);
    }

    public MainCustomerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainCustomerMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so the adapter exists before any setter can reach it.
     */
    private void init(Context context) {
        mainCustomerItemList = new ArrayList<>();
        // Four columns: eight items fill two rows, and a fifth item starts a second row.
        setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new MainCustomerAdapter(context, mainCustomerItemList);
        setAdapter(adapter);
    }

    /**
     * Pairs names[i] with icos[i]. If the lengths differ, nothing is added but the adapter is
     * still notified. Items go after any already in the list, so two calls with two entries each
     * show four cells.
     */
    public void setItems(String[] names, int[] icos) {
        if (names.length == icos.length) {
            for (int i = 0; i < names.length; i++) {
                MainCustomerItem item = new MainCustomerItem(names[i], icos[i]);
                mainCustomerItemList.add(item);
            }
        }
        // Hands back the same list the adapter already holds; its effect is the
        // notifyDataSetChanged inside.
        adapter.setMainCustomerItem(mainCustomerItemList);
    }

    /**
     * The click handler built in onBindViewHolder calls this listener with no check, so register
     * it before rows can be tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        adapter.setOnItemSelectedListener(onItemClickListener);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MainCustomerAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context mContext;
        private List<MainCustomerItem> mainCustomerItemList;
        private OnItemClickListener onItemClickListener;

        public void setMainCustomerItem(List<MainCustomerItem> mainCustomerItemList) {
            this.mainCustomerItemList = mainCustomerItemList;
            notifyDataSetChanged();
        }

        public MainCustomerAdapter(Context context, List<MainCustomerItem> mainCustomerItemList) {
            mContext = context;
            this.mainCustomerItemList = mainCustomerItemList;
        }

        public void setOnItemSelectedListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.i_main, null);
            return MainCustomViewHolder.newInstance(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            MainCustomViewHolder holder = (MainCustomViewHolder) viewHolder;
            // The position must be within getItemCount, which is the current size of the shared
            // list.
            MainCustomerItem item = mainCustomerItemList.get(position);
            holder.setItemName(item.getName());
            holder.setItemIco(item.getIco());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so an item's id changes when items move.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty and yields zero rows.
            return mainCustomerItemList == null ? 0 : mainCustomerItemList.size();
        }

    }

    public static class MainCustomViewHolder extends ViewHolder {

        public View itemView;
        private TextView itemName;
        private ImageView itemIco;

        /**
         * Resolves the label and icon children once, so binding does not search the row again.
         */
        public static MainCustomViewHolder newInstance(View itemView) {
            TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
            ImageView itemIco = (ImageView) itemView.findViewById(R.id.item_ico);
            return new MainCustomViewHolder(itemView, itemName, itemIco);
        }

        public MainCustomViewHolder(View itemView, TextView itemName, ImageView itemIco) {
            super(itemView);
            this.itemView = itemView;
            this.itemName = itemName;
            this.itemIco = itemIco;
        }

        public void setItemName(String name) {
            itemName.setText(name);
        }

        public void setItemIco(int ico) {
            // ico is a drawable resource id, not a bitmap.
            itemIco.setImageResource(ico);
        }

    }

    /**
     * Holds one cell's label and its icon resource id.
     */
    private class MainCustomerItem {

        private String name;
        private int ico;

        public MainCustomerItem(String name, int ico) {
            this.name = name;
            this.ico = ico;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIco() {
            return ico;
        }

        public void setIco(int ico) {
            this.ico = ico;
        }

    }

}
