/*
 * Helpers that the order tests take in by static import. They call TestBackend directly with the
 * app's NetHOSTConfig paths, logging in again for each call through token(). newOrder creates an
 * order as the owner and then applies each update as customer service, failing the test on any
 * code other than 10000. stored() reads an order back as the owner, and ids() lists the orders a
 * ListView shows.
 */
package com.lorberex.mechlion.order;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.NetHOSTConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Orders made for one test through the server's own paths, so no other test moves them. */
final class OrderListSupport {
    /**
     * The phone number of each role's test account; signing in with one gives that role.
     */
    static final String OWNER = "13800000000", DRIVER = "13700000003", SERVICE = "13600000005",
            DOCTOR = "13500000006", REPAIRMAN = "15800000008", HELPER = "15800000009", BOSS = "18600000010";

    /** A 1×1 picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private OrderListSupport() {
    }

    /**
     * Takes keys and values in turns. An odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String token(String phone) throws Exception {
        // Logs in afresh on each call with type "1" and returns the Authorization value from data.
        return TestBackend.post(NetHOSTConfig.SpeedyLogin_new, map("mobile_phone", phone, "type", "1"), null)
                .getJSONObject("data").getString("Authorization");
    }

    /** A repair order of the owner's first machine, then each update applied in turn. */
    @SafeVarargs
    static String newOrder(Map<String, Object>... updates) throws Exception {
        String token = token(OWNER);
        // Each order gets one fault type and one picture, which the detail tests read back.
        JSONObject created = TestBackend.post(NetHOSTConfig.CreateOrderUrl, map("s_id", "1", "c_id", "1", "order_type", 1,
                "fault_desc", "动臂下沉", "area", "西湖区", "address", "文三路90号",
                "order_fault", Collections.singletonList(map("id", "102", "dictionaries_name", "液压系统故障")),
                "img_info", Collections.singletonList(map("img_str", PNG))), token);
        String id = created.getJSONObject("data").getString("id");
        // Updates run in argument order, so a later map overrides an earlier one.
        for (Map<String, Object> update : updates) {
            update(id, update);
        }
        return id;
    }

    static void update(String id, Map<String, Object> fields) throws Exception {
        // Writes order_id and s_id into the caller's map, so a map passed here is changed.
        fields.put("order_id", id);
        fields.put("s_id", "1");
        JSONObject answer = TestBackend.post(NetHOSTConfig.UpdateOrderInfo, fields, token(SERVICE));
        // Any answer code but 10000 fails the test with the whole answer as the message.
        if (answer.getInt("code") != 10000) {
            throw new AssertionError(answer.toString());
        }
    }

    /** Main repairman 周斌 and, when given, helper 吴涛. */
    static Map<String, Object> repairmen(boolean withHelper) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // u_type "1" marks the main repairman and "2" the helper; the main repairman is always
        // first.
        rows.add(map("u_type", "1", "u_id", "8"));
        if (withHelper) {
            rows.add(map("u_type", "2", "u_id", "9"));
        }
        return map("order_repairman_info", rows);
    }

    static JSONObject stored(String id) throws Exception {
        // Takes the first element of data; an empty array throws JSONException.
        return TestBackend.post(NetHOSTConfig.OrderInfoUrl, map("order_id", id, "s_id", "1"), token(OWNER))
                .getJSONArray("data").getJSONObject(0);
    }

    /** The ids of the orders a list shows, header and footer rows left out. */
    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Keeps only OrderModel items, so header and footer rows in the adapter are skipped.
            if (adapter.getItem(i) instanceof OrderModel) {
                ids.add(((OrderModel) adapter.getItem(i)).id);
            }
        }
        return ids;
    }
}
