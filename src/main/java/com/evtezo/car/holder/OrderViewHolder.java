/*
 * Caches the views of one order row, found by id in newInstance. The setters format and write
 * values, the avatar loads asynchronously with Picasso, and the join button is public so the
 * adapter can set its click listener.
 */
package com.evtezo.car.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.widget.ProperRatingBar;

public class OrderViewHolder extends RecyclerView.ViewHolder {


    private ImageView itemAvatar;
    private TextView itemName;
    private TextView itemPrice;
    private TextView itemTime;
    private ProperRatingBar itemCount;
    public Button itemJoin;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static OrderViewHolder newInstance(View view) {
        ImageView item_avatar = (ImageView) view.findViewById(R.id.item_avatar);
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        TextView item_price = (TextView) view.findViewById(R.id.item_price);
        TextView item_time = (TextView) view.findViewById(R.id.item_time);
        ProperRatingBar item_count = (ProperRatingBar) view.findViewById(R.id.item_count);
        Button item_join = (Button) view.findViewById(R.id.item_join);

        return new OrderViewHolder(view, item_avatar, item_name, item_price, item_time, item_count, item_join);
    }

    public OrderViewHolder(View itemView, ImageView itemAvatar, TextView itemName, TextView itemPrice, TextView itemTime, ProperRatingBar itemCount, Button itemJoin) {
        super(itemView);
        this.itemView = itemView;
        this.itemAvatar = itemAvatar;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.itemTime = itemTime;
        this.itemCount = itemCount;
        this.itemJoin = itemJoin;
    }

    public void setItemAvatar(Context context, String url) {
        // Prepends the fixed server origin to the given path and shows the default head image
        // while loading; fit() defers the load until the view has a size.
        Picasso.with(context).load("http://www.app-host.example" + url).fit().transform(App.getTransformation()).placeholder(R.mipmap.ic_user_head).into(itemAvatar);
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }

    public void setItemPrice(String price) {
        // Wraps the price in a fixed label and a per-person unit suffix, so "15" becomes
        // 最新单价:15元/人.
        itemPrice.setText("最新单价:" + price + "元/人");
    }

    public void setItemTime(String time) {
        itemTime.setText(time);
    }

    public void setItemCount(int count) {
        // The int is handed unchanged to the rating widget.
        itemCount.setRating(count);
    }
}
