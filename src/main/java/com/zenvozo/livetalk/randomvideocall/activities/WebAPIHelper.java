/*
 * Sends one GET request to the app's server and hands the parsed JSON reply to the screen that
 * created the helper. Each constructor stores one caller, plus that caller's progress dialog for
 * the login, opponent and profile screens. In onSuccess, requestNumber then picks which keys are
 * read and which caller method receives the DataContainer. A failed request, or a reply missing an
 * expected key, goes to failed, which closes the caller's dialog with a toast. Every completed
 * success or failure also runs dissmissDialog. The callers shown create a new helper for each
 * request.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvozo.livetalk.randomvideocall.fragments.VideoConversationFragment;
import com.zenvozo.livetalk.randomvideocall.libGlobalClass.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class WebAPIHelper{
    private PopupWindow popupWindow;
    LayoutInflater layoutInflater;
    boolean loadingMessage = false;
    /**
     * Picks the onSuccess branch, so it must match the constructor used: each branch calls only
     * the caller field that its constructor sets.
     */
    int requestNumber;
    LoginActivity listUsersActivity;
    OpponentsActivity listOpponentActivity;
    CallActivity listCallActivity;
    UpdatePrifileActivity listUpdateActivity;
    VideoConversationFragment listConversationFragment;
    VideoConversationFragment videoConversationFragment;
    CallActivity callActivity;
    Activity activity;
    AlertDialog progressDialog; // the caller's, shown while the request runs

    /**
     * No dialog is stored here or in the fragment constructor, so failed shows nothing for these
     * requests.
     */
    public WebAPIHelper(int requestNumber, CallActivity listCallActivity, boolean loadingMessage) {
        this.requestNumber = requestNumber;
        this.listCallActivity = listCallActivity;
        this.loadingMessage = loadingMessage;
    }

    public WebAPIHelper(int requestNumber, LoginActivity listUsersActivity, boolean loadingMessage) {
        this.requestNumber = requestNumber;
        this.listUsersActivity = listUsersActivity;
        // The dialog reference is copied at construction, so the caller must already have created
        // it.
        this.progressDialog = listUsersActivity.progressDialog;
        this.loadingMessage = loadingMessage;
        layoutInflater = (LayoutInflater) listUsersActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WebAPIHelper(int requestNumber, OpponentsActivity listOpponentActivity, boolean loadingMessage) {
        this.requestNumber = requestNumber;
        this.listOpponentActivity = listOpponentActivity;
        this.progressDialog = listOpponentActivity.progressDialog;
        this.loadingMessage = loadingMessage;
    }

    public WebAPIHelper(int requestNumber, UpdatePrifileActivity listUpdateActivity, boolean loadingMessage) {
        this.requestNumber = requestNumber;
        this.listUpdateActivity = listUpdateActivity;
        this.progressDialog = listUpdateActivity.progressDialog;
        this.loadingMessage = loadingMessage;
        layoutInflater = (LayoutInflater) listUpdateActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WebAPIHelper(int requestNumber, VideoConversationFragment listConversationFragment, boolean loadingMessage) {
        this.requestNumber = requestNumber;
        this.listConversationFragment = listConversationFragment;
        this.loadingMessage = loadingMessage;
    }

    public void callRequest(String url) {
        System.out.println(url);
        AsyncHttpClient client = new AsyncHttpClient();
        // Sets a 45000 ms timeout, so a request with no answer within 45 seconds ends in
        // onFailure.
        client.setTimeout(45000);
        // With encoding off, the path is sent as given and callers must encode query values
        // themselves. Only spaces are patched below: "name=a b" becomes "name=a%20b".
        client.setURLEncodingEnabled(false);
        client.get(Constant.BasicUrl + url.replace(" ", "%20"), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                dissmissDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Each branch tests requestNumber on its own. getString throws JSONException when
                // a key is absent, so any missing field ends in the catch and failed rather than
                // in a partial callback.
                try {
                    if (requestNumber == Constant.NEW_USER) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for new user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        System.out.println("Status" + jObject.getString("status"));
                        d.status = jObject.getString("status");
                        d.user_id = jObject.getString("user_id");
                        d.username = jObject.getString("username");
                        d.gender = jObject.getString("gender");
                        d.age = jObject.getString("age");
                        d.profile = jObject.getString("profile");
                        d.msg = jObject.getString("msg");
                        // NEW_USER replies carry gender and age. UPDATE_USER below carries
                        // SessionID instead, and both go to the login screen.
                        listUsersActivity.setResponse(requestNumber, d);
                    }
                    if (requestNumber == Constant.UPDATE_USER) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for new user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                        d.user_id = jObject.getString("user_id");
                        d.username = jObject.getString("username");
                        d.profile = jObject.getString("profile");
                        d.SessionID = jObject.getString("SessionID");
                        d.msg = jObject.getString("msg");
                        listUsersActivity.setResponseUpdate(requestNumber, d);
                    }
                    if (requestNumber == Constant.EDIT_USER) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for new user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                        d.user_id = jObject.getString("user_id");
                        d.username = jObject.getString("username");
                        d.profile = jObject.getString("profile");
                        d.msg = jObject.getString("msg");
                        listUpdateActivity.setResponseUpdate(requestNumber, d);
                    }
                    // For UPDATE_SESSION the reply is only parsed here; a missing status, user_id
                    // or msg leads to failed.
                    if (requestNumber == Constant.UPDATE_SESSION) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response in update session" + new String(responseBody, "UTF-8"));
                        System.out.println("response=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                        d.user_id = jObject.getString("user_id");
                        d.msg = jObject.getString("msg");
                    }

                    // find another user to talk to
                    if (requestNumber == 54) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");

                        // Status "1" means a match and carries the other user's fields, and "0"
                        // carries only msg. Any other status forwards a container with only status
                        // set.
                        if (jObject.getString("status").equals("1")) {
                            d.other_user_id = jObject.getString("other_user_id");
                            d.other_session_id = jObject.getString("other_session_id");
                            d.other_profile = jObject.getString("other_profile");
                            d.other_username = jObject.getString("other_username");
                            d.other_age = jObject.getString("other_age");
                            d.other_gender = jObject.getString("other_gender");
                        }
                        if (jObject.getString("status").equals("0")) {
                            d.msg = jObject.getString("msg");
                        }
                        // The opponent screen gets the container in every status case and decides
                        // from status.
                        listOpponentActivity.setResponseFindOtherUser(requestNumber, d);

                    }
                    if (requestNumber == 55) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                    }
                    if (requestNumber == 56) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                    }
                    if (requestNumber == 57) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                        d.user_id = jObject.getString("user_id");
                        d.msg = jObject.getString("msg");
                        // A closed session is reported only for status "1", using the call screen
                        // as the toast context.
                        if (d.status.equals("1")) {
                            Toast.makeText(listCallActivity, "Session Closed", Toast.LENGTH_LONG).show();

                        }
                    }
                    if (requestNumber == 58) {
                        String t = new String(responseBody, "UTF-8");
                        System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                        JSONObject jObject = new JSONObject(t);
                        DataContainer d = new DataContainer();
                        d.status = jObject.getString("status");
                        d.user_id = jObject.getString("user_id");
                        d.msg = jObject.getString("msg");
                    }

                } catch (Exception e) {
                    // Also reached through a NullPointerException when requestNumber doesn't match
                    // the caller field set by the constructor.
                    System.out.println(e.toString());
                    failed();
                } finally {
                    // Runs after the callback and after failed, so the popup is closed even when
                    // the caller's handler throws.
                    dissmissDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // Network errors, non-2xx statuses and timeouts arrive here.
                dissmissDialog();
                failed();
            }
        });
    }

    // the request failed or its answer could not be read: the caller gets no response, so close its dialog here
    void failed() {
        // The toast appears only while the dialog is still open. A caller that already dismissed
        // it gets no message, and a second call does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Toast.makeText(progressDialog.getContext(), "Something went wrong, try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Can run more than once: the field is cleared after dismissing, and also when dismiss throws,
     * so later calls see null and return.
     */
    public void dissmissDialog() {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }

        } catch (Exception e) {
            popupWindow = null;
        }
    }
}
