// Part of the stand-in for the app's backend server (see BackendServer): vehicles, their telemetry
// (trajectory, historical data), owners' drivers, devices and their binding, and file uploads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Vehicles {
    /** Vehicle fields the app casts to String. */
    private static final String[] TEXTS = {"id", "s_id", "model", "car_type", "brand", "things_id", "manufacturing_num",
            "buy_time", "running", "opc_path"};

    static void register(BackendServer s) {
        s.secure("GetVehicleUrl", Vehicles::cars);
        s.secure("GetCarInfo", Vehicles::cars);
        s.secure("mechanic/owner/carsList", Vehicles::cars);
        s.secure("trajectory", Vehicles::trajectory);
        s.secure("getHistoricalData", Vehicles::history);
        s.secure("GetOwnerDriver", Vehicles::drivers);
        s.secure("removeOwnerDriver", Vehicles::removeDriver);
        s.secure("saveOwnerDriver", Vehicles::saveDriver);
        s.secure("getIsServerDevice", Vehicles::checkDevice);
        s.secure("getSaleMechanicsType", Vehicles::machineTypes);
        s.secure("getService", Vehicles::servers);
        s.secure("getBrandAttribute", Vehicles::brands);
        s.secure("bindDevice", Vehicles::bindDevice);
        s.secure("uploadImg", Vehicles::upload);
        s.secure("uploadVideo", Vehicles::upload);
    }

    /** A vehicle as the app reads it: the cast fields as text, real_time_data always an array. */
    static JsonObject view(JsonObject car) {
        JsonObject v = car.deepCopy();
        for (String key : TEXTS) {
            v.addProperty(key, Req.str(car, key));
        }
        if (!v.has("real_time_data") || !v.get("real_time_data").isJsonArray()) {
            v.add("real_time_data", new JsonArray());
        }
        return v;
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value.equals(Req.str(o, key));
    }

    /** Vehicles of an owner (o_id), a driver (d_id) or, for an executive (g_id), the shop; optional s_id and paging. */
    private static JsonElement cars(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject car : q.srv.list("vehicles")) {
            if ((q.has("s_id") && !is(car, "s_id", q.s("s_id")))
                    || (q.has("o_id") && !is(car, "o_id", q.s("o_id")))
                    || (q.has("d_id") && !is(car, "d_id", q.s("d_id")))
                    || (q.has("g_id") && !is(q.srv.byId("users", q.s("g_id")), "s_id", Req.str(car, "s_id")))
                    || !(q.has("o_id") || q.has("d_id") || q.has("g_id"))) {
                continue;
            }
            rows.add(car);
        }
        JsonArray out = new JsonArray();
        for (JsonObject car : BackendServer.page(rows, q)) {
            out.add(view(car));
        }
        return out;
    }

    private static List<JsonObject> samples(Req q, String carId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : q.srv.list("telemetry")) {
            if (is(row, "c_id", carId)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Req.str(a, "sample_time").compareTo(Req.str(b, "sample_time")));
        return rows;
    }

    /** GPS points of the vehicle with that opc_path on one day ("yyyy-M-d"). */
    private static JsonElement trajectory(Req q) {
        JsonObject car = q.srv.find("vehicles", "opc_path", q.s("opc_path"));
        if (car == null) {
            throw q.refuse("设备不存在");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(q.s("time"), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            throw q.refuse("日期格式不正确");
        }
        JsonArray points = new JsonArray();
        for (JsonObject row : samples(q, Req.str(car, "id"))) {
            if (Req.str(row, "sample_time").startsWith(day.toString())
                    && !Req.str(row, "GPSlatitude").isEmpty() && !Req.str(row, "GPSlongitude").isEmpty()) {
                JsonObject point = new JsonObject();
                point.addProperty("GPSlatitude", Req.money(row, "GPSlatitude"));
                point.addProperty("GPSlongitude", Req.money(row, "GPSlongitude"));
                point.addProperty("time", Req.str(row, "sample_time"));
                points.add(point);
            }
        }
        JsonObject data = new JsonObject();
        data.add("lonlatList", points);
        return data;
    }

    /** The vehicle's samples from startTime to endTime ("yyyy-MM-dd HH:mm:ss"), keyed by column, and the column names. */
    private static JsonElement history(Req q) {
        if (q.srv.byId("vehicles", q.s("c_id")) == null) {
            throw q.refuse("设备不存在");
        }
        JsonObject columns = q.srv.db.getAsJsonObject("telemetry_columns");
        JsonArray list = new JsonArray();
        for (JsonObject row : samples(q, q.s("c_id"))) {
            String time = Req.str(row, "sample_time");
            if (time.compareTo(q.s("startTime")) >= 0 && (!q.has("endTime") || time.compareTo(q.s("endTime")) <= 0)) {
                JsonObject out = new JsonObject();
                for (Map.Entry<String, JsonElement> column : columns.entrySet()) {
                    String value = Req.str(row, column.getKey());
                    if (value.isEmpty()) {
                        out.add(column.getKey(), JsonNull.INSTANCE);
                    } else {
                        out.addProperty(column.getKey(), value);
                    }
                }
                list.add(out);
            }
        }
        JsonArray names = new JsonArray();
        names.add(columns.deepCopy());
        JsonObject data = new JsonObject();
        data.add("dataList", list.size() == 0 ? JsonNull.INSTANCE : list);
        data.add("dataName", names);
        return data;
    }

    private static JsonElement drivers(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject u : q.srv.list("users")) {
            if (!is(u, "role_name", "司机") || !is(u, "o_id", q.s("o_id")) || (q.has("s_id") && !is(u, "s_id", q.s("s_id")))) {
                continue;
            }
            JsonArray cars = new JsonArray();
            for (JsonObject car : q.srv.list("vehicles")) {
                if (is(car, "d_id", Req.str(u, "id"))) {
                    cars.add(view(car));
                }
            }
            JsonObject item = new JsonObject();
            item.add("driver", driver(u));
            item.add("car_info", cars.size() == 0 ? JsonNull.INSTANCE : cars);
            out.add(item);
        }
        return out;
    }

    private static JsonObject driver(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "user_name", "mobile_phone", "card_id"}) {
            d.addProperty(key, Req.str(u, key));
        }
        return d;
    }

    private static JsonObject ownDriver(Req q) {
        JsonObject d = q.srv.byId("users", q.s("d_id"));
        if (d == null || !is(d, "role_name", "司机") || !is(d, "o_id", q.s("o_id"))) {
            throw q.refuse("司机不存在");
        }
        return d;
    }

    /** Takes the driver off the owner and off the owner's vehicles; the driver's account stays. */
    private static JsonElement removeDriver(Req q) {
        JsonObject d = ownDriver(q);
        d.add("o_id", JsonNull.INSTANCE);
        for (JsonObject car : q.srv.list("vehicles")) {
            if (is(car, "d_id", Req.str(d, "id"))) {
                car.add("d_id", JsonNull.INSTANCE);
            }
        }
        q.message = "删除成功";
        return new JsonObject();
    }

    /** Adds a driver to the owner (a new account, or a driver without owner with that phone), or edits one (d_id). */
    private static JsonElement saveDriver(Req q) {
        JsonObject owner = q.srv.byId("users", q.s("o_id"));
        if (owner == null || !is(owner, "role_name", "车主")) {
            throw q.refuse("车主不存在");
        }
        String phone = q.s("mobile_phone");
        if (!q.has("user_name") || !phone.matches("1\\d{10}")) {
            throw q.refuse("请填写司机姓名和正确的手机号");
        }
        JsonObject d = q.has("d_id") ? ownDriver(q) : null;
        JsonObject holder = q.srv.find("users", "mobile_phone", phone);
        if (holder != null && holder != d) {
            if (d == null && is(holder, "role_name", "司机") && Req.str(holder, "o_id").isEmpty()) {
                d = holder;
            } else {
                throw q.refuse("该手机号已被占用");
            }
        }
        if (d == null) {
            d = new JsonObject();
            d.addProperty("role_name", "司机");
            d.addProperty("r_id", 4);
            d.addProperty("user_account", phone);
            d.addProperty("password", "");
            q.srv.insert("users", d);
        }
        d.addProperty("s_id", q.has("s_id") ? q.s("s_id") : Req.str(owner, "s_id"));
        d.addProperty("o_id", Req.str(owner, "id"));
        d.addProperty("user_name", q.s("user_name"));
        d.addProperty("mobile_phone", phone);
        d.addProperty("card_id", q.s("card_id"));
        q.message = "保存成功";
        return driver(d);
    }

    private static JsonObject device(Req q) {
        String sn = q.s("things_id");
        if (sn.isEmpty()) {
            throw q.refuse("请输入设备编号");
        }
        JsonObject device = q.srv.find("devices", "things_id", sn);
        if (device == null) {
            throw q.refuse("设备不存在，请核对设备编号");
        }
        if (q.srv.find("vehicles", "things_id", sn) != null) {
            throw q.refuse("该设备已被绑定");
        }
        return device;
    }

    private static JsonElement checkDevice(Req q) {
        device(q);
        JsonObject data = new JsonObject();
        data.addProperty("things_id", q.s("things_id"));
        q.message = "设备可以绑定";
        return data;
    }

    private static JsonElement machineTypes(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject t : q.srv.list("machine_types")) {
            JsonObject v = t.deepCopy();
            v.remove("brandList");
            out.add(v);
        }
        return out;
    }

    private static JsonElement brands(Req q) {
        JsonObject type = q.srv.find("machine_types", "type_id", q.s("type_id"));
        if (type == null) {
            throw q.refuse("请选择机械类型");
        }
        JsonObject data = new JsonObject();
        data.add("brandList", type.get("brandList").deepCopy());
        return data;
    }

    /** Service providers (shops) whose name contains server_name. */
    private static JsonElement servers(Req q) {
        JsonArray servers = new JsonArray();
        for (JsonObject shop : q.srv.list("shops")) {
            if (Req.str(shop, "name").contains(q.s("server_name"))) {
                JsonObject s = new JsonObject();
                s.addProperty("id", Req.str(shop, "s_id"));
                s.addProperty("user_name", Req.str(shop, "name"));
                servers.add(s);
            }
        }
        JsonObject data = new JsonObject();
        data.add("servers", servers);
        return data;
    }

    /** Stores a free device as a new vehicle of the shop, with the form fields of the binding screens. */
    private static JsonElement bindDevice(Req q) {
        JsonObject device = device(q);
        if (q.srv.find("shops", "s_id", q.s("s_id")) == null) {
            throw q.refuse("请选择服务商");
        }
        if (!q.has("car_type") || !q.has("brand") || !q.has("model")) {
            throw q.refuse("请填写机型、品牌和型号");
        }
        JsonObject car = new JsonObject();
        String owner = is(q.user, "role_name", "车主") ? Req.str(q.user, "id")
                : is(q.user, "role_name", "司机") ? Req.str(q.user, "o_id") : q.s("o_id");
        car.addProperty("s_id", q.s("s_id"));
        car.add("o_id", owner.isEmpty() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(owner));
        car.add("d_id", JsonNull.INSTANCE);
        for (String key : new String[]{"model", "car_type", "brand", "things_id", "manufacturing_num", "buy_time", "running",
                "templet_name", "device_name", "engine_no"}) {
            car.addProperty(key, q.s(key));
        }
        String opc = Req.str(device, "opc_path");
        car.addProperty("opc_path", opc.isEmpty() ? "/opc/" + q.s("s_id") + "/" + q.s("things_id") : opc);
        car.add("real_time_data", new JsonArray());
        q.srv.insert("vehicles", car);
        q.message = "绑定成功";
        return view(car);
    }

    private static JsonElement upload(Req q) {
        if (q.file == null || q.file.length == 0) {
            throw q.refuse("请选择要上传的文件");
        }
        String ext = q.fileName == null ? "" : q.fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "up_" + q.srv.randomHex(16) + ext;
        try {
            Files.write(q.srv.imgDir.resolve(name), q.file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject file = new JsonObject();
        file.addProperty("finalFileName", name);
        JsonArray data = new JsonArray();
        data.add(file);
        q.message = "上传成功";
        return data;
    }
}
