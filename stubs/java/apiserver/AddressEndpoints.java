package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for the user's addresses (with the Province, City and District
 * lists the address editor picks from), coupons and collected goods.
 */
class AddressEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;
        server.on("Province", p -> list(store.table("Provinces"), "暂无省份"));
        server.on("City", p -> list(store.where("Cities", "ProvinceId", p.get("ProvinceId")), "暂无城市"));
        server.on("District", p -> list(store.where("Districts", "CityId", p.get("CityId")), "暂无区县"));

        // The default address comes first: ConfirmOrder takes the first one of page 1 as the default.
        server.on("GetAddressList", p -> {
            List<JSONObject> rows = store.where("Addresses", "UserId", p.get("UserId"));
            rows.sort((a, b) -> Boolean.compare(!"1".equals(a.getString("IsDefault")), !"1".equals(b.getString("IsDefault"))));
            return list(page(rows, p), "暂无地址");
        });
        // A user's first address becomes the default.
        server.on("InsertAddress", p -> {
            if (store.user(p) == null || !complete(p)) {
                return ApiServer.fail(store.user(p) == null ? "用户不存在" : "请填写完整的地址信息");
            }
            JSONObject row = new JSONObject(true);
            row.put("Id", store.nextId());
            row.put("UserId", p.get("UserId"));
            row.put("IsDefault", store.where("Addresses", "UserId", p.get("UserId")).isEmpty() ? "1" : "0");
            fill(row, p);
            store.insert("Addresses", row);
            return ApiServer.ok(row);
        });
        server.on("ModifyAddress", p -> {
            JSONObject row = address(store, p);
            if (row == null || !complete(p)) {
                return ApiServer.fail(row == null ? "地址不存在" : "请填写完整的地址信息");
            }
            fill(row, p);
            return ApiServer.ok(row);
        });
        // One default address per user.
        server.on("SetDefaultAddress", p -> {
            JSONObject row = address(store, p);
            if (row == null) {
                return ApiServer.fail("地址不存在");
            }
            for (JSONObject other : store.where("Addresses", "UserId", p.get("UserId"))) {
                other.put("IsDefault", other == row ? "1" : "0");
            }
            return ApiServer.okText("设置成功");
        });
        // Deleting the default leaves the user with none.
        server.on("DeletetAddress", p -> {
            JSONObject row = address(store, p);
            if (row == null) {
                return ApiServer.fail("地址不存在");
            }
            store.delete("Addresses", row);
            return ApiServer.okText("删除成功");
        });

        // Expired coupons are listed too; the app refuses them when one is picked.
        server.on("GetCouponsList", p -> list(page(store.where("Coupons", "UserId", p.get("UserId")), p), "暂无优惠券"));

        // Rows of Collections: UserId, Type ("1" goods), DataId (the goods id), GoodsName, Price.
        server.on("GetCollectionList", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : store.where("Collections", "UserId", p.get("UserId"))) {
                if (row.getString("Type").equals(p.get("Type"))) {
                    JSONObject goods = new JSONObject(true);
                    goods.put("Id", row.getString("DataId"));
                    goods.put("GoodsName", row.getString("GoodsName"));
                    goods.put("Price", row.getString("Price"));
                    rows.add(goods);
                }
            }
            return list(page(rows, p), "暂无收藏");
        });
        server.on("CancelCollection", p -> {
            List<String> ids = Arrays.asList(p.getOrDefault("DataId", "").split(","));
            int count = 0;
            for (JSONObject row : store.where("Collections", "UserId", p.get("UserId"))) {
                if (ids.contains(row.getString("DataId"))) {
                    store.delete("Collections", row);
                    count++;
                }
            }
            return count > 0 ? ApiServer.okText("取消收藏成功") : ApiServer.fail("请选择要取消收藏的商品");
        });
    }

    private static final String[] FIELDS = {"Name", "Phone", "ProvinceName", "CityName", "DistrictName", "DetailedAddress"};

    private static boolean complete(Map<String, String> p) {
        for (String field : FIELDS) {
            if (p.get(field) == null || p.get(field).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void fill(JSONObject row, Map<String, String> p) {
        for (String field : FIELDS) {
            row.put(field, p.get(field));
        }
    }

    /** The request's address (AddressId) when it is the user's own, or null. */
    private static JSONObject address(Store store, Map<String, String> p) {
        JSONObject row = store.find("Addresses", "Id", p.get("AddressId"));
        return row != null && row.getString("UserId").equals(p.get("UserId")) ? row : null;
    }

    /** The rows of page Page (from 1) of pageSize rows; all rows when no page is asked for. */
    static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
        if (p.get("Page") == null || p.get("pageSize") == null) {
            return rows;
        }
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("Page")) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** The rows, or state false with the message when there are none (callers take .get(0)). */
    static String list(List<JSONObject> rows, String none) {
        return rows.isEmpty() ? ApiServer.fail(none) : ApiServer.ok(rows);
    }
}
