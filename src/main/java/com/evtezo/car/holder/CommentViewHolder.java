/*
 * Caches the avatar, name, time and two rating widgets of one comment row; newInstance looks them
 * up by id once, and the setters write to them when a row is bound. The avatar is fetched
 * asynchronously through Picasso, while the other setters update their views directly.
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

public class CommentViewHolder extends RecyclerView.ViewHolder {

    private ImageView itemAvatar;
    private TextView itemName;
    private TextView itemTime;
    private ProperRatingBar itemCount;
    private ProperRatingBar itemMyCount;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static CommentViewHolder newInstance(View view) {
        ImageView itemAvatar = (ImageView) view.findViewById(R.id.item_avatar);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemTime = (TextView) view.findViewById(R.id.item_time);
        ProperRatingBar itemCount = (ProperRatingBar) view.findViewById(R.id.item_count);
        ProperRatingBar itemMyCount = (ProperRatingBar) view.findViewById(R.id.item_my_count);
        return new CommentViewHolder(view, itemAvatar, itemName, itemTime, itemCount, itemMyCount);
    }

    public CommentViewHolder(View itemView, ImageView itemAvatar, TextView itemName, TextView itemTime, ProperRatingBar itemCount, ProperRatingBar itemMyCount) {
        super(itemView);
        this.itemView = itemView;
        this.itemAvatar = itemAvatar;
        this.itemName = itemName;
        this.itemTime = itemTime;
        this.itemCount = itemCount;
        this.itemMyCount = itemMyCount;
    }

    public void setItemAvatar(Context context, String url) {
        // fit() waits until the ImageView is measured and scales the image to its bounds. The url
        // is used as given, with no server prefix, unlike the holders that prepend one.
        Picasso.with(context).load(url).fit().transform(App.getTransformation()).into(itemAvatar);
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }

    public void setItemTime(String time) {
        itemTime.setText(time);
    }

    public void setItemCount(int count) {
        // The int is passed straight to the rating widget; setItemMyCount below fills the second
        // widget with its own, separate value.
        itemCount.setRating(count);
    }

    public void setItemMyCount(int count) {
        itemMyCount.setRating(count);
    }

}
