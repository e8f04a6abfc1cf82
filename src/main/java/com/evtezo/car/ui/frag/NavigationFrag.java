/*
 * Builds the side menu. It shows the user's avatar, nickname, settings and logout, plus a list
 * whose entries depend on the user type. Users of type 1 get names from R.array.navigation_item,
 * paired with the icons in icos. Every other type gets two fixed entries and a rating bar filled
 * from the server. Taps on list items are passed, with their position, to a listener set from
 * outside. The nickname and avatar are reloaded on every resume.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.SettingAct;
import com.evtezo.car.ui.UserCenterAct;
import com.evtezo.car.utils.ActivityManager;
import com.evtezo.car.widget.ProperRatingBar;

public class NavigationFrag extends BaseFrag {
    private ImageView avatarImg;
    private TextView usernameTv;
    private RecyclerView listView;
    private ProperRatingBar countView;
    private LinearLayout logoutContainer;
    /**
     * Assigned in initView only when a user is logged in. The adapter's item count is its length.
     */
    private String[] names;
    /**
     * For type-1 users the icon at position n goes with the nth name, so the string array may be
     * no longer than this array.
     */
    private int[] icos=new int[]{R.mipmap.ic_wallet
            ,R.mipmap.ic_box_office
            ,R.mipmap.ic_vip
            ,R.mipmap.ic_order
            ,R.mipmap.ic_comment
            ,R.mipmap.ic_messaging
            ,R.mipmap.ic_feed_back
            ,R.mipmap.ic_regards};

    /**
     * onBindViewHolder's click handler calls this without a null check, so it must be set before
     * any item can be tapped.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Push messages have no effect on this menu.
     */
    @Override
    public void processExtraData(PushMessage pushMessage) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_navigation);
        avatarImg = $(R.id.avatar);
        usernameTv = $(R.id.usernameTv);
        logoutContainer = $(R.id.logoutContainer);
        logoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before the tracked activities are closed. Only then is the login
                // screen started.
                App.getInstance().logout();
                ActivityManager.getInstance().popAllActivity(); //关闭其它先关界面
                Intent intent = new Intent(getActivity(), LoginAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        countView = $(R.id.countView);
        $(R.id.settingContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push(SettingAct.class);
            }
        });
        // With no current user, no list adapter is set and names stays null.
        if (App.getInstance().getCurrentUser() != null) {
            // The stored head value is treated as a path and appended to the server base.
            // R.mipmap.ic_user_head shows while it loads.
            Picasso.with(getActivity()).load("http://www.backend.example"+App.getInstance().getCurrentUser().getHead())
                    .fit().transform(App.getTransformation())
                    .placeholder(R.mipmap.ic_user_head).into(avatarImg);
            if (App.getInstance().getCurrentUser().getType() == 1) {//乘客
                names=getActivity().getResources().getStringArray(R.array.navigation_item);
            } else {
                countView.setVisibility(View.VISIBLE);
                // The rating bar is made visible before the reply arrives. A failed request sets
                // the rating to 0.
                ApiTask.getMyCount(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        countView.setRating(0);
                    }

                    @Override
                    public void onResponse(String response) {
                        countView.setRating(Integer.parseInt(response));
                    }
                });
                // These two entries take their icons from the position check in onBindViewHolder,
                // not from icos.
                names=new String[]{"我的订单","关于"};
            }
            listView = $(R.id.listView);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(new NavigationAdapter());
        }
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push(UserCenterAct.class);
            }
        });
    }

    /**
     * usernameTv is null until initView has run, which guards this refresh. An empty head leaves
     * the image as it is. A head that already contains the server base is loaded as is. Any other
     * head gets the base prefixed, so both full and relative values work.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (App.getInstance().getCurrentUser() != null&&usernameTv!=null) {
            usernameTv.setText(App.getInstance().getCurrentUser().getNickname());
            if (!TextUtils.isEmpty(App.getInstance().getCurrentUser().getHead())) {
                if (App.getInstance().getCurrentUser().getHead().contains("http://www.backend.example")) {
                    Picasso.with(getActivity()).load(App.getInstance().getCurrentUser().getHead())
                            .fit().transform(App.getTransformation())
                            .into(avatarImg);
                } else {
                    Picasso.with(getActivity()).load("http://www.backend.example"+App.getInstance().getCurrentUser().getHead())
                            .fit().transform(App.getTransformation())
                            .into(avatarImg);
                }
            }
        }
    }

    private class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return NavigationViewHolder.newInstance(LayoutInflater.from(getActivity()).inflate(R.layout.i_navigation, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            NavigationViewHolder holder=(NavigationViewHolder)viewHolder;
            // The user type is read again on each bind rather than cached. For other types,
            // position 0 gets the comment icon and every later position gets the regards icon.
            if (App.getInstance().getCurrentUser().getType()==1){
                holder.setItemIco(icos[position]);
            }else {
                holder.setItemIco(position==0?R.mipmap.ic_comment:R.mipmap.ic_regards);
            }
            holder.setItemName(names[position]);
            holder.setItemDivider(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound and is passed on unchanged.
                    onItemClickListener.onItemClick(v,position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }


    /**
     * Lookups are done once in newInstance, so binding only sets values on the cached views.
     */
    private static class NavigationViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        private ImageView itemIco;
        private TextView itemName;
        private View itemDivider;
        public NavigationViewHolder(View itemView,ImageView itemIco, TextView itemName,View itemDivider) {
            super(itemView);
            this.itemView=itemView;
            this.itemIco = itemIco;
            this.itemName = itemName;
            this.itemDivider=itemDivider;
        }

        public static NavigationViewHolder newInstance(View itemView){
            ImageView itemIco = (ImageView) itemView.findViewById(R.id.item_ico);
            TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
            View itemDivider= itemView.findViewById(R.id.item_divider);
            return new NavigationViewHolder(itemView, itemIco, itemName,itemDivider);
        }

        public void setItemIco(int ico) {
            this.itemIco.setImageResource(ico);
        }

        public void setItemName(String name) {
            this.itemName.setText(name);
        }

        public void setItemDivider(int position) {
            // Only the fifth row (index 4) shows a divider. The two-entry list never reaches that
            // index, so it shows none.
            this.itemDivider.setVisibility(position==4? View.VISIBLE:View.GONE);
        }
    }

}
