/*
 * Binds one order-request row: avatar, name and count are set through methods, while the agree and
 * disagree buttons stay public so the adapter can attach its own click handlers. All views are
 * found once in newInstance.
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

public class OrderMsgViewHolder extends RecyclerView.ViewHolder {


    private ImageView itemAvatar;
    private TextView itemName;
    private TextView itemCount;
    public Button itemAgree;
    public Button itemDisagree;
    public View itemView;

    public static OrderMsgViewHolder newInstance(View view) {
        ImageView itemAvatar = (ImageView) view.findViewById(R.id.item_avatar);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemCount = (TextView) view.findViewById(R.id.item_count);
        Button itemAgree = (Button) view.findViewById(R.id.item_agree);
        Button itemDisagree = (Button) view.findViewById(R.id.item_disagree);
        return new OrderMsgViewHolder(view, itemAvatar, itemName, itemCount, itemAgree, itemDisagree);
    }

    public OrderMsgViewHolder(View itemView, ImageView itemAvatar, TextView itemName, TextView itemCount, Button itemAgree, Button itemDisagree) {
        super(itemView);
        this.itemView = itemView;
        this.itemAvatar = itemAvatar;
        this.itemName = itemName;
        this.itemCount = itemCount;
        this.itemAgree = itemAgree;
        this.itemDisagree = itemDisagree;
    }

    public void setItemAvatar(Context context, String url) {
        // The url is treated as a path and appended to a fixed server origin, so callers pass a
        // relative path such as "/a.png". The default head image shows until the load completes.
        Picasso.with(context).load("http://www.app-host.example" + url).fit().transform(App.getTransformation()).placeholder(R.mipmap.ic_user_head).into(itemAvatar);
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }

    public void setItemCount(int count) {
        // Concatenating with "" turns the int into text; calling setText with a bare int would
        // instead look it up as a string resource id.
        itemCount.setText("" + count);
    }
}
