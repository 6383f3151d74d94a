package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for wishes (fulfilling one, its records of money transferred in)
 * and for the plans of an event reminder.
 */
class WishEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;
        // Only a wish in progress (Status 1) can be fulfilled; it becomes Status 2, ending now.
        server.on("FulfillWish", p -> {
            JSONObject wish = own(store, "Wishes", "Id", p.get("WishId"), p);
            if (wish == null) {
                return ApiServer.fail("心愿不存在");
            }
            if (!"1".equals(wish.getString("Status"))) {
                return ApiServer.fail("该心愿已结束");
            }
            wish.put("Status", "2");
            wish.put("EndTime", Store.now());
            return ApiServer.okText("心愿已实现");
        });
        server.on("WishFlowingWater", p -> {
            if (own(store, "Wishes", "Id", p.get("WishId"), p) == null) {
                return ApiServer.fail("心愿不存在");
            }
            return AddressEndpoints.list(AddressEndpoints.page(store.where("WishRecords", "WishId", p.get("WishId")), p), "暂无记录");
        });

        // The plans of an event, possibly none (an empty list).
        server.on("GetPlanList", p -> ApiServer.ok(plans(store, p.get("EventId"), p)));
        // Answers the event's whole plan list with the new plan.
        server.on("AddPlan", p -> {
            if (own(store, "Events", "Id", p.get("EventId"), p) == null) {
                return ApiServer.fail("提醒不存在");
            }
            String name = p.get("Name") == null ? "" : p.get("Name").trim();
            if (name.isEmpty()) {
                return ApiServer.fail("请输入计划名称");
            }
            JSONObject plan = new JSONObject(true);
            plan.put("Id", store.nextId());
            plan.put("EventId", p.get("EventId"));
            plan.put("Name", name);
            plan.put("UserId", p.get("UserId"));
            plan.put("IsDone", "0");
            plan.put("AddTime", Store.now());
            store.insert("EventPlans", plan);
            return ApiServer.ok(plans(store, p.get("EventId"), p));
        });
        server.on("PlanStatus", p -> {
            JSONObject plan = own(store, "EventPlans", "Id", p.get("PlanId"), p);
            if (plan == null) {
                return ApiServer.fail("计划不存在");
            }
            if (!"0".equals(p.get("IsDone")) && !"1".equals(p.get("IsDone"))) {
                return ApiServer.fail("参数错误");
            }
            plan.put("IsDone", p.get("IsDone"));
            return ApiServer.okText("修改成功");
        });
        server.on("DeletePlan", p -> {
            JSONObject plan = own(store, "EventPlans", "Id", p.get("PlanId"), p);
            if (plan == null) {
                return ApiServer.fail("计划不存在");
            }
            store.delete("EventPlans", plan);
            return ApiServer.okText("删除成功");
        });
    }

    /** The row of the table whose field has the value, when it belongs to the request's UserId; else null. */
    private static JSONObject own(Store store, String table, String field, String value, Map<String, String> p) {
        JSONObject row = store.find(table, field, value);
        return row != null && row.getString("UserId").equals(p.get("UserId")) ? row : null;
    }

    private static List<JSONObject> plans(Store store, String eventId, Map<String, String> p) {
        List<JSONObject> plans = store.where("EventPlans", "EventId", eventId);
        plans.removeIf(plan -> !plan.getString("UserId").equals(p.get("UserId")));
        return plans;
    }
}
