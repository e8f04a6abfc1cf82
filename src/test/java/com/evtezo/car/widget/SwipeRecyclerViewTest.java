package com.evtezo.car.widget;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.adapter.BaseAdapter;
import com.evtezo.car.bean.Message;
import com.evtezo.car.http.UrlParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SwipeRecyclerViewTest extends ServerCase {

    private SwipeRecyclerView view;
    private BaseAdapter adapter;
    private SwipeRefreshLayout swipe;

    /** A caller's list of messages: the control in a screen, fed from the messages endpoint. */
    private void show() {
        Activity act = start(Activity.class);
        view = new SwipeRecyclerView(act);
        act.setContentView(view);
        adapter = new BaseAdapter(act, R.layout.i_message, Message.class);
        swipe = view.findViewById(R.id.swipe_refresh_layout);
        view.set(adapter, UrlParser.getUrl("getMessages"));
    }

    @Test
    public void refreshFillsLoadMoreAppendsAndRefreshReplaces() throws Exception {
        login("13900000001", "123456");
        show();
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> adapter.getItemCount() == 2);
        assertFalse(swipe.isRefreshing());
        assertEquals("新用户优惠", ((Message) adapter.getDataList().get(0)).getTitle());
        // Both rows are bound; a page shorter than 10 asks for no next page.
        run(300);
        assertNotNull(view.getRecyclerView().findViewHolderForAdapterPosition(1));
        assertEquals(2, adapter.getItemCount());

        view.onLoadMore();
        waitUntil(() -> adapter.getItemCount() == 4);
        view.onRefresh();
        waitUntil(() -> adapter.getItemCount() == 2);
    }

    @Test
    public void failuresToastExceptARefreshOfAnEmptyList() throws Exception {
        show();
        // No session: the server refuses, the spinner stops, and an empty list shows no message.
        waitUntil(() -> !swipe.isRefreshing());
        assertNull(ShadowToast.getLatestToast());

        login("13900000001", "123456");
        view.onRefresh();
        waitUntil(() -> adapter.getItemCount() == 2);
        UrlParser.sid = null;
        view.onLoadMore();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        view.onRefresh();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        assertEquals(2, adapter.getItemCount());
    }
}
