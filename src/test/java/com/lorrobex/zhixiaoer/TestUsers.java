package com.lorrobex.zhixiaoer;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetPhoneCheckCodeRequest;
import com.lorrobex.zhixiaoer.volleyinterface.RegisterUserRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UploadSchrollInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UserLoginRequest;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/** Registers and logs in users through the app's own request classes. */
public final class TestUsers {

    /**
     * No instances; only the static helpers are used.
     */
    private TestUsers() {
    }

    /** Sends a request and waits for its reply; returns the reply, or throws on a network error. */
    public static JSONObject send(java.util.function.Function<BaseSendRequest.RequestResultCallback, BaseSendRequest> make)
            throws Exception {
        // Holds either the JSONObject or the VolleyError. Null means no reply yet, which is the
        // condition waitFor polls on.
        AtomicReference<Object> reply = new AtomicReference<>();
        BaseSendRequest request = make.apply(new BaseSendRequest.RequestResultCallback() {
            @Override
            public void sendRequestResult(JSONObject object) {
                reply.set(object);
            }

            @Override
            public void sendVolleyError(VolleyError error) {
                reply.set(error);
            }
        });
        request.startSendRequest();
        // Blocks until one of the two callbacks has stored something.
        TestBackend.waitFor(() -> reply.get() != null);
        // A network error fails the test here instead of failing later as a ClassCastException on
        // the cast below.
        if (reply.get() instanceof VolleyError) {
            throw new AssertionError("network error", (VolleyError) reply.get());
        }
        return (JSONObject) reply.get();
    }

    /** A phone number no other test uses, so tests share the stand-in without resetting it. */
    public static String newTel() {
        // Math.random() is below 1, so the suffix has at most eight digits, and %08d zero-pads
        // shorter ones. For example, 0.0123 gives 1230000, which becomes "13901230000". Two tests
        // can still draw the same number, but it is unlikely.
        return "139" + String.format("%08d", (long) (Math.random() * 1e8));
    }

    /**
     * A code must have been requested for tel before this reads it back from the backend.
     */
    public static String smsCode(String tel) throws Exception {
        return new JSONObject(TestBackend.call("GET", "_stub/sms?tel=" + tel)).getString("code");
    }

    /** Registers tel/password with a real SMS code from the stand-in's inbox. */
    public static void register(String tel, String password, String inviteCode) throws Exception {
        // The code request has to come first so the backend holds a code for tel when smsCode
        // reads it.
        send(cb -> new GetPhoneCheckCodeRequest(tel, "0", cb));
        String code = smsCode(tel);
        // The password is passed twice because the request carries both the password and its
        // repeat.
        JSONObject reply = send(cb -> new RegisterUserRequest(tel, code, password, password, inviteCode, cb));
        if (reply.getInt("code") != 0) {
            throw new AssertionError("register failed: " + reply);
        }
    }

    /** Registers and logs in as the app's LoginActivity does. */
    public static void registerAndLogin(String tel, String password) throws Exception {
        register(tel, password, null);
        login(tel, password);
    }

    /**
     * Saves the logged-in user's basic info as FinishBaseInfoActivity sends it, with the stand-in's
     * seed college and academy.
     */
    public static void finishBaseInfo(String alias, String entryYear) throws Exception {
        JSONObject reply = send(cb -> new UploadSchrollInfoRequest("男", alias, "1001", "100101", entryYear, cb));
        if (reply.getInt("code") != 0) {
            throw new AssertionError("basic info refused: " + reply);
        }
    }

    public static void login(String tel, String password) throws Exception {
        JSONObject reply = send(cb -> new UserLoginRequest(tel, password, cb));
        // Records the user from the login reply and clears the logged-out flag. Without the flag
        // change, a logout earlier in the same process would still count.
        UserBaseInfo.currentUser().login(CommonParserHttpResponse.parseLoginResulte(reply), tel, password);
        ImportDataPrefs.get(ZhiXiaoErApp.getInstance()).setUserIsLogOut(false);
    }
}
