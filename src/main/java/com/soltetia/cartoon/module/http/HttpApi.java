/*
 * Each endpoint builds its path from int arguments, and get runs the request on a pooled thread,
 * parses the JSON envelope with Gson and hands each outcome to the listener on the main thread
 * through post. Only onPreExecute (on the caller's thread) and onAsyncPreRequest and
 * onAsyncPreSuccess (on the worker) run elsewhere. Every post goes to the main looper from the
 * same worker, in order. So a cached onSuccess always comes before the network result, and onOver
 * always comes last.
 */
package com.soltetia.cartoon.module.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.johnny.http.exception.HttpException;
import com.soltetia.cartoon.base.BaseApplication;
import com.soltetia.cartoon.bean.CrCategoryBean;
import com.soltetia.cartoon.bean.CrGetCategoryMangasBean;
import com.soltetia.cartoon.bean.GetRankBean;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.manga.mangax.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The manga API. Each call is a GET on a background thread under the base URL of the string
 * api_base_url; every answer is {"code":0,"msg":"","data":{...}}.
 */
public class HttpApi {
    private static final Gson GSON = new Gson();
    /**
     * A cached pool starts a thread whenever none is idle, so concurrent calls are not queued
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * All arguments are ints, so no URL encoding is needed; getRankList(0, 10, 1, 2, l) asks for
     * rank/list?start=0&size=10&rankType=1&rankCategoryId=2.
     */
    public static void getRankList(int start, int size, int rankType, int rankCategoryId, MHRCallbackListener<GetRankBean> listener) {
        get("rank/list?start=" + start + "&size=" + size + "&rankType=" + rankType + "&rankCategoryId=" + rankCategoryId, GetRankBean.class, listener);
    }

    public static void getCategories(int start, int size, int type, MHRCallbackListener<CrCategoryBean> listener) {
        get("category/list?start=" + start + "&size=" + size + "&type=" + type, CrCategoryBean.class, listener);
    }

    /**
     * @param sort 0 hot, 1 update, 2 new
     */
    public static void getCategoryMangas(int start, int size, int categoryId, int sort, MHRCallbackListener<CrGetCategoryMangasBean> listener) {
        get("category/mangas?start=" + start + "&size=" + size + "&categoryId=" + categoryId + "&sort=" + sort, CrGetCategoryMangasBean.class, listener);
    }

    private static <T> void get(final String path, final Class<T> type, final MHRCallbackListener<T> listener) {
        listener.onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so it may read disk; its data is shown first and the
                // request is still made, so onSuccess can run twice.
                final T cached = listener.onAsyncPreRequest();
                if (null != cached) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(cached);
                        }
                    });
                }
                try {
                    final JsonObject answer = request(path);
                    final int code = answer.get("code").getAsInt();
                    if (code == 0) {
                        final T data = GSON.fromJson(answer.get("data"), type);
                        // Runs on the worker before onSuccess is posted, so slow handling of the
                        // parsed data stays off the main thread.
                        listener.onAsyncPreSuccess(data);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(data);
                            }
                        });
                    } else {
                        // Any code other than 0 goes here with the envelope's msg; the answer's
                        // data is not parsed.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCustomException(String.valueOf(code), answer.get("msg").getAsString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Catches connection and timeout errors, bodies that are not JSON, a missing
                    // code field and anything thrown by onAsyncPreSuccess; String.valueOf turns a
                    // null message into the text null.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(new HttpException(String.valueOf(e.getMessage()), e));
                        }
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOver();
                    }
                });
            }
        });
    }

    private static JsonObject request(String path) throws Exception {
        // The base URL is joined to the path with nothing between, so it must end where a path can
        // begin, such as with a slash.
        URL url = new URL(BaseApplication.getContext().getString(R.string.api_base_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 10 seconds.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        // For an HTTP error status getInputStream throws, so such answers reach onFailure rather
        // than onCustomException.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        } finally {
            connection.disconnect();
        }
    }

    private static void post(Runnable runnable) {
        // A Handler on the main looper makes each listener callback run on the UI thread, whatever
        // thread calls post.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
