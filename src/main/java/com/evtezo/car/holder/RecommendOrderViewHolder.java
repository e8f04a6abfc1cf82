/*
 * Caches the avatar, name, route, time, type and rating views of a recommended-order row.
 * newInstance finds them once, the setters combine or map values before writing them, and the
 * avatar loads asynchronously through Picasso.
 */
package com.evtezo.car.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.widget.ProperRatingBar;

public class RecommendOrderViewHolder extends RecyclerView.ViewHolder {

    private ImageView itemAvatar;
    private TextView itemName;
    private TextView itemRoute;
    private TextView itemTime;
    private TextView itemType;
    private ProperRatingBar itemCount;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static RecommendOrderViewHolder newInstance(View view) {
        ImageView item_avatar = (ImageView) view.findViewById(R.id.item_avatar);
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        TextView item_route = (TextView) view.findViewById(R.id.item_route);
        TextView item_time = (TextView) view.findViewById(R.id.item_time);
        TextView item_type = (TextView) view.findViewById(R.id.item_type);
        ProperRatingBar item_count = (ProperRatingBar) view.findViewById(R.id.item_count);
        return new RecommendOrderViewHolder(view, item_avatar, item_name, item_route, item_time, item_type, item_count);
    }

    public RecommendOrderViewHolder(View itemView, ImageView itemAvatar, TextView itemName, TextView itemRoute, TextView itemTime, TextView itemType, ProperRatingBar itemCount) {
        super(itemView);
        this.itemView = itemView;
        this.itemAvatar = itemAvatar;
        this.itemName = itemName;
        this.itemRoute = itemRoute;
        this.itemTime = itemTime;
        this.itemType = itemType;
        this.itemCount = itemCount;
    }

    public void setItemAvatar(Context context, String avatar) {
        // Appends the path to a fixed server origin; unlike the order holders, no placeholder
        // image is set.
        Picasso.with(context).load("http://www.app-host.example" + avatar).fit().transform(App.getTransformation()).into(itemAvatar);
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }

    public void setItemRoute(String from, String to) {
        // Joins both ends with one space, so ("A", "B") shows "A B"; a null end appears as the
        // text "null".
        itemRoute.setText(from + " " + to);
    }

    public void setItemTime(String time) {
        itemTime.setText(time);
    }

    public void setItemCount(int count) {
        // The int is passed unchanged to the rating widget.
        itemCount.setRating(count);
    }

    public void setItemType(int type) {
        // Only types 1, 2 and 3 set a label. Any other value leaves the previous text in place,
        // which on a recycled row is the last bound row's type.
        switch (type) {
            case 1:
                itemType.setText("\"飞\"到地铁");
                break;
            case 2:
                itemType.setText("拼车出行");
                break;
            case 3:
                itemType.setText("拼车聚餐");
                break;
        }
    }
}
