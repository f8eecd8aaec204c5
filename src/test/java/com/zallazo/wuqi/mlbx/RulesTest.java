/*
 * Checks the HTTP and parsing rules under the account screens, with a service started before each
 * test and stopped after. A Retrofit built on SOAPDataConverterFactory turns ASMX replies into the
 * generic types that ApiService's methods declare. HttpRequest turns an annotated bean into
 * request parameters, and JSONUtil's parsers fill and format table rows. CallbackCommon shows a
 * network dialog on an HTTP failure. convert and wrapped build replies without any network, while
 * failOn makes a real call to an unknown web method and waits for it to fail.
 */
package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import asmx.Service;

import com.zallazo.wuqi.mlbx.annotation.RequestParametersIgnore;
import com.zallazo.wuqi.mlbx.annotation.RequestParametersJson;
import com.zallazo.wuqi.mlbx.annotation.RequestParametersKey;
import com.zallazo.wuqi.mlbx.http.ApiService;
import com.zallazo.wuqi.mlbx.http.CallbackCommon;
import com.zallazo.wuqi.mlbx.http.OnHttpResultListener;
import com.zallazo.wuqi.mlbx.http.bean.HttpResult;
import com.zallazo.wuqi.mlbx.http.bean.NoBodyEntity;
import com.zallazo.wuqi.mlbx.http.bean.SOAPDataConverterFactory;
import com.zallazo.wuqi.mlbx.http.bean.user.LoginBean;
import com.zallazo.wuqi.mlbx.http.bean.user.UpdataPwdBean;
import com.zallazo.wuqi.mlbx.http.request_bean.HttpRequest;
import com.zallazo.wuqi.mlbx.ui.LauncherActivity;
import com.zallazo.wuqi.mlbx.ui.LoginActivity;
import com.zallazo.wuqi.mlbx.util.JSONUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** Rules the account jobs rest on: reply conversion, request parameters, JSON parsing, HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Service service;

    @Before
    public void setUp() throws Exception {
        // failOn's call needs the service running, so it starts before each test and stops after
        // it.
        service = TestSupport.startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Shared by convert, which needs a Retrofit for responseBodyConverter, and by failOn, whose
     * call goes to ApiService.BASE_URL.
     */
    static final Retrofit RETROFIT = new Retrofit.Builder().baseUrl(ApiService.BASE_URL)
            .addConverterFactory(SOAPDataConverterFactory.create()).build();

    /** Converts an ASMX GET reply body to the type that ApiService's method gives. */
    static Object convert(String method, String body) throws Exception {
        // The method is looked up with a single Map parameter. Its return type is Call<T>, and T
        // becomes the converter's target; for Login that is HttpResult<List<LoginBean>>.
        Type call = ApiService.class.getMethod(method, Map.class).getGenericReturnType();
        Type type = ((ParameterizedType) call).getActualTypeArguments()[0];
        return SOAPDataConverterFactory.create().responseBodyConverter(type, new Annotation[0], RETROFIT)
                .convert(ResponseBody.create(MediaType.parse("text/xml"), body));
    }

    static String wrapped(String json) {
        // Wraps the JSON in the XML string element an ASMX GET reply uses.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + json + "</string>";
    }

    /** SOAPDataConverterFactory: the wrapped JSON into HttpResult<List<LoginBean>> and List<UpdataPwdBean>. */
    @Test
    @SuppressWarnings("unchecked")
    public void soapConverterUnwrapsJsonIntoGenericTypes() throws Exception {
        // The &amp; entity comes out as a plain ampersand, and the numeric SM_USERID reads as 7.
        HttpResult<List<LoginBean>> login = (HttpResult<List<LoginBean>>) convert("Login",
                wrapped("{\"Table\":[{\"SM_USERID\":7,\"SM_UNAME\":\"A&amp;B\",\"SM_TIME\":\"/Date(1+0800)/\"}]}"));
        LoginBean user = login.getTable().get(0);
        assertEquals(7, user.getSM_USERID());
        assertEquals("A&B", user.getSM_UNAME());
        // An empty Table gives an empty list, not null.
        assertTrue(((HttpResult<List<?>>) convert("Login", wrapped("{\"Table\":[]}"))).getTable().isEmpty());

        // A bare JSON array converts straight into a List.
        List<UpdataPwdBean> result = (List<UpdataPwdBean>) convert("UpdataPwd", wrapped("[{\"result\":\"成功\"}]"));
        assertEquals("成功", result.get(0).getResult());

        // A reply without the XML wrapper fails with IOException.
        assertThrows(IOException.class, () -> convert("UpdataPwd", "Unknown web method"));
        // A null converter tells Retrofit this factory does not handle NoBodyEntity.
        assertNull(SOAPDataConverterFactory.create().responseBodyConverter(NoBodyEntity.class, new Annotation[0], RETROFIT));
    }

    /**
     * Each field covers one annotation case; nullKeyed and missing stay null.
     */
    static class Bean {
        String plain = "a";
        @RequestParametersKey("user_name") String name = "b";
        @RequestParametersKey("k") String nullKeyed;
        @RequestParametersIgnore String secret = "c";
        @RequestParametersIgnore(false) String kept = "d";
        @RequestParametersJson List<Integer> ids = Arrays.asList(1, 2);
        Integer count = 3;
        String missing;
    }

    /** HttpRequest.getRequestParameters: ignore, key and json annotations; null fields left out. */
    @Test
    public void requestParametersFollowAnnotationsAndLeaveOutNulls() {
        // Unannotated fields use their own name, and the key annotation renames name to user_name.
        // nullKeyed is left out because it is null, and secret is ignored. kept stays because the
        // ignore flag is false, ids is written as the JSON "[1,2]", and count as "3".
        Map<String, String> expected = new HashMap<>();
        expected.put("plain", "a");
        expected.put("user_name", "b");
        expected.put("kept", "d");
        expected.put("ids", "[1,2]");
        expected.put("count", "3");
        assertEquals(expected, new HttpRequest<>(new Bean()).getRequestParameters());
        // A null bean gives an empty map.
        assertTrue(new HttpRequest<>(null).getRequestParameters().isEmpty());
    }

    /** JSONUtil: missing keys filled, /Date(millis+0800)/ formatted, no Table gives an empty list or map (null for register). */
    @Test
    public void jsonParsersFillMissingKeysFormatTimesAndHandleNoTable() {
        JSONUtil u = new JSONUtil();
        // SM_USERID given as the string "5" comes out as the Integer 5. An absent SM_TEL is filled
        // with an empty string.
        HashMap<String, Object> login = u.getJSONResultLogin("{\"Table\":[{\"SM_USERID\":\"5\",\"SM_UNAME\":\"王\"}]}");
        assertEquals(5, login.get("SM_USERID"));
        assertEquals("王", login.get("SM_UNAME"));
        assertEquals("", login.get("SM_TEL"));
        assertTrue(u.getJSONResultLogin("{}").isEmpty());
        // Both an empty object and a plain-text reply give an empty map.
        assertTrue(u.getJSONResultLogin("用户名已存在").isEmpty());

        HashMap<String, Object> reg = u.getJSONResultReg("{\"Table\":[{\"SM_USERID\":3}]}");
        assertEquals(3, reg.get("SM_USERID"));
        assertEquals("", reg.get("SM_MAIL"));
        assertTrue(u.getJSONResultReg("{\"Table\":[]}").isEmpty());
        // Register differs from login here: non-JSON text gives null instead of an empty map.
        assertNull(u.getJSONResultReg("用户名已存在"));

        // The expected text is built from the same millis in the JVM default zone, so the +0800
        // suffix does not shift it and the check holds in any zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1500000000000L);
        String row = "{\"Table\":[{\"SM_CASEID\":4,\"SM_FINDTIME\":\"/Date(1500000000000+0800)/\",\"SM_TITLE\":\"路灯\"}]}";
        // The three list parsers must treat the same row alike: numbers kept, time formatted,
        // missing CASESTA filled with an empty string.
        List<Function<String, ArrayList<HashMap<String, Object>>>> cases = Arrays.asList(
                u::getJSONResultChuZhiQingKuang, u::getJSONResultManYiDu, u::getJSONResultLiShi);
        for (Function<String, ArrayList<HashMap<String, Object>>> parse : cases) {
            HashMap<String, Object> c = parse.apply(row).get(0);
            assertEquals(4, c.get("SM_CASEID"));
            assertEquals(time, c.get("SM_FINDTIME"));
            assertEquals("路灯", c.get("SM_TITLE"));
            assertEquals("", c.get("CASESTA"));
            assertTrue(parse.apply("{}").isEmpty());
        }
        HashMap<String, Object> step = u.getJSONResultCaseDetail("{\"Table\":[{\"NTIME\":\"/Date(1500000000000+0800)/\"}]}").get(0);
        assertEquals(time, step.get("NTIME"));
        assertEquals("", step.get("CONTENT"));
        assertTrue(u.getJSONResultCaseDetail("{}").isEmpty());
        // The missing NUM is filled with 0, not an empty string.
        assertEquals(0, u.getJSONResultYouXiuShiMin("{\"Table\":[{\"SM_UNAME\":\"王\"}]}").get(0).get("NUM"));
        assertTrue(u.getJSONResultYouXiuShiMin("{}").isEmpty());
    }

    interface Unknown {
        /**
         * The service answers a method it does not know with HTTP 500, as failOn's comment states.
         */
        @GET("sm_nosuchmethod")
        Call<List<UpdataPwdBean>> call();
    }

    /** Sends a call that the service answers with HTTP 500 through a CallbackCommon on the activity. */
    static Dialog failOn(Activity activity, boolean handled) throws Exception {
        // Comparing the latest dialog before and after tells whether this call showed a new one;
        // null means it did not.
        Dialog before = ShadowDialog.getLatestDialog();
        // An array so the anonymous listener can set the flag.
        boolean[] failed = {false};
        CallbackCommon<List<UpdataPwdBean>> callback = new CallbackCommon<>(activity);
        callback.setOnHttpResultListener(new OnHttpResultListener<List<UpdataPwdBean>>() {
            public void onResponse(Call<List<UpdataPwdBean>> call, List<UpdataPwdBean> result) {
                throw new AssertionError("answered");
            }

            public boolean onFailure(Call<List<UpdataPwdBean>> call, List<UpdataPwdBean> result, Throwable err) {
                failed[0] = true;
                // true tells CallbackCommon the listener handled the error itself.
                return handled;
            }
        });
        RETROFIT.create(Unknown.class).call().enqueue(callback);
        // enqueue is asynchronous, so the test polls until onFailure has run.
        TestSupport.waitFor(() -> failed[0]);
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    /** CallbackCommon on an HTTP error: 请检查网络状态 unless the listener handles it; its dismissal finishes only the launcher. */
    @Test
    public void httpErrorShowsNetworkDialogThatClosesLauncher() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A handled error shows no dialog.
        assertNull(failOn(login, true));
        AlertDialog dialog = (AlertDialog) failOn(login, false);
        assertEquals("请检查网络状态", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the network dialog leaves LoginActivity open.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        dialog = (AlertDialog) failOn(launcher, false);
        // On the launcher, it is only the dismissal that finishes the activity.
        assertFalse(launcher.isFinishing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }
}
