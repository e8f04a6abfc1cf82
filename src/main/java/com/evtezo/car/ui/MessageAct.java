/*
 * Lists the user's messages in a RecyclerView. Tapping one opens WebContentAct with that message's
 * title, and its content is passed as the URL to load. The list is fetched once through
 * ApiTask.getMessages when the view is built, and until then the adapter holds the still-null
 * field.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.okhttp.Request;
import com.evtezo.car.R;
import com.evtezo.car.adapter.MessageAdapter;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.bean.Message;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.L;

import java.util.List;

public class MessageAct extends BaseAct {

    private RecyclerView listView;

    private MessageAdapter adapter;

    /**
     * Null until the response arrives. The click listener indexes into this field, so it must hold
     * the same list the adapter shows.
     */
    private List<Message> messageList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_message);
        setToolBar(R.mipmap.ic_back, "我的消息");
        listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, messageList);
        adapter.setOnItemSelectedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MessageAct.this, WebContentAct.class);
                intent.putExtra("KEY_TITLE", messageList.get(position).getTitle());
                intent.putExtra("KEY_URL", messageList.get(position).getContent());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        ApiTask.getMessages(new ResultCallback<List<Message>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged and the list is left as it was.
                L.e("error --> " + e.getMessage());
            }

            @Override
            public void onResponse(List<Message> response) {
                // Storing the response in the field as well as in the adapter keeps click
                // positions aligned with the rows on screen.
                messageList = response;
                adapter.setMessageList(messageList);
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
