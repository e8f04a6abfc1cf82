/*
 * Shows the current user's comments in a RecyclerView. The adapter starts with no list and is
 * filled with whatever ApiTask.getMyComments returns.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.evtezo.car.R;
import com.evtezo.car.adapter.CommentAdapter;
import com.evtezo.car.bean.Comment;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;

import java.util.List;

public class MyCommentAct extends BaseAct {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_comment);
        setToolBar(R.mipmap.ic_back, "我的评论");
        RecyclerView listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Declared final so the response callback can fill it. It is created with a null list
        // until the request answers.
        final CommentAdapter adapter = new CommentAdapter(this, null);
        listView.setAdapter(adapter);

        // On failure nothing is shown or logged, and the adapter keeps its initial null list.
        ApiTask.getMyComments(new ResultCallback<List<Comment>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<Comment> response) {
                adapter.setCommentList(response);
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
