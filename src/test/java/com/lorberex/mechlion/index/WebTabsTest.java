/*
 * Drives MainActivity under Robolectric against TestBackend, signed in as a seeded user whose
 * token each test compares with what the tab pages receive. The helpers act as the page side: call
 * sends a bridge request and drains the main looper so the native answer arrives, loaded replays a
 * finished page load with history, sent reads what native code pushed to a page, and started
 * drains launched intents past permission prompts. The tool, message and person pages exist only
 * after their tab views are clicked, so tests call tabs before touching them.
 */
package com.lorberex.mechlion.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.base.activity.WebActivity;
import com.lorberex.mechlion.order.OrderDetailActivity;
import com.lorberex.mechlion.reservation.ReservationActivity;
import com.lorberex.mechlion.user.LoginActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.map.SimpleOnTrackListener;

import org.greenrobot.eventbus.EventBus;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's web tabs: what the pages ask of the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        // Started before signIn, which talks to this backend.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Kept so later assertions can compare the Authorization value that the bridge hands out;
        // it is empty if the key is missing.
        token = TestBackend.signIn(app, "13800000000").getString("Authorization", "");
    }

    private MainActivity open() {
        // setup drives create, start and resume, so fragment1 and its page already exist when open
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the page hears back from a native handler. */
    private static String call(BridgeWebView page, String handler, String data) {
        // A one-slot array lets the anonymous callback write the answer; it stays null when the
        // handler never answers.
        final String[] answer = {null};
        // callFromPage reports whether a handler of that name accepted the call, and the handler
        // name becomes the failure message.
        assertTrue(handler, page.callFromPage(handler, data, new CallBackFunction() {
            @Override
            public void onCallBack(String a) {
                answer[0] = a;
            }
        }));
        // Answers may be posted to the main thread, so the looper is drained before the slot is
        // read.
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    /** The page at url loads completely, as the web host would serve it. */
    private static void loaded(BridgeWebView page, String url) {
        // Set before loadUrl so that this load fires the client's page-started and page-finished
        // callbacks as a success.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(url);
        // Recording the URL in history is what lets a later back press find an earlier entry.
        shadowOf(page).pushEntryToHistory(url);
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the activity started, passing over the permission requests. */
    private static Intent started(Activity activity) {
        // Each call consumes one queued intent, so a test that expects two screens calls started
        // twice; null means nothing else was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Returns the data of the last native-to-page call with this handler name, because later
     * matches overwrite earlier ones, or null if there was none.
     */
    private static String sent(BridgeWebView page, String handler) {
        String data = null;
        for (BridgeWebView.NativeCall c : page.calledHandlers) {
            if (c.handlerName.equals(handler)) {
                data = c.data;
            }
        }
        return data;
    }

    @Test
    public void pageSharesTheNativeSession() {
        MainActivity main = open();
        BridgeWebView home = main.fragment1.web_business;
        // The page reads the same token that sign-in stored, and a set followed by a get checks
        // that the introduction text round-trips through the native side.
        assertEquals(token, call(home, "getAuthorization", ""));
        assertEquals("机修狮", call(home, "setIntroduction", "机修狮"));
        assertEquals("机修狮", call(home, "getIntroduction", ""));
        // The answer is the string "false", not an empty string or null.
        assertEquals("false", call(home, "testVideoUrl", ""));

        // The tool tab's page exists only after its tab is clicked and the looper is idled.
        main.findViewById(R.id.ll_tab2).performClick();
        ShadowLooper.idleMainLooper();
        BridgeWebView tool = main.fragment2.web_business;
        // A "finish" event while a token is stored sends loginSucceed with that token to every
        // open page, and the tool page is also told to reload.
        EventBus.getDefault().post("finish");
        assertEquals(token, sent(home, "loginSucceed"));
        assertEquals(token, sent(tool, "loginSucceed"));
        assertEquals("", sent(tool, "reloadApp"));

        // With the stored user cleared, the same event becomes a logout notice, and the token
        // reads as empty.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        EventBus.getDefault().post("finish");
        assertEquals("", sent(tool, "logoutSucceed"));
        assertEquals("", call(tool, "getAuthorization", ""));
    }

    @Test
    public void shadeSplashAndTabBarFollowThePage() {
        MainActivity main = open();
        BridgeWebView home = main.fragment1.web_business;
        View start = main.findViewById(R.id.start), shade = main.findViewById(R.id.colorshow);
        View bar = main.findViewById(R.id.ll_botom);
        // The splash covers the screen until the home page reports a finished load.
        assertEquals(View.VISIBLE, start.getVisibility());
        loaded(home, home.getUrl());
        assertEquals(View.GONE, start.getVisibility());

        // The tab bar starts hidden, and the pages decide when it shows.
        assertEquals(View.GONE, bar.getVisibility());
        call(home, "showTabbar", "");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Switching to the message tab hides home, and the message page loads its own address
        // under WEB_URL.
        main.findViewById(R.id.ll_tab3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.fragment3.isVisible());
        assertFalse(main.fragment1.isVisible());
        assertEquals(HttpUtils.WEB_URL + "messageindex", shadowOf(main.fragment3.web_business).getLastLoadedUrl());
        // Any tab's page can hide the shared bar, not only the page that showed it.
        call(main.fragment3.web_business, "hiddenTabbar", "");
        assertEquals(View.GONE, bar.getVisibility());

        // With tabClick "true" the shade accepts taps; a tap hides it and sends appShadeHide to
        // the page with empty data.
        call(home, "shadeShow", "{\"tabClick\":\"true\"}");
        assertEquals(View.VISIBLE, shade.getVisibility());
        shade.performClick();
        assertEquals(View.GONE, shade.getVisibility());
        assertEquals("", sent(home, "appShadeHide"));
        // With tabClick "false" the shade is disabled, so only the page's own shadeHide call
        // removes it.
        call(home, "shadeShow", "{\"tabClick\":\"false\"}");
        assertFalse(shade.isEnabled());
        call(home, "shadeHide", "");
        assertEquals(View.GONE, shade.getVisibility());
    }

    @Test
    public void backGoesBackInTheCurrentTabsPage() {
        MainActivity main = open();
        main.findViewById(R.id.ll_tab4).performClick();
        ShadowLooper.idleMainLooper();
        BridgeWebView person = main.fragment4.web_business;
        // Two loads give the person page a history of person followed by favorite.
        loaded(person, person.getUrl());
        loaded(person, HttpUtils.WEB_URL + "favorite");
        // The back key first goes back in the page's history, so the activity stays open and no
        // exit toast appears.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HttpUtils.WEB_URL + "person", person.getUrl());
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // On the first page, a back press shows the exit toast instead of finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOpensReservationAndLogin() {
        MainActivity main = open();
        main.findViewById(R.id.ll_tab2).performClick();
        ShadowLooper.idleMainLooper();
        BridgeWebView tool = main.fragment2.web_business;
        // The sendType value from the page is passed on as the "type" extra of the reservation
        // screen.
        call(tool, "pushAppointmentSerivePage", "{\"sendType\":\"2\"}");
        Intent next = started(main);
        assertEquals(ReservationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));

        // login takes no data and opens the log-in screen.
        call(tool, "login", "");
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void telLinkDials() {
        MainActivity main = open();
        BridgeWebView home = main.fragment1.web_business;
        // Returning true means the WebView does not load the tel: address itself; the app opens
        // the dialler with the same URI instead.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "tel:0571-88886666"));
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());

        // an address that merely holds the letters "tel" is loaded in the page
        for (BridgeWebView page : tabs(main)) {
            assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, HttpUtils.WEB_URL + "hotel"));
        }
        // The dial intent was already consumed above, so null here shows that none of the three
        // hotel loads started anything.
        assertNull(started(main));
    }

    /** The home, tool and person tabs' pages, each tab opened once. */
    private static BridgeWebView[] tabs(MainActivity main) {
        // Only tabs 2 and 4 are clicked: the home tab exists from the start, and tab 3 is left
        // out.
        main.findViewById(R.id.ll_tab2).performClick();
        main.findViewById(R.id.ll_tab4).performClick();
        // A single idle lets both fragment transactions commit.
        ShadowLooper.idleMainLooper();
        return new BridgeWebView[]{main.fragment1.web_business, main.fragment2.web_business, main.fragment4.web_business};
    }

    @Test
    public void onlyTheShopsPagesGetTheToken() {
        for (BridgeWebView page : tabs(open())) {
            // A page from another host gets an empty token, and the same page under WEB_URL gets
            // the real one, so the check follows each page's current URL.
            loaded(page, "https://example.com/");
            assertEquals("", call(page, "getAuthorization", ""));
            loaded(page, HttpUtils.WEB_URL + "car");
            assertEquals(token, call(page, "getAuthorization", ""));
        }
    }

    @Test
    public void preloadAndCacheAddressesWithoutAQuery() {
        BridgeWebView[] pages = tabs(open());
        String css = HttpUtils.WEB_URL + "saveout/app.css";
        for (BridgeWebView page : pages) {
            WebViewClient client = shadowOf(page).getWebViewClient();
            // no such script among the app's assets: the page fetches it, not its name as a script
            assertNull(client.shouldInterceptRequest(page, HttpUtils.WEB_URL + "saveassets/vendor.js?v=1"));
            assertNull(client.shouldInterceptRequest(page, HttpUtils.WEB_URL + "saveassets/vendor.js"));
            // The result is ignored here; each page requests the stylesheet once first.
            client.shouldInterceptRequest(page, css);
        }
        // After those requests, the home page's client answers the stylesheet with a response of
        // its own (non-null).
        assertTrue(shadowOf(pages[0]).getWebViewClient().shouldInterceptRequest(pages[0], css) != null);
    }

    @Test
    public void tabsLeaveTheEventBusWithTheScreen() {
        // The controller is kept so the screen can later be driven to destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tabs(screen.get());
        // After destroy, none of the three tab fragments created by tabs may stay registered with
        // the default EventBus.
        MainActivity main = screen.pause().stop().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(main.fragment1));
        assertFalse(EventBus.getDefault().isRegistered(main.fragment2));
        assertFalse(EventBus.getDefault().isRegistered(main.fragment4));
    }

    @Test
    public void pushedSalesPageOpensTheCarPage() {
        String url = HttpUtils.WEB_URL + "car";
        Bundle notice = new Bundle();
        notice.putString("salesInfoUrl", url);
        // The notice bundle and the top-level salesInfoUrl extra both carry the car address.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("notice", notice).putExtra("salesInfoUrl", url)).setup().get();
        // Opening from the notice still leaves the home tab showing.
        assertTrue(main.fragment1.isVisible());
        BridgeWebView[] pages = tabs(main);
        // A posted Intent carrying salesInfoUrl makes every open tab load that address with
        // ?isPushflag=true appended.
        EventBus.getDefault().post(new Intent().putExtra("salesInfoUrl", url));
        for (BridgeWebView page : pages) {
            assertEquals(url + "?isPushflag=true", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void webActivityShowsTheNamedPage() {
        String url = HttpUtils.WEB_URL + "release";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("salesInfoUrl", url)).setup().get();
        // WebActivity loads the address from its salesInfoUrl extra into web_view unchanged.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void tabReportsTheUserAsATrackTerminalTheOwnerFinds() throws Exception {
        // Signs in as a second seeded user, whose id is the terminal name the owner side looks up.
        String id = TestBackend.signIn(app, "15800000013").getString("id", "");
        // Location, camera and storage permissions are granted up front, so no permission prompt
        // holds back the app's location work.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1552);
        fix.setTime(System.currentTimeMillis());
        // One fix stamped with the current time; the owner's query below must find exactly these
        // coordinates as the latest point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // the owner's side (CheZhuActivity) looks the terminal up by the repairman's id
        final AMapTrackClient owner = new AMapTrackClient(app);
        final Point[] seen = {null};
        // The lookup has two steps: the terminal id from its name, then that terminal's latest
        // point, and the second request is made inside the first callback.
        owner.queryTerminal(new QueryTerminalRequest(9111, id), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse r) {
                owner.queryLatestPoint(new LatestPointRequest(9111, r.getTid()), new SimpleOnTrackListener() {
                    @Override
                    public void onLatestPointCallback(LatestPointResponse p) {
                        seen[0] = p.getLatestPoint().getPoint();
                    }
                });
            }
        });
        // A single idle must run both callbacks, or seen[0] stays null and the assertions below
        // fail.
        ShadowLooper.idleMainLooper();
        // A tolerance of 1e-6 degrees means the point is stored as it was sent.
        assertEquals(30.2741, seen[0].getLat(), 1e-6);
        assertEquals(120.1552, seen[0].getLng(), 1e-6);
    }

    @Test
    public void pushStartsAfterConsentAndItsNotificationOpensTheOrder() {
        // Without the consent flag push is not set up, so opening a notification starts nothing.
        JPushInterface.deliverNotificationOpened(app, "{\"regId\":\"1\"}");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        // the user consents; on the app's next start push is initialised
        app.getSharedPreferences("acceptIsOK", Context.MODE_PRIVATE).edit().putBoolean("acceptIsOK", true).commit();
        app.onCreate();
        // A non-empty registration id shows that push was initialised by that onCreate.
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        JPushInterface.deliverNotificationOpened(app, "{\"regId\":\"1\"}");
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // MainActivity forwards the notification's regId, "1", as the order_Id extra of the order
        // detail screen.
        Intent order = started(main);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("order_Id"));
    }

    @Test
    public void noticeOpensTheOrderForADiagnosticianAndNothingWithoutAnOrder() throws Exception {
        // Signed in as this diagnostician account, a notice with regId "3" opens that order's
        // detail with flag "false".
        TestBackend.signIn(app, "13500000006");
        Bundle notice = new Bundle();
        notice.putString("regId", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("notice", notice)).setup().get();
        Intent order = started(main);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("false", order.getStringExtra("flag"));
        // Building the detail screen from that intent checks that it can set up with what the
        // notice passed.
        Robolectric.buildActivity(OrderDetailActivity.class, order).setup();

        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("notice", new Bundle())).setup().get();
        // A notice bundle without a regId starts no screen.
        assertNull(started(main));
    }

    @Test
    public void shareCarGoesThroughTheBoardToWeChat() throws Exception {
        // The share SDK checks the installed package's signature, and reading its expected value
        // by reflection lets the package installed below pass that check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        MainActivity main = open();
        String url = HttpUtils.WEB_URL + "car?id=1";
        // content is null and imgUrl is empty, yet the share is still built, and the null content
        // becomes an empty description.
        call(main.fragment1.web_business, "shareCar",
                "{\"title\":\"三一SY75C\",\"content\":null,\"url\":\"" + url + "\",\"imgUrl\":\"\"}");
        // The share board appears asynchronously, so the test polls until a dialog exists.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信", board.getItems()[0]);
        board.clickOnItem(0);

        Intent req = started(main);
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("三一SY75C", req.getStringExtra("_wxobject_title"));
        assertEquals("", req.getStringExtra("_wxobject_description"));
        assertEquals(url, req.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The thumbnail may be at most 32 * 1024 = 32768 bytes.
        assertTrue(req.getByteArrayExtra("_wxobject_thumbdata").length <= 32 * 1024);
    }

    @Test
    public void getCityAnswersTheLastFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider enabled, simulated fixes are delivered to listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final MainActivity main = open();
        BridgeWebView home = main.fragment1.web_business;
        // Before any fix, getCity answers an empty string rather than JSON.
        assertEquals("", call(home, "getCity", ""));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1552);
        fix.setTime(System.currentTimeMillis());
        // the GPS keeps reporting its fix until the location client has taken one
        TestBackend.waitFor(() -> {
            // The same fix is re-sent on every poll because a single simulated fix may arrive
            // before the location client listens.
            shadowOf(lm).simulateLocation(fix);
            return !main.fragment1.city.isEmpty();
        });
        // AMap answers in its own (GCJ-02) coordinates, a few hundred metres off
        JSONObject city = new JSONObject(call(home, "getCity", ""));
        // A tolerance of 0.01 degrees, roughly a kilometre, absorbs that shift.
        assertEquals(30.2741, Double.parseDouble(city.getString("latitude")), 0.01);
        assertEquals(120.1552, Double.parseDouble(city.getString("longitude")), 0.01);
    }

    @Test
    public void fileInputGetsThePictureChosenInTheGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open();
        BridgeWebView home = main.fragment1.web_business;
        final Uri[][] got = {null};
        ValueCallback<Uri[]> pageCallback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        };
        // The chooser first shows an options dialog: item 0 takes a photo and item 1 picks from
        // the gallery.
        shadowOf(home).getWebChromeClient().onShowFileChooser(home, pageCallback, null);
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("拍照", options.getItems()[0]);
        assertEquals("从相册选择", options.getItems()[1]);
        options.clickOnItem(1);
        Intent pick = started(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The chosen picture is a 40x30 PNG registered at a content URI, so the app can read its
        // bytes back while handling the result.
        Uri picture = Uri.parse("content://media/external/images/media/77");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivering the result completes the page's callback with exactly one non-null URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, got[0].length);
        assertTrue(got[0][0] != null);

        // a second choice the user backs out of tells the page "nothing"
        shadowOf(home).getWebChromeClient().onShowFileChooser(home, pageCallback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A cancelled result with no data completes the callback with null rather than leaving it
        // pending.
        shadowOf(main).receiveResult(started(main), Activity.RESULT_CANCELED, null);
        assertNull(got[0]);

        // the camera waits for its permission: each tab's page hears "nothing" and may ask again
        for (BridgeWebView page : tabs(main)) {
            // got is reset to an empty array first, so null afterwards proves the callback really
            // ran with null.
            got[0] = new Uri[0];
            shadowOf(page).getWebChromeClient().onShowFileChooser(page, pageCallback, null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertNull(got[0]);
        }
    }
}
