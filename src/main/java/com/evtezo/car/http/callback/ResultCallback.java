/*
 * Turns a raw response body into a typed value and delivers each outcome, whether a result, an
 * error or upload progress, on the main thread. Callers write new ResultCallback<Foo>() {} so the
 * constructor can capture Foo, and parse then chooses a strategy from its raw type: Base receives
 * the whole envelope, NoData ignores data, String receives text, and any other type goes through
 * Gson. Envelope and parse failures become onError and never reach onResponse.
 */
package com.evtezo.car.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.evtezo.car.http.Base;
import com.evtezo.car.http.NoData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调。T 取自子类的泛型父类；回调都在主线程执行。
 * 服务器返回 {"status":1,"code":0,"msg":"ok","data":...}，status 不为 1 时 onError 收到服务器的 msg。
 */
public abstract class ResultCallback<T> {

    /**
     * Also used when status is not 1 and msg is missing or null.
     */
    public static final String NETWORK_ERROR = "网络异常，请稍后重试";

    /**
     * One Gson instance is shared by all callbacks, which works because Gson is thread-safe.
     */
    private static final Gson gson = new Gson();
    private final Type mType;

    public ResultCallback() {
        // Only the direct superclass is inspected. new ResultCallback<List<Order>>() {} yields
        // List<Order> with its element type, while a subclass of an untyped subclass falls back to
        // Object.
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    /**
     * Does nothing by default. Only multipart posts call it, through sendProgress.
     */
    public void inProgress(float progress) {
    }

    private static Handler handler() {
        // A new Handler bound to the main looper is created for each post, so OkHttp worker
        // threads can hand off results.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 解析服务器返回的内容（任意线程），结果交给主线程。
     */
    public void sendResponse(final Request request, String body) {
        // final so the Runnable below can capture the parsed value.
        final T result;
        try {
            // Malformed JSON, a non-object body or a missing status field all throw
            // RuntimeExceptions, which the catch below turns into NETWORK_ERROR.
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            if (envelope.get("status").getAsInt() != 1) {
                JsonElement msg = envelope.get("msg");
                // {"status":0,"msg":"x"} reaches onError with message "x", and {"status":0}
                // reaches it with NETWORK_ERROR.
                sendError(request, new Exception(msg == null || msg.isJsonNull() ? NETWORK_ERROR : msg.getAsString()));
                return;
            }
            result = parse(envelope);
        } catch (RuntimeException e) {
            sendError(request, new Exception(NETWORK_ERROR, e));
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonObject envelope) {
        JsonElement data = envelope.get("data");
        Class<?> raw = TypeToken.get(mType).getRawType();
        // Base receives the envelope itself: code defaults to 0 when absent, and data is kept as
        // raw JSON text for the caller to parse later.
        if (raw == Base.class) {
            Base base = new Base();
            base.status = envelope.get("status").getAsInt();
            base.code = envelope.has("code") ? envelope.get("code").getAsInt() : 0;
            base.msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : null;
            base.data = data == null || data.isJsonNull() ? null : data.toString();
            return (T) base;
        }
        // This is checked before the null-data test, so a success without data still delivers a
        // non-null object.
        if (raw == NoData.class) {
            return (T) new NoData();
        }
        // For every other type, missing or null data delivers null to onResponse, so callers must
        // handle a null result.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (raw == String.class) {
            // Primitive data is unquoted: "data":"abc" gives abc and "data":5 gives "5", while an
            // object or array gives its JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // mType is used, not raw, so type arguments survive and a List<Order> contains Order
        // objects instead of maps.
        return gson.fromJson(data, mType);
    }

    public void sendError(final Request request, final Exception e) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                onError(request, e);
            }
        });
    }

    public void sendProgress(final float progress) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress);
            }
        });
    }
}
