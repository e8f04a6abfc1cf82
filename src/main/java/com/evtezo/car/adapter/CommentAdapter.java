package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Comment;
import com.evtezo.car.holder.CommentViewHolder;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

/**
 * Lists the user's comments: the driver's avatar and name, the time, the driver's overall rating
 * and the rating this user gave.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held by reference, not copied; changes to it show only after setCommentList or a
     * notify call.
     */
    private Context mContext;
    private List<Comment> commentList;

    public CommentAdapter(Context context, List<Comment> commentList) {
        this.mContext = context;
        this.commentList = commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_comment, parent, false);
        return CommentViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // position is always below getItemCount, so the list is non-null whenever a row is bound.
        Comment comment = commentList.get(position);
        // The holder loads the url as given; head is a path on the server.
        viewHolder.setItemAvatar(mContext, UrlParser.getHost() + comment.getHead());
        viewHolder.setItemName(comment.getNickname());
        // create_time is in seconds.
        viewHolder.setItemTime(TimeUtil.longToString(comment.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        viewHolder.setItemCount(comment.getStar());
        viewHolder.setItemMyCount(comment.getComment());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so the adapter can be attached before data arrives.
        return commentList == null ? 0 : commentList.size();
    }
}
