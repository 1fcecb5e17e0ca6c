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

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Diagnostician 刘洋 opens a status-3 order from the worklist, as its row click does. */
    private AusDetailActivity diagnose(String orderId) throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13500000006");
        OrderModel row = new OrderModel();
        row.modelWithDict(PayTest.stored(orderId));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AusDetailActivity.class)
                .putExtra("orderJson", new Gson().toJson(row)).putExtra("flag", "true");
        final AusDetailActivity screen = Robolectric.buildActivity(AusDetailActivity.class, i).setup().get();
        TestBackend.waitFor(() -> screen.xiugong.size() > 1 && !screen.zhengong.isEmpty());
        return screen;
    }

    /** Opens the picker of the row and confirms the entry at index. */
    private static void pick(AusDetailActivity screen, int row, int index) {
        screen.findViewById(row).performClick();
        SinglePicker<?> picker = (SinglePicker<?>) ShadowDialog.getLatestDialog();
        picker.setSelectedIndex(index);
        picker.findViewById(R.id.picker_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int indexOf(List<WorkModel> workers, String id) {
        for (int i = 0; i < workers.size(); i++) {
            if (workers.get(i).id.equals(id)) {
                return i;
            }
        }
        throw new AssertionError("no worker " + id);
    }

    private static String text(AusDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void diagnosisRecordsThePlansAndAssignsRepairmen() throws Exception {
        String id = PayTest.newOrder("1", 3, 0, 1);
        AusDetailActivity screen = diagnose(id);
        pick(screen, R.id.rl_zhuxiu, indexOf(screen.xiugong, "8"));
        pick(screen, R.id.rl_fuxiu, indexOf(screen.xiugong, "9"));
        assertEquals("吴涛", text(screen, R.id.tv_fuxiu));
        int[] fields = {R.id.et_voice1, R.id.et_voice2, R.id.et_voice3, R.id.et_voice4, R.id.et_obj};
        for (int f : fields) {
            ((TextView) screen.findViewById(f)).setText("项" + f);
        }
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject o = PayTest.stored(id);
        assertEquals(5, o.getInt("order_status"));
        assertEquals("项" + R.id.et_voice1, o.getString("cz_plan"));
        JSONArray men = o.getJSONArray("order_repairman_info");
        assertEquals("8", men.getJSONObject(0).getString("u_id"));
        assertEquals(1, men.getJSONObject(0).getInt("u_type"));
        assertEquals("9", men.getJSONObject(1).getString("u_id"));
    }

    @Test
    public void referralGoesToAnotherDiagnostician() throws Exception {
        String id = PayTest.newOrder("1", 3, 0, 1);
        AusDetailActivity screen = diagnose(id);
        for (WorkModel w : screen.zhengong) {
            assertFalse("刘洋".equals(w.user_name));
        }
        pick(screen, R.id.rl_zhuan, 1 + indexOf(screen.zhengong, "7"));
        assertEquals("孙浩", text(screen, R.id.tv_zhuan));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONObject o = PayTest.stored(id);
        assertEquals("7", o.getString("u_t_id"));
        assertEquals(3, o.getInt("order_status"));
    }

    @Test
    public void sameHelperAsMainAndMissingPlansAreRefused() throws Exception {
        String id = PayTest.newOrder("1", 3, 0, 1);
        AusDetailActivity screen = diagnose(id);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择主修", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.rl_zhuxiu, indexOf(screen.xiugong, "8"));
        pick(screen, R.id.rl_fuxiu, indexOf(screen.xiugong, "8"));
        assertEquals("主修与辅修不能为同一个人", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tv_fuxiu));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写初步诊断", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(3, PayTest.stored(id).getInt("order_status"));
    }

    @Test
    public void repairmanViewsTheDiagnosisReadOnly() throws Exception {
        String id = PayTest.newOrder("1", 6, 0, 1);
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", id);
        p.put("cz_plan", "油路堵塞");
        TestBackend.post("UpdateOrderInfo", p, PayTest.token("13500000006"));
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "15800000008");
        Intent result = PayTest.fromDetail(id, R.id.tv_diagnoseResult);
        assertEquals("false", result.getStringExtra("flag"));
        AusDetailActivity screen = Robolectric.buildActivity(AusDetailActivity.class, result).setup().get();
        assertEquals("油路堵塞", text(screen, R.id.et_voice1));
        assertEquals("周斌", text(screen, R.id.tv_zhuxiu));
        assertEquals("吴涛", text(screen, R.id.tv_fuxiu));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_submit).getVisibility());
    }
}
