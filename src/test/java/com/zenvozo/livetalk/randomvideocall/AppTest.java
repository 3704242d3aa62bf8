/*
 * Robolectric tests that run the activities against the in-memory ApiServer on the port of
 * Constant.BasicUrl, so each request is a real HTTP call. A test prepares users through the API or
 * through the screens. It then checks the next started activity, toasts, dialogs and the user_name
 * preferences. Answers may arrive after the click, so waitFor polls while idling the main looper,
 * and started waits for each activity start.
 */
package com.zenvozo.livetalk.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvozo.livetalk.randomvideocall.activities.*;
import com.zenvozo.livetalk.randomvideocall.libGlobalClass.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so this file starts empty. The activities
     * open the same file by name.
     */
    SharedPreferences pref = app.getSharedPreferences("user_name", Context.MODE_PRIVATE);

    /**
     * The server is static and outlives a single test. Later tests get BindException and reuse the
     * server already listening, so clearing users is what separates tests. Ids and uploaded files
     * keep accumulating.
     */
    @Before
    public void startServer() throws Exception {
        try {
            ApiServer.start(URI.create(Constant.BasicUrl).getPort());
        } catch (BindException alreadyRunning) {
        }
        ApiServer.users.clear();
    }

    /**
     * A 404 makes openStream throw, which fails the test.
     */
    static JSONObject get(String path) throws Exception {
        return new JSONObject(new String(new URL(Constant.BasicUrl + path).openStream().readAllBytes(), "UTF-8"));
    }

    /**
     * Each round advances the main looper by 10 ms to run due callbacks and sleeps 10 ms of real
     * time. After 10 s the assert fails.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Waits until some start is queued, then removes it and checks its class. Each call therefore
     * consumes exactly one start, in the order the starts happened.
     */
    Intent started(Class<? extends Activity> screen) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // a user with an open session, made through the server's API
    static String online(String name) throws Exception {
        // new_user.php takes a fresh id from the server's counter. update_user.php then opens the
        // session that find_user.php looks for.
        String id = get("new_user.php?username=" + name).getString("user_id");
        get("update_user.php?user_id=" + id);
        return id;
    }

    /**
     * Keeps what LoginActivity keeps after new_user.php, with an empty picture and no SessionID.
     */
    String signIn(String name) throws Exception {
        String id = online(name);
        pref.edit().putString("UserId", id).putString("username", name).putString("userprofile", "").commit();
        return id;
    }

    /**
     * Signs up through the button. A second LoginActivity then finds the kept UserId and skips the
     * button. It must get a different SessionID, because update_user.php draws a new one on every
     * call.
     */
    @Test
    public void signUpKeepsTheUserAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.username)).setText("Ann Lee");
        login.findViewById(R.id.start).performClick();
        started(HomeActivity.class);
        assertEquals("Ann Lee", pref.getString("username", ""));
        String session = pref.getString("SessionID", "");
        assertTrue(ApiServer.users.containsKey(pref.getString("UserId", "")));

        Robolectric.setupActivity(LoginActivity.class);
        started(HomeActivity.class);
        assertNotEquals(session, pref.getString("SessionID", ""));
    }

    /**
     * For id 999 the server answers status 0 with msg "Unknown user". The toast and the emptied
     * UserId show that the preferences were reset.
     */
    @Test
    public void aKeptUserTheServerDoesNotKnowSignsUpAgain() throws Exception {
        pref.edit().putString("UserId", "999").commit();
        Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pref.getString("UserId", ""));
    }

    /**
     * HomeActivity does not finish on a click, so one instance serves both clicks.
     */
    @Test
    public void homeOpensTheSearchAndTheProfile() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.find).performClick();
        started(OpponentsActivity.class);
        home.findViewById(R.id.editprofile).performClick();
        started(UpdatePrifileActivity.class);
    }

    /**
     * Sent unescaped in a query, '&' would cut the name to "Tom ". The exact match on the server
     * and in the preferences therefore checks the encoding.
     */
    @Test
    public void savingTheNameChangesItOnTheServer() throws Exception {
        String id = signIn("ann");
        UpdatePrifileActivity profile = Robolectric.setupActivity(UpdatePrifileActivity.class);
        ((TextView) profile.findViewById(R.id.username)).setText("Tom & Jerry");
        profile.findViewById(R.id.start).performClick();
        started(HomeActivity.class);
        assertEquals("Tom & Jerry", ApiServer.users.get(id)[0]);
        assertEquals("Tom & Jerry", pref.getString("username", ""));
    }

    @Test
    public void aSaveThatFailsOrGetsAnAnswerItCannotReadClosesTheProgressAndSaysSo() throws Exception {
        String id = signIn("ann");
        UpdatePrifileActivity profile = Robolectric.setupActivity(UpdatePrifileActivity.class);
        profile.findViewById(R.id.start).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        started(HomeActivity.class);
        // an answer without the user's fields, and a page the server does not serve
        for (String request : new String[]{"find_user.php?user_id=" + id, "missing.php"}) {
            progress.show();
            ShadowToast.reset();
            new WebAPIHelper(Constant.EDIT_USER, profile, true).callRequest(request);
            waitFor(() -> !progress.isShowing());
            assertEquals("Something went wrong, try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void savingAPickedPictureUploadsItAndShowsItNextTime() throws Exception {
        signIn("ann");
        UpdatePrifileActivity profile = Robolectric.setupActivity(UpdatePrifileActivity.class);
        profile.findViewById(R.id.imageView).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/picked/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        profile.findViewById(R.id.start).performClick();
        started(HomeActivity.class);
        String url = pref.getString("userprofile", "");
        assertTrue(url, url.startsWith(Constant.BasicUrl + "uploads/"));

        // Querying this authority makes Robolectric's resolver create the provider registered
        // under it, before the next screen loads the picture.
        app.getContentResolver().getType(Uri.parse("content://" + app.getPackageName() + ".com.squareup.picasso"));
        ImageView shown = Robolectric.setupActivity(UpdatePrifileActivity.class).findViewById(R.id.imageView);
        waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
    }

    /**
     * The name 'ann' shows as the capital A. With the kept username emptied, a new screen shows an
     * empty letter. Back is then clicked on the first screen, which must open HomeActivity.
     */
    @Test
    public void withoutAPictureTheFirstLetterShowsAndBackGoesHome() throws Exception {
        signIn("ann");
        UpdatePrifileActivity profile = Robolectric.setupActivity(UpdatePrifileActivity.class);
        TextView letter = profile.findViewById(R.id.pofiletext);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("A", letter.getText().toString());
        assertEquals(1, ((LinearLayout) profile.findViewById(R.id.linear_add)).getChildCount());
        pref.edit().putString("username", "").commit();
        letter = Robolectric.setupActivity(UpdatePrifileActivity.class).findViewById(R.id.pofiletext);
        assertEquals("", letter.getText().toString());
        profile.findViewById(R.id.backbutton).performClick();
        started(HomeActivity.class);
    }

    @Test
    public void theLayoutsFontComesFromAssets() throws Exception {
        signIn("ann");
        UpdatePrifileActivity profile = Robolectric.setupActivity(UpdatePrifileActivity.class);
        TextView text = profile.findViewById(R.id.start);
        TextView edit = profile.findViewById(R.id.username);
        Typeface font = Typeface.createFromAsset(app.getAssets(), "fonts/DejaVuSans.ttf");
        assertEquals(font, text.getTypeface());
        assertEquals(font, edit.getTypeface());
    }

    /**
     * signIn also opens ann's session, so ann is matched with Bob. The call screen is built from
     * the started intent, so the extra is checked. Ending the call closes ann's session, after
     * which Bob finds nobody and gets status 0.
     */
    @Test
    public void aPartnerWithASessionIsFoundAndTheCallEnds() throws Exception {
        String partner = online("Bob");
        signIn("ann");
        Robolectric.setupActivity(OpponentsActivity.class);
        Intent call = started(CallActivity.class);
        CallActivity callActivity = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        assertEquals("Bob", ((TextView) callActivity.findViewById(R.id.other_username)).getText().toString());

        callActivity.findViewById(R.id.end).performClick();
        started(HomeActivity.class);
        waitFor(() -> "Session Closed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", get("find_user.php?user_id=" + partner).getString("status"));
    }

    /**
     * Only ann has a session, so find_user.php answers status 0 and its msg shows on the way home.
     */
    @Test
    public void withNobodyOnlineTheServersMessageShows() throws Exception {
        signIn("ann");
        Robolectric.setupActivity(OpponentsActivity.class);
        started(HomeActivity.class);
        assertEquals("Nobody else is online, try again later", ShadowToast.getTextOfLatestToast());
    }
}
