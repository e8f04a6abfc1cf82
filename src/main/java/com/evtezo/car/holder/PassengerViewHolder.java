/*
 * Holds the views of one passenger row and lets the adapter fill them: the text setters copy
 * values, the avatar loads through Picasso, and setItemCall attaches a caller-supplied click
 * listener to the call icon. Here the row view field is private, so only the inherited itemView
 * exposes the view outside the class.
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

public class PassengerViewHolder extends RecyclerView.ViewHolder {

    private ImageView itemAvatar;
    private TextView itemName;
    private TextView itemPosition;
    private TextView itemStatue;
    private ImageView itemCall;
    private TextView itemCount;
    private View itemView;

    public static PassengerViewHolder newInstance(View view) {
        ImageView itemAvatar = (ImageView) view.findViewById(R.id.item_avatar);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemPosition = (TextView) view.findViewById(R.id.item_position);
        TextView itemStatue = (TextView) view.findViewById(R.id.item_statue);
        ImageView itemCall = (ImageView) view.findViewById(R.id.item_call);
        TextView itemCount = (TextView) view.findViewById(R.id.item_count);
        return new PassengerViewHolder(view, itemAvatar, itemName, itemPosition, itemStatue, itemCall, itemCount);
    }

    public PassengerViewHolder(View itemView, ImageView itemAvatar, TextView itemName, TextView itemPosition, TextView itemStatue, ImageView itemCall, TextView itemCount) {
        super(itemView);
        this.itemView = itemView;
        this.itemAvatar = itemAvatar;
        this.itemName = itemName;
        this.itemPosition = itemPosition;
        this.itemStatue = itemStatue;
        this.itemCall = itemCall;
        this.itemCount = itemCount;
    }

    public void setItemAvatar(Context context, String url) {
        // The url is loaded as given, without the server prefix that some other holders add, and
        // with no placeholder image.
        Picasso.with(context).load(url).fit().transform(App.getTransformation()).into(itemAvatar);
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }

    public void setItemPosition(String position) {
        itemPosition.setText(position);
    }

    public void setItemStatue(String statue) {
        itemStatue.setText(statue);
    }

    public void setItemCall(View.OnClickListener listener) {
        // Replaces any earlier listener, so rebinding a recycled row points the icon at the
        // listener passed for the current bind.
        itemCall.setOnClickListener(listener);
    }

    public void setItemCount(int count) {
        // The "" concatenation makes the int into text; a bare int would be read as a string
        // resource id.
        itemCount.setText("" + count);
    }
}
