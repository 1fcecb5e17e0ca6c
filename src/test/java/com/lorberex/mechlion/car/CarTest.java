/*
 * Exercises the vehicle screens against the test backend. carIntent signs in and fetches the
 * owner's car info to build the CarActivity intent. The tests then switch CarFragment's three
 * child tabs, drive PickerView dialogs, wait on track and history requests, and read fragment
 * fields directly. waitForTrack relies on the loading dialog being the latest dialog shown.
 * carIntent also sets the token field that later direct backend posts reuse, so it must run first
 * in each test that needs that token.
 */
package com.lorberex.mechlion.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.model.LatLng;
import com.github.mikephil.charting.data.LineDataSet;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.views.BottomPopWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Vehicles: the vehicle page, its trajectory, historical data, repair record and the vehicle popup. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
    /**
     * Set by carIntent and used for direct backend posts that cross-check what the screens show.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /**
     * Signs in with the phone, fetches that owner's cars, and passes the whole response as the
     * JSON string extra "result" along with the title.
     */
    private Intent carIntent(String phone, String ownerId, String title) throws Exception {
        token = TestBackend.signIn(RuntimeEnvironment.getApplication(), phone).getString("Authorization", "");
        Map<String, String> params = new HashMap<>();
        params.put("o_id", ownerId);
        JSONObject cars = TestBackend.post("GetCarInfo", params, token);
        return new Intent(RuntimeEnvironment.getApplication(), CarActivity.class)
                .putExtra("result", cars.toString()).putExtra("title", title);
    }

    private ActivityController<CarActivity> openCar() throws Exception {
        // Opens owner 1's vehicle page and returns the controller, so that tests can recreate,
        // pause or destroy it.
        return Robolectric.buildActivity(CarActivity.class, carIntent("13800000000", "1", "三一(SY75C)")).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window so that views inside fragments are found too.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Clicks the tab at that position and idles the looper so that the child fragment switch
     * completes.
     */
    private static void tab(CarActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.tab_top)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks up CarFragment in the activity, then the child fragment of the given type inside it.
     */
    private static <T extends me.yokeyword.fragmentation.SupportFragment> T child(CarActivity activity, Class<T> type) {
        return activity.findFragment(CarFragment.class).findChildFragment(type);
    }

    /** Picks a date (and, when the picker shows one, the time 00:00) in the open PickerView dialog. */
    private static void pick(int year, int month, int day) {
        // Reads the latest dialog, so the click that opens the picker must come just before.
        View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        collect(root, views);
        Button submit = null;
        for (View v : views) {
            // The month argument is one-based here, so one is subtracted for DatePicker; passing 5
            // selects May.
            if (v instanceof DatePicker) {
                ((DatePicker) v).updateDate(year, month - 1, day);
            } else if (v instanceof TimePicker) {
                ((TimePicker) v).setCurrentHour(0);
                ((TimePicker) v).setCurrentMinute(0);
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                submit = (Button) v;
            }
        }
        submit.performClick();
        // Lets the pick's handler run before the caller checks its effect.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order walk that adds the view and then all of its descendants to out.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits until the day's track is drawn, which closes the loading dialog the request opened. */
    private static void waitForTrack() {
        // Captured straight after the request opens its loading dialog; the wait ends once that
        // dialog is no longer showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void vehiclePageShowsBasicInfoAndRealTimeData() throws Exception {
        CarActivity activity = openCar().get();
        // The title combines the model with the device SN.
        assertEquals("SY75C(JXS2021000001)", text(activity, R.id.tv_carnum));
        View info = child(activity, CarInfoFragment.class).getView();
        assertEquals("张建国", text(info, R.id.tv_chezhzu));
        assertEquals("2019-03-15", text(info, R.id.tv_gouji));
        assertEquals("YC4D80-0001", text(info, R.id.tv_fdjxinghao));

        // Tab 1 holds the real-time data fragment.
        tab(activity, 1);
        DataFragment data = child(activity, DataFragment.class);
        assertFalse(data.isHidden());
        assertTrue(text(data.getView(), R.id.tv_xinhao).startsWith("24"));
        // Six items are shown until mores is pressed, which expands the grid to 12.
        assertEquals(6, data.mGridView.getAdapter().getCount());
        // Position 2 of the grid is the running-hours item, shown with one decimal place and an h
        // suffix.
        View hours = data.mGridView.getAdapter().getView(2, null, data.mGridView);
        assertEquals("运行小时", text(hours, R.id.data_name));
        assertEquals("4760.0h", text(hours, R.id.data_value));
        View online = data.mGridView.getAdapter().getView(3, null, data.mGridView);
        assertEquals("1", text(online, R.id.data_value));
        data.getView().findViewById(R.id.mores).performClick();
        assertEquals(12, data.mGridView.getAdapter().getCount());
    }

    @Test
    public void trajectoryOfAPickedDayAndTheNextDay() throws Exception {
        CarActivity activity = openCar().get();
        tab(activity, 1);
        DataFragment data = child(activity, DataFragment.class);
        // The first track load sets lonla_result; waiting here keeps its reply from racing the
        // pick below.
        TestBackend.waitFor(() -> data.lonla_result != null);

        data.getView().findViewById(R.id.tv_time).performClick();
        pick(2024, 5, 20);
        waitForTrack();
        // The label is not zero-padded: 2024-5-20, not 2024-05-20.
        assertEquals("2024-5-20", text(data.getView(), R.id.tv_time));
        assertEquals(4, data.points.size());
        assertEquals(new LatLng(30.2702, 120.1501), data.points.get(0));

        // add moves forward one day, to 2024-5-21, which has 2 seeded points.
        data.getView().findViewById(R.id.add).performClick();
        waitForTrack();
        assertEquals("2024-5-21", text(data.getView(), R.id.tv_time));
        assertEquals(2, data.points.size());

        data.getView().findViewById(R.id.history_line).performClick();
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarLineActivity.class.getName(), line.getComponent().getClassName());
        // The line activity receives the vehicle's opc_path as an extra.
        assertEquals("/opc/1/JXS2021000001", line.getStringExtra("opc_path"));
        CarLineActivity lineActivity = Robolectric.buildActivity(CarLineActivity.class, line).setup().get();
        // The line page draws the same points the data tab holds.
        assertEquals(data.points, lineActivity.points);
    }

    @Test
    public void dayArrowsStopAtTodayAndGoBackToEmptyDays() throws Exception {
        CarActivity activity = openCar().get();
        tab(activity, 1);
        DataFragment data = child(activity, DataFragment.class);
        TestBackend.waitFor(() -> data.lonla_result != null);
        // The label starts on today's date.
        String today = text(data.getView(), R.id.tv_time);

        data.getView().findViewById(R.id.add).performClick();
        // Moving past today is refused with a toast, and the label keeps today's date.
        assertEquals("不可大于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(data.getView(), R.id.tv_time));

        // delete moves back to yesterday, which is expected to have no track.
        data.getView().findViewById(R.id.delete).performClick();
        waitForTrack();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Builds yesterday's label in the same unpadded form, with the month turned from
        // zero-based to one-based.
        assertEquals(yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-"
                + yesterday.get(Calendar.DATE), text(data.getView(), R.id.tv_time));
        assertTrue(data.points.isEmpty());
        // With no track points, a location client is expected to have been created.
        assertNotNull(data.mlocationClient);
    }

    @Test
    public void twoFetchesAtOnceShowTheLaterDayAndAFailedFetchClosesTheDialog() throws Exception {
        CarActivity activity = openCar().get();
        tab(activity, 1);
        DataFragment data = child(activity, DataFragment.class);
        TestBackend.waitFor(() -> data.lonla_result != null);
        // as after quick taps on the day arrows: 2024-5-21 has 2 points, 2024-5-20 has 4
        data.getLonla("2024-5-21");
        // Two requests are fired back to back, and the later call is for the day with 4 points.
        data.getLonla("2024-5-20");
        // Waits for the later day's points before checking that the earlier reply leaves them in
        // place.
        TestBackend.waitFor(() -> data.points.size() == 4);
        // Gives the other reply time to arrive, and the idle below runs anything it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, data.points.size());

        // An expired token makes the next fetch fail; waitForTrack passes only if that failure
        // still closes the loading dialog.
        data.token = "expired";
        data.getView().findViewById(R.id.delete).performClick();
        waitForTrack();
    }

    @Test
    public void leavingTrackPagesReleasesTheirLocationAndDrawsNothingLate() throws Exception {
        // Tracks the application's bound service connections, which show whether a location
        // service is held.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<CarActivity> controller = openCar();
        tab(controller.get(), 1);
        DataFragment data = child(controller.get(), DataFragment.class);
        // today has no track, so the location client runs
        TestBackend.waitFor(() -> !app.getBoundServiceConnections().isEmpty());
        // Cleared so that the wait below sees the reply to the delete click and not an earlier
        // one.
        data.lonla_result = null;
        data.getView().findViewById(R.id.delete).performClick();
        // The page is destroyed while that request is still in flight.
        controller.pause().stop().destroy();
        TestBackend.waitFor(() -> data.lonla_result != null);
        // Runs any work the late reply posted, after which every connection is expected to be
        // released.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> app.getBoundServiceConnections().isEmpty());

        // An empty point list is passed directly so that the line page starts its location client
        // too.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), CarLineActivity.class)
                .putExtra("lonla_result", "{\"code\":10000,\"data\":{\"lonlatList\":[]}}");
        ActivityController<CarLineActivity> line = Robolectric.buildActivity(CarLineActivity.class, empty).setup();
        TestBackend.waitFor(() -> !app.getBoundServiceConnections().isEmpty());
        // Destroying the line page must release its binding as well.
        line.pause().stop().destroy();
        TestBackend.waitFor(() -> app.getBoundServiceConnections().isEmpty());
    }

    /**
     * Opens the history page from the data tab's tv_more and waits for its first load, whose
     * dialog must exist and then close.
     */
    private MoreDataActivity openHistory(CarActivity activity) {
        tab(activity, 1);
        child(activity, DataFragment.class).getView().findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreDataActivity.class.getName(), more.getComponent().getClassName());
        MoreDataActivity history = Robolectric.buildActivity(MoreDataActivity.class, more).setup().get();
        TestBackend.waitFor(() -> history.dialog != null && !history.dialog.isShowing());
        return history;
    }

    @Test
    public void historicalDataAsTableAndChart() throws Exception {
        MoreDataActivity history = openHistory(openCar().get());
        // The first load, for the default range, finds no rows and says so in a toast.
        assertEquals("没有获取到历史数据", ShadowToast.getTextOfLatestToast());

        history.findViewById(R.id.start_time).performClick();
        pick(2024, 5, 20);
        TableLayout table = history.findViewById(R.id.form_table);
        // One header row plus six samples for 2024-05-20 gives 7 rows.
        TestBackend.waitFor(() -> table.getChildCount() == 7);
        TableRow header = (TableRow) table.getChildAt(0);
        assertEquals("采样时间", ((TextView) header.getChildAt(0)).getText().toString());
        TableRow first = (TableRow) table.getChildAt(1);
        assertEquals("2024-05-20 08:00:00", ((TextView) first.getChildAt(0)).getText().toString());
        // The water temperature column is found by its header text rather than by a fixed index.
        for (int i = 1; i < header.getChildCount(); i++) {
            if ("水温".contentEquals(((TextView) header.getChildAt(i)).getText())) {
                assertEquals("65", ((TextView) first.getChildAt(i)).getText().toString());
            }
        }

        // Switches to the chart view, which is the second fragment on the page.
        history.findViewById(R.id.form_broken).performClick();
        ShadowLooper.idleMainLooper();
        BrokenFragment broken = (BrokenFragment) history.getSupportFragmentManager().getFragments().get(1);
        assertFalse(broken.isHidden());
        LineDataSet line = broken.mChart.getData().getDataSets().get(0);
        // The first data set is expected to be GPS longitude, with six points.
        assertEquals("GPS经度", line.getLabel());
        assertEquals(6, line.getEntries().size());
        // X labels show only the time part of each sample.
        assertEquals("08:00:00", broken.mChart.getXAxis().getFormattedLabel(0));

        // index opens a popup of series; clicking the water temperature item redraws the chart
        // with that series.
        history.findViewById(R.id.index).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<View> views = new ArrayList<>();
        collect(popup, views);
        for (View v : views) {
            if (v instanceof TextView && "水温".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        line = broken.mChart.getData().getDataSets().get(0);
        assertEquals("水温", line.getLabel());
        assertEquals(65f, line.getEntries().get(0).getY(), 0f);
    }

    @Test
    public void historyStartsAtTodaysLocalMidnight() throws Exception {
        // a zone whose date differs from UTC's at this hour
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "GMT-12:00" : "GMT+12:00"));
        try {
            MoreDataActivity history = openHistory(openCar().get());
            // SimpleDateFormat uses the new default zone, so the expected start is midnight of the
            // local date, not of UTC's.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00", text(history, R.id.start_time));
        } finally {
            // Restores the zone even when the asserts fail, so that later tests run in the usual
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void historyRefusesAReversedRange() throws Exception {
        MoreDataActivity history = openHistory(openCar().get());
        String start = text(history, R.id.start_time);
        // An end of 2024-5-20 falls before the start the page opened with.
        history.findViewById(R.id.end_time).performClick();
        pick(2024, 5, 20);
        assertEquals("无效的时间范围", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(history, R.id.start_time));
        // The refused range loads nothing, leaving only the header row.
        assertEquals(1, ((TableLayout) history.findViewById(R.id.form_table)).getChildCount());
    }

    @Test
    public void repairRecordListsTheVehiclesOrders() throws Exception {
        CarActivity activity = openCar().get();
        // Tab 2 holds the repair record.
        tab(activity, 2);
        CarCVFragment record = child(activity, CarCVFragment.class);
        assertFalse(record.isHidden());
        // The same record query is sent directly, and the list is compared against its reply.
        Map<String, Object> params = new HashMap<>();
        params.put("car_id", "1");
        params.put("s_id", "1");
        params.put("pageSize", 15);
        params.put("currentPage", 1);
        JSONArray orders = TestBackend.post("getCarRecord", params, token).getJSONArray("data");
        assertTrue(orders.length() > 0);
        assertEquals(orders.length(), record.CVadapter.getCount());
        View row = record.CVadapter.getView(0, null, record.lv_cv);
        JSONObject first = orders.getJSONObject(0);
        assertEquals(first.getString("order_no"), text(row, R.id.cv_order_no));
        assertEquals("￥" + first.getString("payment_amount"), text(row, R.id.cv_money));
        // Order type 2 shows 养; any other type shows 修.
        assertEquals(first.getInt("order_type") == 2 ? "养" : "修", text(row, R.id.cv_type));
        assertEquals(first.getJSONArray("order_fault_info").getJSONObject(0).getString("dictionaries_name"),
                text(row, R.id.cv_fault));

        // a refresh after the session expired empties the list and tells the list view
        final int[] changes = {0};
        // Counts how many times the adapter notifies its observers during the refresh.
        record.CVadapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        record.token = "expired";
        record.onRefresh();
        // Gives the failing request and its posted work up to two seconds to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, record.CVadapter.getCount());
        // The failed refresh empties the list and notifies exactly once.
        assertEquals(1, changes[0]);
    }

    @Test
    public void vehicleWithoutAPurchaseTimeShowsItsData() throws Exception {
        Intent intent = carIntent("13800000000", "1", "三一(SY75C)");
        JSONObject cars = new JSONObject(intent.getStringExtra("result"));
        for (int i = 0; i < cars.getJSONArray("data").length(); i++) {
            // Clears the purchase time on every car in the response before it is passed to the
            // page.
            cars.getJSONArray("data").getJSONObject(i).put("buy_time", JSONObject.NULL);
        }
        CarActivity activity = Robolectric.buildActivity(CarActivity.class, intent.putExtra("result", cars.toString())).setup().get();
        // A missing purchase time shows as empty text, and the data tab still loads.
        assertEquals("", text(child(activity, CarInfoFragment.class).getView(), R.id.tv_gouji));
        DataFragment data = child(activity, DataFragment.class);
        assertTrue(text(data.getView(), R.id.tv_xinhao).startsWith("24"));
        assertEquals("/opc/1/JXS2021000001", data.vehicleModel.opc_path);
    }

    @Test
    public void restoredVehiclePageKeepsItsThreeTabs() throws Exception {
        ActivityController<CarActivity> controller = openCar();
        // Destroys the activity and restores it from its saved state.
        controller.recreate();
        CarActivity activity = controller.get();
        // Restoring must not add a second set of child fragments: exactly three are expected.
        assertEquals(3, activity.findFragment(CarFragment.class).getChildFragmentManager().getFragments().size());
        tab(activity, 2);
        assertFalse(child(activity, CarCVFragment.class).isHidden());
        assertTrue(child(activity, CarInfoFragment.class).isHidden());
    }

    @Test
    public void popupListsTheOwnersVehicles() throws Exception {
        CarActivity activity = openCar().get();
        // The popup loads owner 1's cars itself, using the given token.
        BottomPopWindow popup = new BottomPopWindow(activity, "1", token);
        // Called before the list has arrived, which the test expects to be harmless.
        popup.setCurrentSelectedIndex(1); // before the list is in: nothing to select yet
        final String[] chosen = new String[1];
        popup.setTopArrayPopWindowListener(item -> chosen[0] = item);
        popup.showAsDropDown(activity.findViewById(R.id.tab_top));
        // Lets the popup show and start its load before its list view is read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView list = popup.getContentView().findViewById(R.id.pop_listview);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        Map<String, String> params = new HashMap<>();
        params.put("o_id", "1");
        // The same list is fetched directly to check the popup's count and items.
        JSONArray cars = TestBackend.post("mechanic/owner/carsList", params, token).getJSONArray("data");
        // slot 0 before the models
        assertEquals(cars.length() + 1, list.getAdapter().getCount());
        assertEquals("SY75C", list.getAdapter().getItem(1));
        // Position 2 is therefore cars[1], whose model the listener should receive.
        list.performItemClick(null, 2, 2);
        assertEquals(cars.getJSONObject(1).getString("model"), chosen[0]);
    }
}
