/*
 * Calls HttpApi.getCategoryMangas against the local manga API, and a Recorder writes each callback
 * it receives into calls, so each test can compare the whole sequence at once. onOver comes last
 * in every case shown, so awaitOver waits for it and the list is complete when compared. The cases
 * cover a plain page, a cached value handed to onSuccess before the network answer, a 40013
 * answer, and a stopped server.
 */
package com.soltetia.cartoon.module.http;

import static org.junit.Assert.assertEquals;

import com.johnny.http.exception.HttpException;
import com.soltetia.cartoon.bean.CrGetCategoryMangasBean;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.Await;
import support.MangaApiRule;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    @Rule
    public final MangaApiRule api = new MangaApiRule();
    /**
     * A new list for each test, since JUnit makes a new instance per test; callbacks fill it on
     * the main looper while Await runs it.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Records each callback as it arrives, with the mangas' names on success.
     */
    private class Recorder extends MHRCallbackListener<CrGetCategoryMangasBean> {
        private final CrGetCategoryMangasBean cached;

        Recorder(CrGetCategoryMangasBean cached) {
            this.cached = cached;
        }

        @Override
        public CrGetCategoryMangasBean onAsyncPreRequest() {
            // A non-null value here reaches onSuccess before the network answer; with null, the
            // first test shows that no early success is recorded.
            return cached;
        }

        @Override
        public void onSuccess(CrGetCategoryMangasBean bean) {
            StringBuilder names = new StringBuilder("success");
            // A bean with no mangas list records a bare "success", as the empty cached bean does.
            for (int i = 0; null != bean.getMangas() && i < bean.getMangas().size(); i++) {
                names.append(i == 0 ? " " : ",").append(bean.getMangas().get(i).getMangaName());
            }
            calls.add(names.toString());
        }

        @Override
        public void onCustomException(String code, String msg) {
            calls.add(code + " " + msg);
        }

        @Override
        public void onFailure(HttpException error) {
            calls.add("failure");
        }

        @Override
        public void onOver() {
            calls.add("over");
        }
    }

    private void awaitOver() {
        Await.until(() -> calls.contains("over"));
    }

    @Test
    public void firstPageArrivesInOrderThenOver() {
        HttpApi.getCategoryMangas(0, 3, 2, 0, new Recorder(null));
        awaitOver();
        assertEquals(List.of("success Paper Hearts,Spring Letters,Cherry Street", "over"), calls);
    }

    @Test
    public void cachedValueReachesOnSuccessBeforeTheNetworkAnswer() {
        HttpApi.getCategoryMangas(3, 3, 2, 1, new Recorder(new CrGetCategoryMangasBean()));
        awaitOver();
        // The empty cached bean gives the bare "success" first; the network page follows it, and
        // then onOver.
        assertEquals(List.of("success", "success Quiet Harbor,Spring Letters", "over"), calls);
    }

    @Test
    public void unknownCategoryReachesCustomException() {
        HttpApi.getCategoryMangas(0, 9, 99, 0, new Recorder(null));
        awaitOver();
        // The server's code and message arrive as the two arguments of onCustomException, and
        // onOver still follows.
        assertEquals(List.of("40013 No category 99", "over"), calls);
    }

    @Test
    public void stoppedServerReachesFailureThenOver() {
        api.stop();
        HttpApi.getCategoryMangas(0, 9, 1, 0, new Recorder(null));
        awaitOver();
        // With nothing listening, the request ends in onFailure, and onOver is still called after
        // it.
        assertEquals(List.of("failure", "over"), calls);
    }
}
