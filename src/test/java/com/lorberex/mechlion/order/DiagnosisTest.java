/*
 * Tests AusDetailActivity, where a diagnostician records the diagnosis and picks a main and a
 * helper repairman, or refers the order to another diagnostician, and where a repairman later
 * reads the result. diagnose() makes a status-3 order, signs in as a diagnostician and opens the
 * screen with the order as JSON and flag "true". It then waits until the screen's worker lists
 * xiugong and zhengong have loaded. pick() drives the SinglePicker dialog those lists fill, and
 * text() reads the shared screen field, so both need the screen built first.
 */
package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.order.model.WorkModel;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    /**
     * Set by diagnose() or by a test itself; pick() and text() read it.
     */
    private AusDetailActivity screen;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Diagnostician 刘洋 opens a new status-3 order from his worklist, as its row click does. */
    private String diagnose() throws Exception {
        // Status 3 is where diagnosis starts: a full submit moves it to 5, and a referral keeps it
        // at 3.
        String id = PayTest.newOrder("1", 3, 0, 1);
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13500000006");
        // An OrderModel filled from the stored row is serialized the same way the worklist row
        // passes it.
        OrderModel row = new OrderModel();
        row.modelWithDict(PayTest.stored(id));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AusDetailActivity.class)
                .putExtra("orderJson", new Gson().toJson(row)).putExtra("flag", "true");
        screen = Robolectric.buildActivity(AusDetailActivity.class, i).setup().get();
        // The lists load in the background. The wait needs at least two repairmen, so main and
        // helper can differ, and at least one other diagnostician to refer to.
        TestBackend.waitFor(() -> screen.xiugong.size() > 1 && !screen.zhengong.isEmpty());
        return id;
    }

    /** Opens the row's picker and confirms the worker with this id (after "暂不转诊" when first is 1). */
    private void pick(int row, List<WorkModel> workers, int first, String id) {
        screen.findViewById(row).performClick();
        SinglePicker<?> picker = (SinglePicker<?>) ShadowDialog.getLatestDialog();
        // The picker index is the list position plus first. A worker at position 2 in the referral
        // list, with first 1, is index 3. If no id matches, the picker keeps its current
        // selection.
        for (int i = 0; i < workers.size(); i++) {
            if (workers.get(i).id.equals(id)) {
                picker.setSelectedIndex(first + i);
            }
        }
        picker.findViewById(R.id.picker_submit).performClick();
        // Runs the callbacks the confirm posts, so the chosen name is on screen before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void diagnosisRecordsThePlansAndAssignsRepairmen() throws Exception {
        String id = diagnose();
        // Main and helper come from the same xiugong list, with ids "8" and "9".
        pick(R.id.rl_zhuxiu, screen.xiugong, 0, "8");
        pick(R.id.rl_fuxiu, screen.xiugong, 0, "9");
        // Each field gets "项" plus its own resource id, so any stored value can be traced to its
        // view.
        for (int f : new int[]{R.id.et_voice1, R.id.et_voice2, R.id.et_voice3, R.id.et_voice4, R.id.et_obj}) {
            ((TextView) screen.findViewById(f)).setText("项" + f);
        }
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject o = PayTest.stored(id);
        // Submit moves status 3 to 5 and stores the repairmen in pick order, main first.
        assertEquals(5, o.getInt("order_status"));
        assertEquals("项" + R.id.et_voice1, o.getString("cz_plan"));
        JSONArray men = o.getJSONArray("order_repairman_info");
        assertEquals("8", men.getJSONObject(0).getString("u_id"));
        assertEquals("9", men.getJSONObject(1).getString("u_id"));
    }

    @Test
    public void referralGoesToAnotherDiagnostician() throws Exception {
        String id = diagnose();
        // The referral list must not offer the diagnostician who is signed in.
        for (WorkModel w : screen.zhengong) {
            assertFalse("刘洋".equals(w.user_name));
        }
        // first is 1 because the referral picker's first entry declines the referral.
        pick(R.id.rl_zhuan, screen.zhengong, 1, "7");
        assertEquals("孙浩", text(R.id.tv_zhuan));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONObject o = PayTest.stored(id);
        assertEquals("7", o.getString("u_t_id"));
        // A referral changes u_t_id but leaves the status at 3.
        assertEquals(3, o.getInt("order_status"));
    }

    @Test
    public void sameHelperAsMainAndMissingPlansAreRefused() throws Exception {
        String id = diagnose();
        // The checks come in a set order: main repairman missing, then the same person at pick
        // time, then missing diagnosis text.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择主修", ShadowToast.getTextOfLatestToast());
        pick(R.id.rl_zhuxiu, screen.xiugong, 0, "8");
        // Picking the main repairman again as helper is refused when picked, and the helper field
        // is cleared.
        pick(R.id.rl_fuxiu, screen.xiugong, 0, "8");
        assertEquals("主修与辅修不能为同一个人", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tv_fuxiu));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写初步诊断", ShadowToast.getTextOfLatestToast());
        // Nothing was saved, so the status is still 3.
        assertEquals(3, PayTest.stored(id).getInt("order_status"));
    }

    @Test
    public void repairmanViewsTheDiagnosisReadOnly() throws Exception {
        // A status-6 order gets its plan written with the diagnostician's token, then the
        // repairman account signs in.
        String id = PayTest.newOrder("1", 6, 0, 1);
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", id);
        p.put("cz_plan", "油路堵塞");
        TestBackend.post("UpdateOrderInfo", p, PayTest.token("13500000006"));
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "15800000008");
        // From the detail screen's diagnose-result button the intent carries flag "false", which
        // opens the read-only view with submit hidden.
        Intent result = PayTest.fromDetail(id, R.id.tv_diagnoseResult);
        assertEquals("false", result.getStringExtra("flag"));
        screen = Robolectric.buildActivity(AusDetailActivity.class, result).setup().get();
        assertEquals("油路堵塞", text(R.id.et_voice1));
        assertEquals("周斌", text(R.id.tv_zhuxiu));
        assertEquals("吴涛", text(R.id.tv_fuxiu));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_submit).getVisibility());
    }
}
