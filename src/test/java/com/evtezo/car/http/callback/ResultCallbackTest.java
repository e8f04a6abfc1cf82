/*
 * Runs ApiTask calls against the test server and records each outcome in a Heard callback, which
 * waits until onError or onResponse has fired. It covers a server-side error message, JSON null
 * data that arrives as a null response, an empty NoData success, and the network error reported
 * once the server is stopped.
 */
package com.evtezo.car.http.callback;

import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;
import com.squareup.okhttp.Request;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ResultCallbackTest extends ServerCase {

    /** Keeps what came back: the answer, or the error's message. */
    private static class Heard<T> extends ResultCallback<T> {
        T response;
        String error;
        /**
         * Either callback sets this flag, so await returns on an error as well as on a response.
         */
        boolean done;

        @Override
        public void onError(Request request, Exception e) {
            error = e.getMessage();
            done = true;
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        Heard<T> await() throws Exception {
            // Polls through ServerCase's waitUntil until a callback has run, so the fields can be
            // read once this returns.
            waitUntil(() -> done);
            return this;
        }
    }

    @Test
    public void errorsReachOnErrorAndNullDataGivesNull() throws Exception {
        // The empty braces make an anonymous subclass, so its generic superclass records User at
        // runtime, which a plain new Heard<User>() would not.
        Heard<User> wrong = new Heard<User>() {};
        // The password is deliberately wrong for this phone.
        ApiTask.login("13800000001", "654321", "cid-test", wrong);
        assertEquals("用户名或密码错误", wrong.await().error);

        // A driver with no order: data is JSON null, so the order is null, while NoData still comes.
        login("13800000001", "123456");
        Heard<DriverOrder> none = new Heard<DriverOrder>() {};
        ApiTask.searchDriverOrder(none);
        // No error arrives, and the response stays null instead of becoming an empty order.
        assertNull(none.await().error);
        assertNull(none.response);
        Heard<NoData> ok = new Heard<NoData>() {};
        ApiTask.setDirection(1, ok);
        assertNotNull(ok.await().response);

        // With the server stopped, the request cannot connect, and the callback receives
        // ResultCallback's fixed NETWORK_ERROR text rather than a server message.
        server.stop();
        Heard<String> unreachable = new Heard<String>() {};
        ApiTask.getWork(unreachable);
        assertEquals(ResultCallback.NETWORK_ERROR, unreachable.await().error);
    }
}
