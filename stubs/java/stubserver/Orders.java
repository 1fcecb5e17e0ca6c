// Part of the stand-in for the app's backend server (see BackendServer): work orders (lists per
// role, detail, creation, every update), workers, fault/parts/upkeep dictionaries, payment order
// strings (no money moves), discounts, ratings, messages and the dashboard counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class Orders {
    static final String[] STATUS = {"", "等待车主确认", "工单提交成功，等待客服受理", "客服已受理，等待听诊", "已听诊完成",
            "仓管已接单，正在分配配件", "仓管已配件，等待修工领取配件", "修工已领取配件，正在前往现场", "前往现场", "到达现场",
            "确认方案", "自检", "互检", "维修结束", "确认结束", "待支付", "确认收款", "待评价", "完成"};
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] INTS = {"order_status", "order_type", "as_status", "rc_status", "rw_status", "auth_type",
            "payment_type", "payment_status", "appraise_status", "appraise_manner", "appraise_productivity", "appraise_result"};
    private static final String[] TEXTS = {"area", "fault_desc", "address", "m_id", "contacts", "phone", "latitude", "longitude",
            "c_id", "o_id", "d_id", "g_id", "u_t_id", "u_s_id", "cz_plan", "jj_plan", "pj_plan", "zj_plan", "sg_obj",
            "payment_amount", "appraise_lable", "appraise_context"};
    private static final String[] ARRAYS = {"order_fault_info", "order_parts", "order_repairman_info", "order_detail_info", "img_info"};
    /** Fields UpdateOrderInfo copies from the request as they are (after the int ones of INTS). */
    private static final String[] UPDATED_TEXTS = {"u_t_id", "cz_plan", "jj_plan", "pj_plan", "zj_plan", "sg_obj",
            "appraise_lable", "appraise_context", "u_id"};

    static void register(BackendServer s) {
        s.secure("OrderInfoUrl", Orders::orderInfo);
        s.secure("UpdateOrderInfo", Orders::update);
        s.secure("CreateOrderUrl", Orders::create);
        s.secure("GetOrderInfo", Orders::rating);
        s.secure("GetWorker", Orders::workers);
        s.secure("GetFaultInfo", Orders::faults);
        s.secure("GetUpkeepInfo", Orders::upkeeps);
        s.secure("privilegeMoney", Orders::privilegeMoney);
        s.secure("changePrivilegeMoney", Orders::changePrivilegeMoney);
        s.secure("alipay", Orders::alipay);
        s.secure("WeiXinPay", Orders::weiXinPay);
        s.secure("getKanBanInfo", Orders::kanBan);
        s.secure("recordList", Orders::records);
        s.secure("getOrderListByPayType", Orders::creditOrders);
        s.secure("getCarRecord", Orders::carRecord);
    }

    /** An order as the app reads it: every field present, owner name, vehicle, upkeep text and weekday added. */
    static JsonObject view(BackendServer s, JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String key : INTS) {
            if (!v.has(key) || v.get(key).isJsonNull()) {
                v.addProperty(key, 0);
            }
        }
        for (String key : TEXTS) {
            if (!v.has(key)) {
                v.add(key, JsonNull.INSTANCE);
            }
        }
        for (String key : ARRAYS) {
            if (!v.has(key) || !v.get(key).isJsonArray()) {
                v.add(key, new JsonArray());
            }
        }
        String created = Req.str(o, "create_time");
        v.addProperty("order_creat_time", created);
        v.addProperty("cz_name", Req.str(s.byId("users", Req.str(o, "o_id")), "user_name"));
        JsonObject car = s.byId("vehicles", Req.str(o, "c_id"));
        v.add("car_info", car == null ? JsonNull.INSTANCE : Vehicles.view(car));
        JsonObject upkeep = s.byId("upkeeps", Req.str(o, "m_id"));
        v.add("upkeep_time", upkeep == null ? JsonNull.INSTANCE : upkeep.get("upkeep_time"));
        v.addProperty("week", created.length() < 10 ? "" : WEEK[LocalDate.parse(created.substring(0, 10)).getDayOfWeek().getValue() - 1]);
        return v;
    }

    private static void newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> {
            int byTime = Req.str(b, "create_time").compareTo(Req.str(a, "create_time"));
            return byTime != 0 ? byTime : Long.compare(Long.parseLong(Req.str(b, "id")), Long.parseLong(Req.str(a, "id")));
        });
    }

    private static JsonArray views(Req q, List<JsonObject> rows) {
        newestFirst(rows);
        JsonArray out = new JsonArray();
        for (JsonObject o : BackendServer.page(rows, q)) {
            out.add(view(q.srv, o));
        }
        return out;
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value.equals(Req.str(o, key));
    }

    private static int num(JsonObject o, String key) {
        return (int) Req.money(o, key);
    }

    /** Rated, with a sum of the three scores from 1 to 8: a complaint. */
    private static boolean complaint(JsonObject o) {
        int sum = num(o, "appraise_manner") + num(o, "appraise_productivity") + num(o, "appraise_result");
        return sum > 0 && sum < 9;
    }

    private static JsonElement orderInfo(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : q.srv.list("orders")) {
            if ((q.has("s_id") && !is(o, "s_id", q.s("s_id")))
                    || (q.has("order_id") && !is(o, "id", q.s("order_id")))
                    || (q.has("o_id") && !is(o, "o_id", q.s("o_id")))
                    || (q.has("d_id") && !is(o, "d_id", q.s("d_id")))
                    || (q.has("u_t_id") && !is(o, "u_t_id", q.s("u_t_id")))
                    || (q.has("repairman_id") && !assigned(o, q.s("repairman_id")))) {
                continue;
            }
            if (q.has("u_s_id") && !("2".equals(q.s("type")) ? complaint(o)
                    : num(o, "order_status") == 2 || is(o, "u_s_id", q.s("u_s_id")))) {
                continue;
            }
            if (q.has("g_id") && !is(q.srv.byId("users", q.s("g_id")), "s_id", Req.str(o, "s_id"))) {
                continue;
            }
            rows.add(o);
        }
        return views(q, rows);
    }

    private static boolean assigned(JsonObject o, String userId) {
        for (JsonElement e : o.has("order_repairman_info") ? o.getAsJsonArray("order_repairman_info") : new JsonArray()) {
            if (is(e.getAsJsonObject(), "u_id", userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject order(Req q, String id) {
        JsonObject o = q.srv.byId("orders", id);
        if (o == null || (q.has("s_id") && !is(o, "s_id", q.s("s_id")))) {
            throw q.refuse("工单不存在");
        }
        return o;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonElement update(Req q) {
        JsonObject stored = order(q, q.s("order_id"));
        JsonObject o = stored.deepCopy();
        if (q.has("payment_status") && num(o, "payment_status") == 2) {
            throw q.refuse("该工单已支付");
        }
        if (q.has("order_status") && q.i("order_status") == 9 && num(o, "order_status") != 7 && num(o, "order_status") != 8) {
            throw q.refuse("该工单不在前往现场途中");
        }
        double left = Req.money(q.user, "remaining_sum");
        if (q.i("payment_type") == 1) {
            left -= q.has("payment_amount") ? q.d("payment_amount") : Req.money(o, "payment_amount");
            if (left < 0) {
                throw q.refuse("信用额度不足，请选择其他支付方式");
            }
        }
        if (q.has("u_t_id")) {
            JsonObject doctor = q.srv.byId("users", q.s("u_t_id"));
            if (doctor == null || num(doctor, "r_id") != 2) {
                throw q.refuse("听诊人员不存在");
            }
            if (is(q.user, "role_name", "客服")) {
                o.addProperty("u_s_id", Req.str(q.user, "id"));
            }
        }
        for (String key : INTS) {
            if (q.has(key) && !key.equals("order_type") && !key.equals("auth_type")) {
                o.addProperty(key, q.i(key));
            }
        }
        for (String key : UPDATED_TEXTS) {
            if (q.has(key)) {
                o.addProperty(key, q.s(key));
            }
        }
        if (q.has("payment_amount")) {
            o.addProperty("payment_amount", Req.fmt(q.d("payment_amount")));
        }
        if (q.has("payment_status")) {
            o.addProperty("payment_time", BackendServer.now());
        }
        if (q.has("appraise_status")) {
            o.addProperty("appraise_time", BackendServer.now());
        }
        repairmen(q, o);
        parts(q, o);
        // all checks passed: the changed copy replaces the stored order
        JsonArray orders = q.srv.db.getAsJsonArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i) == stored) {
                orders.set(i, o);
            }
        }
        if (q.i("payment_type") == 1) {
            q.user.addProperty("remaining_sum", Req.fmt(left));
        }
        if (q.has("order_status")) {
            int status = q.i("order_status");
            JsonObject step = new JsonObject();
            step.addProperty("order_id", Req.str(o, "id"));
            step.addProperty("order_status", status);
            step.addProperty("create_time", BackendServer.now());
            array(o, "order_detail_info").add(step);
            JsonObject msg = new JsonObject();
            msg.addProperty("receive_user", Req.str(o, "o_id"));
            msg.addProperty("o_id", Req.str(o, "id"));
            msg.addProperty("order_no", Req.str(o, "order_no"));
            msg.addProperty("context", "msg=您的工单" + Req.str(o, "order_no") + "：" + (status > 0 && status < STATUS.length ? STATUS[status] : "状态已更新"));
            msg.addProperty("create_time", BackendServer.now());
            q.srv.insert("messages", msg);
        }
        return view(q.srv, o);
    }

    /** Rows with u_id assign the repairmen anew; rows with id set that row's check_status. */
    private static void repairmen(Req q, JsonObject o) {
        JsonArray posted = q.a("order_repairman_info");
        if (posted.size() == 0) {
            return;
        }
        if (posted.get(0).getAsJsonObject().has("u_id")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : posted) {
                JsonObject man = q.srv.byId("users", Req.str(e.getAsJsonObject(), "u_id"));
                if (man == null || num(man, "r_id") != 3) {
                    throw q.refuse("请选择修工");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", BackendServer.nextId(rows));
                row.addProperty("u_id", Req.str(man, "id"));
                row.addProperty("u_type", num(e.getAsJsonObject(), "u_type"));
                row.addProperty("user_name", Req.str(man, "user_name"));
                row.addProperty("check_status", "0");
                rows.add(row);
            }
            o.add("order_repairman_info", rows);
            return;
        }
        for (JsonElement e : posted) {
            JsonObject row = rowOf(array(o, "order_repairman_info"), Req.str(e.getAsJsonObject(), "id"));
            if (row == null) {
                throw q.refuse("修工信息不存在");
            }
            row.addProperty("check_status", Req.str(e.getAsJsonObject(), "check_status"));
        }
    }

    private static JsonObject rowOf(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (is(e.getAsJsonObject(), "id", id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Quantity changes per part row (p_id; a dictionary part not on the order yet is added); the amount follows. */
    private static void parts(Req q, JsonObject o) {
        JsonArray rows = array(o, "order_parts");
        for (JsonElement e : q.a("order_parts")) {
            JsonObject change = e.getAsJsonObject();
            JsonObject row = rowOf(rows, Req.str(change, "p_id"));
            if (row == null) {
                JsonObject part = q.srv.byId("dictionaries", Req.str(change, "p_id"));
                if (part == null || num(part, "dictionaries_type") != 7) {
                    throw q.refuse("配件不存在");
                }
                row = new JsonObject();
                row.addProperty("id", BackendServer.nextId(rows));
                row.addProperty("p_id", Req.str(part, "id"));
                row.addProperty("p_type", num(part, "p_type"));
                for (String key : new String[]{"dictionaries_name", "dictionaries_model", "dictionaries_unit", "price"}) {
                    row.addProperty(key, Req.str(part, key));
                }
                row.addProperty("quantity", "0");
                rows.add(row);
            }
            int delta = num(change, "quantity_change") * ("2".equals(Req.str(change, "change_flag")) ? -1 : 1);
            row.addProperty("quantity", String.valueOf(Math.max(0, num(row, "quantity") + delta)));
        }
        if (q.a("order_parts").size() > 0) {
            double sum = 0;
            for (JsonElement e : rows) {
                sum += Req.money(e.getAsJsonObject(), "price") * num(e.getAsJsonObject(), "quantity");
            }
            o.addProperty("payment_amount", Req.fmt(sum));
        }
    }

    private static JsonElement create(Req q) {
        JsonObject car = q.srv.byId("vehicles", q.s("c_id"));
        if (car == null) {
            throw q.refuse("请选择设备");
        }
        String shop = q.has("s_id") ? q.s("s_id") : Req.str(car, "s_id");
        if (q.srv.find("shops", "s_id", shop) == null) {
            throw q.refuse("服务商不存在");
        }
        int type = q.i("order_type");
        if (type < 1 || type > 3) {
            throw q.refuse("请选择工单类型");
        }
        JsonObject o = new JsonObject();
        JsonArray orders = q.srv.db.getAsJsonArray("orders");
        String id = BackendServer.nextId(orders);
        o.addProperty("s_id", shop);
        o.addProperty("order_no", "GD" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", Integer.parseInt(id)));
        o.addProperty("order_type", type);
        o.addProperty("order_status", 1);
        o.addProperty("o_id", Req.str(car, "o_id"));
        o.addProperty("d_id", is(q.user, "role_name", "司机") ? Req.str(q.user, "id") : Req.str(car, "d_id"));
        o.addProperty("c_id", Req.str(car, "id"));
        JsonObject boss = null;
        for (JsonObject u : q.srv.list("users")) {
            if (boss == null && is(u, "s_id", shop) && is(u, "role_name", "高管")) {
                boss = u;
            }
        }
        o.add("g_id", boss == null ? JsonNull.INSTANCE : boss.get("id"));
        for (String key : new String[]{"platform", "fault_desc", "contacts", "phone", "address", "area", "latitude", "longitude", "m_id"}) {
            o.add(key, q.has(key) ? q.p.get(key) : JsonNull.INSTANCE);
        }
        o.addProperty("create_time", BackendServer.now());
        o.addProperty("payment_amount", "0.00");
        JsonArray faults = new JsonArray();
        for (JsonElement e : q.a("order_fault")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject known = q.srv.byId("dictionaries", Req.str(f, "id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", Req.str(f, "id"));
            row.addProperty("dictionaries_type", 6);
            row.addProperty("dictionaries_name", known != null ? Req.str(known, "dictionaries_name") : Req.str(f, "dictionaries_name"));
            faults.add(row);
        }
        o.add("order_fault_info", faults);
        JsonArray pictures = new JsonArray();
        for (JsonElement e : q.a("img_info")) {
            String text = Req.str(e.getAsJsonObject(), "img_str");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
            } catch (IllegalArgumentException bad) {
                throw q.refuse("图片格式不正确");
            }
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            String name = "order_" + id + "_" + (pictures.size() + 1) + (png ? ".png" : ".jpg");
            try {
                Files.write(q.srv.imgDir.resolve(name), bytes);
            } catch (IOException io) {
                throw new UncheckedIOException(io);
            }
            JsonObject pic = new JsonObject();
            pic.addProperty("pic_name", name);
            pictures.add(pic);
        }
        o.add("img_info", pictures);
        o.add("order_parts", new JsonArray());
        o.add("order_repairman_info", new JsonArray());
        JsonObject step = new JsonObject();
        step.addProperty("order_id", id);
        step.addProperty("order_status", 1);
        step.addProperty("create_time", BackendServer.now());
        JsonArray steps = new JsonArray();
        steps.add(step);
        o.add("order_detail_info", steps);
        q.srv.insert("orders", o);
        q.message = "工单提交成功";
        return view(q.srv, o);
    }

    private static JsonElement rating(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject o = order(q, q.s("order_id"));
        if (!q.has("o_id") || is(o, "o_id", q.s("o_id"))) {
            rows.add(o);
        }
        return views(q, rows);
    }

    private static JsonElement workers(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject u : q.srv.list("users")) {
            int role = num(u, "r_id");
            if (is(u, "s_id", q.s("s_id")) && (role == 2 || role == 3)) {
                JsonObject w = new JsonObject();
                w.addProperty("id", Req.str(u, "id"));
                w.addProperty("r_id", role);
                w.addProperty("user_name", Req.str(u, "user_name"));
                w.addProperty("role_name", Req.str(u, "role_name"));
                w.addProperty("mobile_phone", Req.str(u, "mobile_phone"));
                out.add(w);
            }
        }
        return out;
    }

    private static JsonElement faults(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject d : q.srv.list("dictionaries")) {
            if (num(d, "dictionaries_type") == q.i("dictionaries_type") && (!q.has("s_id") || is(d, "s_id", q.s("s_id")))) {
                out.add(d.deepCopy());
            }
        }
        return out;
    }

    private static JsonElement upkeeps(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject u : q.srv.list("upkeeps")) {
            boolean match = true;
            for (String key : new String[]{"s_id", "brand", "car_type", "model"}) {
                match &= !q.has(key) || is(u, key, q.s(key));
            }
            if (match) {
                out.add(u.deepCopy());
            }
        }
        return out;
    }

    /** The price the shop's discount rate gives for the order. */
    private static JsonElement privilegeMoney(Req q) {
        JsonObject o = order(q, q.s("orderId"));
        JsonObject shop = q.srv.find("shops", "s_id", Req.str(o, "s_id"));
        double rate = shop != null && shop.has("privilege_rate") ? Req.money(shop, "privilege_rate") : 1;
        JsonObject data = new JsonObject();
        data.addProperty("payment_amount", Req.str(o, "payment_amount"));
        data.addProperty("privilegeMoney", Req.fmt(Math.round(Req.money(o, "payment_amount") * rate * 100) / 100.0));
        return data;
    }

    private static JsonElement changePrivilegeMoney(Req q) {
        JsonObject o = order(q, q.s("order_id"));
        JsonObject boss = q.srv.byId("users", q.has("userId") ? q.s("userId") : Req.str(q.user, "id"));
        if (boss == null || !is(boss, "s_id", Req.str(o, "s_id"))
                || !(is(boss, "role_name", "高管") || is(boss, "role_name", "管理员"))) {
            throw q.refuse("无权修改工单价格");
        }
        if (!q.has("auth_password") || !is(boss, "password", q.s("auth_password"))) {
            throw q.refuse("授权密码错误");
        }
        if (!q.has("changePrice") || q.d("changePrice") < 0) {
            throw q.refuse("请输入优惠后的价格");
        }
        o.addProperty("payment_amount", Req.fmt(q.d("changePrice")));
        o.addProperty("auth_type", 1);
        o.addProperty("auth_user", Req.str(boss, "id"));
        q.message = "价格修改成功";
        return view(q.srv, o);
    }

    /** An Alipay app-pay order string built from the request (no money moves). */
    private static JsonElement alipay(Req q) {
        JsonObject o = order(q, q.s("orderId"));
        if (q.d("payMoney") <= 0) {
            throw q.refuse("支付金额有误");
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", Req.str(o, "order_no"));
        biz.addProperty("total_amount", Req.fmt(q.d("payMoney")));
        biz.addProperty("subject", q.s("orderDes"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        try {
            String content = "app_id=" + Req.str(q.srv.db.getAsJsonObject("pay"), "alipay_app_id")
                    + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + URLEncoder.encode(BackendServer.now(), "UTF-8") + "&version=1.0";
            return new com.google.gson.JsonPrimitive(content + "&sign=" + BackendServer.digest("SHA-256", content));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WeChat app-pay request built from the request (no money moves). */
    private static JsonElement weiXinPay(Req q) {
        JsonObject o = order(q, q.s("order_id"));
        if (q.d("payMoney") <= 0) {
            throw q.refuse("支付金额有误");
        }
        JsonObject pay = q.srv.db.getAsJsonObject("pay");
        String stamp = String.valueOf(java.time.Instant.now().getEpochSecond());
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", Req.str(pay, "wx_appid"));
        wx.addProperty("mch_id", Req.str(pay, "wx_mch_id"));
        wx.addProperty("nonce_str", q.srv.randomHex(32));
        wx.addProperty("prepay_id", "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + q.srv.randomHex(18));
        wx.addProperty("body", q.s("payBody"));
        wx.addProperty("out_trade_no", q.has("product_id") ? q.s("product_id") : Req.str(o, "order_no"));
        wx.addProperty("total_fee", String.valueOf(Math.round(q.d("payMoney") * 100)));
        wx.addProperty("sign", BackendServer.digest("MD5", "appid=" + Req.str(wx, "appid") + "&noncestr=" + Req.str(wx, "nonce_str")
                + "&package=Sign=WXPay&partnerid=" + Req.str(wx, "mch_id") + "&prepayid=" + Req.str(wx, "prepay_id")
                + "&timestamp=" + stamp).toUpperCase());
        JsonObject data = new JsonObject();
        data.addProperty("timeStamp", stamp);
        data.add("data", wx);
        return data;
    }

    /**
     * Counts of the shop's orders, index 0 repair, 1 maintenance. Today's: booked by create time;
     * accepted, dispatched and finished by the day the order's progress reached that step; income by
     * payment time. All-time totals besides.
     */
    private static JsonElement kanBan(Req q) {
        String today = LocalDate.now().toString();
        int[] booked = new int[2], accepted = new int[2], out = new int[2], done = new int[2], allDone = new int[2];
        double paidToday = 0, creditToday = 0, paid = 0, credit = 0;
        for (JsonObject o : q.srv.list("orders")) {
            if (!is(o, "s_id", q.s("s_id"))) {
                continue;
            }
            int kind = num(o, "order_type") == 2 ? 1 : 0, status = num(o, "order_status");
            double amount = num(o, "payment_status") == 2 ? Req.money(o, "payment_amount") : 0;
            double byCredit = num(o, "payment_type") == 1 ? amount : 0;
            booked[kind] += Req.str(o, "create_time").startsWith(today) ? 1 : 0;
            accepted[kind] += reached(o, 3).startsWith(today) ? 1 : 0;
            out[kind] += reached(o, 7).startsWith(today) ? 1 : 0;
            done[kind] += reached(o, 14).startsWith(today) ? 1 : 0;
            if (Req.str(o, "payment_time").startsWith(today)) {
                paidToday += amount;
                creditToday += byCredit;
            }
            allDone[kind] += status >= 14 ? 1 : 0;
            paid += amount;
            credit += byCredit;
        }
        JsonObject data = new JsonObject();
        data.add("todayYuYue", pair("yuWeiXi", booked[0], "yuBaoYang", booked[1]));
        data.add("todayShouLi", pair("yuWeiXi", accepted[0], "yuBaoYang", accepted[1]));
        data.add("todayChuGong", pair("yuWeiXi", out[0], "yuBaoYang", out[1]));
        data.add("todayFinish", pair("yuWeiXi", done[0], "yuBaoYang", done[1]));
        data.add("shouRuCount", pair("zongCount", (int) paidToday, "xinYong", (int) creditToday));
        data.add("liShiCount", pair("zongCount", (int) paid, "xinYong", (int) credit));
        data.add("liShiFinish", pair("yuWeiXi", allDone[0], "orderCount", allDone[1]));
        return data;
    }

    /** The time the order's progress first reached this status, or "" if it has not. */
    private static String reached(JsonObject o, int status) {
        for (JsonElement step : array(o, "order_detail_info")) {
            if (num(step.getAsJsonObject(), "order_status") >= status) {
                return Req.str(step.getAsJsonObject(), "create_time");
            }
        }
        return "";
    }

    private static JsonObject pair(String a, int x, String b, int y) {
        JsonObject o = new JsonObject();
        o.addProperty(a, x);
        o.addProperty(b, y);
        return o;
    }

    private static JsonElement records(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : q.srv.list("messages")) {
            if (is(m, "receive_user", q.s("receive_user"))) {
                rows.add(m);
            }
        }
        newestFirst(rows);
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) {
            out.add(m.deepCopy());
        }
        return out;
    }

    private static JsonElement creditOrders(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : q.srv.list("orders")) {
            if (is(o, "o_id", q.s("o_id")) && num(o, "payment_type") == 1 && num(o, "payment_status") == 2) {
                rows.add(o);
            }
        }
        return views(q, rows);
    }

    private static JsonElement carRecord(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : q.srv.list("orders")) {
            if (is(o, "c_id", q.s("car_id")) && (!q.has("s_id") || is(o, "s_id", q.s("s_id")))) {
                rows.add(o);
            }
        }
        return views(q, rows);
    }
}
