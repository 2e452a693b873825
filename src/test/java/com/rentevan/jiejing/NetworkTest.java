/*
 * Drives ApiService calls through RetrofitManagers.doRequest and checks which listener callbacks
 * fire and what they carry. api() points the shared RetrofitManagers singleton at one base address
 * before handing out the service, so every test talks to the same host. ask() subscribes with a
 * listener that writes into a two-slot array and returns once waitFor sees a status. beijing()
 * fixes the list query to one user and city with 20 rows per page, so only the page number varies
 * between tests.
 */
package com.rentevan.jiejing;

import static org.junit.Assert.*;

import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.utils.netutil.*;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class NetworkTest extends AppTest {

    private static ApiService api() {
        // The base address is set on the shared singleton before the service is fetched, and every
        // test calls this again, so all of them use the same host.
        RetrofitManagers.getInstance().setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        return RetrofitManagers.getInstance().getRequestService();
    }

    /** Runs the call through RetrofitManagers: {status given to onStatus, data given to onSuccess}. */
    private static <T> Object[] ask(Observable<BaseResponse<T>> call) throws Exception {
        // A one-element holder per value is needed because the anonymous listener may only capture
        // effectively final locals; slot 0 is the status and slot 1 the data, and a slot stays
        // null if its callback never runs.
        Object[] got = new Object[2];
        RetrofitManagers.getInstance().doRequest(call, new RxObserverListener<T>() {
            @Override
            public void onSuccess(T data) {
                got[1] = data;
            }

            @Override
            public void onStatus(ErrorBean e) {
                got[0] = e.getStatus();
            }
        });
        // Only the status is awaited, so the tests that read got[1] rely on onSuccess having run
        // by the time onStatus stores a status.
        waitFor(() -> got[0] != null);
        return got;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        // Pairs are read two at a time: map("a","1","b","2") gives {a=1, b=2}. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later
        // value.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Observable<BaseResponse<List<VRBean>>> beijing(String page) {
        return api().getListJing(map("id_user", "t2_net", "id_city", "1", "page", page, "rows", "20"));
    }

    // Status "1001" reaches onStatus and onSuccess with the data
    @Test
    public void okReachesBothCallbacks() throws Exception {
        Object[] got = ask(beijing("2"));
        assertEquals("1001", got[0]);
        assertEquals(5, ((List<?>) got[1]).size());
    }

    // A page past the end answers "1002" to onStatus only
    @Test
    public void pagePastEndReachesOnlyOnStatus() throws Exception {
        Object[] got = ask(beijing("3"));
        assertEquals("1002", got[0]);
        assertNull(got[1]);
    }

    // saveJingd toggles the favourite, seen in the next getListJing
    @Test
    @SuppressWarnings("unchecked")
    public void favouriteToggleSeenInList() throws Exception {
        // The first saveJingd must mark bj03 as a favourite (1) and the second must clear it (0),
        // so the test assumes bj03 starts unmarked and sits at index 2 of page 1.
        for (int want : new int[]{1, 0}) {
            assertEquals("1001", ask(api().saveJingd(map("id_user", "t2_net", "id_jingdian", "bj03")))[0]);
            List<VRBean> list = (List<VRBean>) ask(beijing("1"))[1];
            assertEquals("bj03", list.get(2).getUuid());
            assertEquals(want, list.get(2).getIs_shoucang());
        }
    }

    // wxLogin with a wrong key is refused ("1003", no user)
    @Test
    public void badLoginKeyRefused() throws Exception {
        Object[] got = ask(api().wxLogin(map("openid", "t2_bad", "date_time", "1", "key", "wrong")));
        assertEquals("1003", got[0]);
        assertNull(got[1]);
    }
}
