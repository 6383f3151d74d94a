package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see ApiServer). Invitations: the templates (InvitationList),
 * the music (InvitationMusic) and the users' own invitations (MyInvitation). Paying for a template
 * makes the user's invitation; a member, or a template that needs no membership, has it paid at
 * once, anyone else through an "Invitation" bill.
 */
class InvitationEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        server.on("GetInvitationList", p -> page(store.table("InvitationList"), p));

        server.on("GetGreetingMusicList", p -> {
            List<JSONObject> music = store.where("InvitationMusic", "DelState", "0");
            music.sort((a, b) -> a.getIntValue("Sort") - b.getIntValue("Sort"));
            return music.isEmpty() ? ApiServer.fail("暂无音乐") : ApiServer.ok(music);
        });

        server.on("PayInvitation", p -> {
            JSONObject user = store.user(p);
            JSONObject template = store.find("InvitationList", "Id", p.get("InvitationId"));
            if (user == null) {
                return ApiServer.fail("请先登录");
            }
            if (template == null) {
                return ApiServer.fail("邀请函模板不存在");
            }
            JSONObject invitation = new JSONObject(true);
            invitation.putAll(template);
            invitation.put("Id", store.nextId());
            invitation.put("InvitationId", template.getString("Id"));
            invitation.put("UserId", user.getString("Id"));
            invitation.put("Titile", "");
            invitation.put("AddTime", Store.now());
            JSONObject answer = new JSONObject(true);
            answer.put("Id", invitation.getString("Id"));
            if ("1".equals(user.getString("IsMember")) || !"1".equals(template.getString("IsNeedMermber"))) {
                invitation.put("PayStatus", "1");
                answer.put("ordernumber", "");
            } else {
                JSONObject bill = store.bill("Invitation", user.getString("Id"), template.getDoubleValue("TemplateMoney"),
                        invitation.getString("Id"));
                invitation.put("PayStatus", "0");
                invitation.put("OrderNumber", bill.getString("OrderNumber"));
                answer.put("ordernumber", bill.getString("OrderNumber"));
            }
            store.insert("MyInvitation", invitation);
            return ApiServer.ok(answer);
        });

        store.onPaid("Invitation", bill -> {
            JSONObject invitation = store.find("MyInvitation", "Id", bill.getString("Ref"));
            invitation.put("PayStatus", "1");
            invitation.put("PayTime", Store.now());
        });

        server.on("AddInvitation", p -> {
            JSONObject invitation = store.find("MyInvitation", "Id", p.get("MyInvitationId"));
            if (invitation == null || !invitation.getString("UserId").equals(p.get("UserId"))) {
                return ApiServer.fail("邀请函不存在");
            }
            if (!"1".equals(invitation.getString("PayStatus"))) {
                return ApiServer.fail("邀请函尚未支付");
            }
            for (String field : new String[] { "Titile", "Content", "Longitude", "Latitude", "Address", "DateType",
                    "GregorianCalendar", "LunarClendar" }) {
                invitation.put(field, p.get(field));
            }
            String image = p.get("imagebase64");
            if (image != null && !image.isEmpty()) {
                Base64.getMimeDecoder().decode(image);
                invitation.put("ImagePath", "invitation_" + invitation.getString("Id") + ".jpg");
            }
            JSONObject music = store.find("InvitationMusic", "Id", p.get("MusicId"));
            if (music != null) {
                invitation.put("BackgroundMusic", music.getString("Music"));
            }
            return ApiServer.ok(invitation);
        });

        server.on("GetMyInvitationList", p -> {
            List<JSONObject> made = new ArrayList<>();
            for (JSONObject invitation : store.where("MyInvitation", "UserId", p.get("UserId"))) {
                if (!invitation.getString("Titile").isEmpty()) {
                    made.add(0, invitation);
                }
            }
            return page(made, p);
        });
    }

    /** The Page-th (from 1) run of pageSize rows; state false past the last. */
    private static String page(List<JSONObject> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("Page")) - 1) * size;
        if (from < 0 || from >= rows.size()) {
            return ApiServer.fail("暂无数据");
        }
        return ApiServer.ok(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
