// The acts of the stand-in backend (see Backend), one case per app module + act, answering from State.
// Each returns a Reply (message + payload keys); a refusal throws Fail (code 1001 unless noted).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Acts {

	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static class Reply {
		public final String message;
		public final Map<String, Object> data = new LinkedHashMap<String, Object>();

		Reply(String message) {
			this.message = message;
		}

		Reply put(String key, Object value) {
			data.put(key, value);
			return this;
		}
	}

	static final String PHONE = "[1][3578]\\d{9}";
	final State st;
	final Gson gson;

	Acts(State st, Gson gson) {
		this.st = st;
		this.gson = gson;
	}

	/** base = "http://host:port" of the request, for URLs built now. */
	public Reply run(String app, String act, Map<String, String> p, byte[] body, String base) {
		switch (app + "." + act) {
		// ---- mobile.member
		case "mobile.member.login": {
			String mobile = req(p, "mobile");
			State.User u = byPhone(mobile);
			if (u == null) {
				u = st.addUser(mobile);
			}
			return ok("登录成功").put("user", u);
		}
		case "mobile.member.setMemberNotice": {
			State.User u = user(p);
			u.is_push = num(p, "is_push");
			return ok(u.is_push == 1 ? "推送已开启" : "推送已关闭");
		}
		case "mobile.member.getConfig":
		case "mobile.member.getVersion": {
			Map<String, String> v = new LinkedHashMap<String, String>();
			v.put("pversion", System.getProperty("backend.pversion", "1.0"));
			v.put("app_address", base + "/download/yaoyao.apk");
			v.put("reason", st.reason);
			return ok("获取配置成功").put("help_phone", st.help_phone).put("versions", v).put("adv", new ArrayList<Object>());
		}
		case "mobile.member.userInfo":
			return ok("获取用户信息成功").put("user", user(p));
		case "mobile.member.getUserAddress": {
			String uid = user(p).user_id;
			List<State.Address> list = new ArrayList<State.Address>();
			for (State.Address a : st.addresses.values()) {
				if (a.user_id.equals(uid)) {
					list.add(a);
				}
			}
			return ok("获取地址成功").put("address", list);
		}
		case "mobile.member.addAddress": {
			String uid = user(p).user_id;
			State.Address a = new State.Address();
			fillAddress(a, p);
			a.user_id = uid;
			a.addr_id = st.id("addr");
			a.defaults = 1;
			for (State.Address o : st.addresses.values()) {
				if (o.user_id.equals(uid)) {
					a.defaults = 0;
				}
			}
			st.addresses.put(a.addr_id, a);
			return ok("添加地址成功");
		}
		case "mobile.member.updateAddress":
			fillAddress(address(p), p);
			return ok("修改地址成功");
		case "mobile.member.delAddress":
			st.addresses.remove(address(p).addr_id);
			return ok("删除地址成功");
		case "mobile.member.setDefaultAddress": {
			String uid = user(p).user_id;
			State.Address a = address(p);
			if (!a.user_id.equals(uid)) {
				throw fail("地址不属于该用户");
			}
			for (State.Address o : st.addresses.values()) {
				if (o.user_id.equals(uid)) {
					o.defaults = o == a ? 1 : 0;
				}
			}
			return ok("已设为默认地址");
		}
		case "mobile.member.getUserCoupon": {
			String uid = user(p).user_id;
			List<State.Coupon> list = new ArrayList<State.Coupon>();
			for (State.Coupon c : st.coupons.values()) {
				if (c.user_id.equals(uid)) {
					list.add(c);
				}
			}
			return ok("获取红包成功").put("coupon", list);
		}
		case "mobile.member.getFriend": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			List<String> ids = st.friends.get(user(p).user_id);
			if (ids != null) {
				for (String id : ids) {
					list.add(runner(st.users.get(id), null));
				}
			}
			return ok("获取好友成功").put("list", page(list, p(p, "page"), p(p, "count")));
		}
		case "mobile.member.setFriend": {
			String uid = user(p).user_id;
			String phone = req(p, "phone_mob");
			State.User r = byPhone(phone);
			List<String> ids = st.friends.get(uid);
			if (ids == null) {
				ids = new ArrayList<String>();
				st.friends.put(uid, ids);
			}
			if ("1".equals(p(p, "type"))) {
				if (!phone.matches(PHONE)) {
					throw fail("请填写有效的手机号");
				}
				if (r == null || !"1".equals(r.is_paoke)) {
					throw fail("该手机号还不是跑客");
				}
				if (ids.contains(r.user_id)) {
					throw fail("该跑客已经是您的好友");
				}
				ids.add(r.user_id);
				return ok("添加好友成功");
			}
			if ("0".equals(p(p, "type"))) {
				if (r == null || !ids.remove(r.user_id)) {
					throw fail("该跑客不在您的好友列表中");
				}
				return ok("删除好友成功");
			}
			throw fail("操作类型错误");
		}
		case "mobile.member.updateUserNick": {
			State.User u = user(p);
			u.nick_name = req(p, "nick_name");
			return ok("昵称修改成功");
		}
		case "mobile.member.updateUserGender": {
			State.User u = user(p);
			u.gender = num(p, "gender");
			return ok("性别修改成功");
		}

		// ---- mobile.user_task
		case "mobile.user_task.addTask": {
			State.User u = user(p);
			int type = num(p, "task_type");
			if (type < 1 || type > 5) {
				throw fail("任务类型错误");
			}
			if (p(p, "task_name").length() == 0) {
				throw fail("请输入需求内容");
			}
			if (p(p, "address").length() == 0) {
				throw fail("请选择送货地址");
			}
			if (type == 4 && p(p, "address_fetch").length() == 0) {
				throw fail("请输入取货地址");
			}
			State.Sales s = null;
			if (type == 5 || p(p, "activity_id").length() > 0) {
				s = st.activities.get(p(p, "activity_id"));
				if (s == null) {
					throw fail("活动不存在");
				}
				if (Integer.parseInt(s.stock) <= 0) {
					throw fail("今天的活动名额已满,感谢参与~");
				}
			}
			State.Task t = new State.Task();
			t.task_id = st.id("task");
			t.user_id = u.user_id;
			t.task_type = String.valueOf(type);
			t.task_name = p(p, "task_name");
			t.mobile = p(p, "mobile");
			t.address = p(p, "address");
			t.map_name = p(p, "map_name");
			t.map_address = p(p, "map_address");
			t.map_lng = p(p, "map_lng");
			t.map_lat = p(p, "map_lat");
			t.mobile_fetch = p(p, "mobile_fetch");
			t.address_fetch = p(p, "address_fetch");
			String tip = p(p, "tip").replaceAll("[^0-9.]", "");
			t.tip = tip.length() > 0 ? tip : "0";
			t.activity_id = p(p, "activity_id");
			t.valid_time = p(p, "valid_time");
			for (String img : p(p, "img").split("\\|\\|")) {
				if (img.length() > 0) {
					t.images.add(img);
				}
			}
			for (String id : p(p, "paoke_id").split(",")) {
				if (id.trim().length() > 0) {
					t.designated.add(id.trim());
				}
			}
			t.status = 3;
			t.countdown = Integer.getInteger("backend.countdown", 30);
			t.addedAt = t.tipSince = System.currentTimeMillis();
			if (s != null) {
				s.stock = String.valueOf(Integer.parseInt(s.stock) - 1);
			}
			st.tasks.put(t.task_id, st.refresh(t));
			return ok("发布成功,等待跑客接单").put("task", t.task_id);
		}
		case "mobile.user_task.uploadTaskImg":
			return ok("图片上传成功").put("url", save(body, base));
		case "mobile.user_task.getTask": {
			State.Task t = task(p);
			List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
			for (String img : t.images) {
				imgs.add(Collections.singletonMap("img_url", img));
			}
			return ok("获取订单成功").put("task", t).put("paoke", t.paoke_id > 0 ? runner(st.users.get(String.valueOf(t.paoke_id)), null) : null)
					.put("path", null).put("user", st.users.get(t.user_id)).put("task_img", imgs);
		}
		case "mobile.user_task.getGrabUser": {
			State.Task t = task(p);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (State.Grab g : t.grabs) {
				list.add(runner(st.users.get(g.paoke_id), g.grab_time));
			}
			return ok("获取抢单跑客成功").put("task", t).put("user", list);
		}
		case "mobile.user_task.chooseHe": {
			State.Task t = own(task(p), p);
			if (t.status == 2) {
				throw fail("订单已超时,请重新发布");
			}
			if (t.status != 3) {
				throw fail("当前订单状态不能选择跑客");
			}
			String pid = req(p, "paoke_id");
			boolean grabbed = false;
			for (State.Grab g : t.grabs) {
				grabbed |= g.paoke_id.equals(pid);
			}
			if (!grabbed) {
				throw fail("该跑客没有抢这个单");
			}
			t.paoke_id = Integer.parseInt(pid);
			t.status = 4;
			st.refresh(t);
			return ok("选择跑客成功");
		}
		case "mobile.user_task.addTaskTip": {
			State.Task t = task(p);
			if (t.status != 0 && t.status != 2 && t.status != 3) {
				throw fail("当前订单状态不能修改小费");
			}
			String tip = p(p, "tip").replaceAll("[^0-9.]", "");
			if (tip.length() == 0) {
				throw fail("请选择小费");
			}
			t.tip = tip;
			t.tipSince = System.currentTimeMillis();
			st.refresh(t);
			return ok("小费已改为" + tip + "元");
		}
		case "mobile.user_task.addTaskRepeat": {
			State.Task t = task(p);
			if (t.status != 2) {
				throw fail("只有超时无人接单的订单才能重新发布");
			}
			t.status = 3;
			t.countdown = Integer.getInteger("backend.countdown", 30);
			t.addedAt = t.tipSince = System.currentTimeMillis();
			t.grabs.clear();
			st.refresh(t);
			return ok("订单已重新发布");
		}
		case "mobile.user_task.cancelTask": {
			State.Task t = task(p);
			if (t.status == 0 || t.status == 2 || t.status == 3) {
				t.cancel_msg = p(p, "msg");
				t.status = 1;
				st.refresh(t);
				return ok("订单已取消");
			}
			if ((t.status == 4 || t.status == 5) && t.cancelApply == 0) {
				t.cancel_msg = p(p, "msg");
				t.cancelApply = 1;
				return ok("取消申请已提交,等待跑客确认");
			}
			throw fail("当前订单状态不能取消");
		}
		case "mobile.user_task.receiveConfirm": {
			State.Task t = own(task(p), p);
			if (t.status != 5) {
				throw fail("跑客还没有送达,不能确认收货");
			}
			String code = p(p, "coupon_code");
			if (code.length() > 0) {
				State.Coupon c = null;
				for (State.Coupon o : st.coupons.values()) {
					if (o.commoncode.equals(code) && o.user_id.equals(t.user_id)) {
						c = o;
					}
				}
				if (c == null) {
					throw fail("红包不存在");
				}
				if (c.ischecked == 1) {
					throw fail("红包已经使用过了");
				}
				c.ischecked = 1;
				t.coupon_code = code;
			}
			t.status = 7;
			State.User r = st.users.get(String.valueOf(t.paoke_id));
			if (r != null && r.service_num != null) {
				r.service_num = String.valueOf(Integer.parseInt(r.service_num) + 1);
			}
			return ok("确认收货成功");
		}
		case "mobile.user_task.pressHe": {
			State.Task t = task(p);
			if (t.status != 4 && t.status != 5) {
				throw fail("当前订单不能催单");
			}
			t.urges++;
			return ok("已提醒跑客尽快送达");
		}
		case "mobile.user_task.userAddComment": {
			State.User u = user(p);
			State.Task t = own(task(p), p);
			if (t.status != 7 || t.paoke_id == 0) {
				throw fail("订单完成后才能评价");
			}
			if (t.user_com_status == 1) {
				throw fail("您已经评价过了");
			}
			String score = req(p, "task_score");
			try {
				Float.parseFloat(score);
			} catch (NumberFormatException e) {
				throw fail("评分格式错误");
			}
			st.addComment(u, String.valueOf(t.paoke_id), t.task_id, score, req(p, "task_comment"));
			t.user_com_status = 1;
			return ok("评价成功");
		}
		case "mobile.user_task.getPaokeComment":
		case "mobile.user_task.getUserComment": {
			String to = req(p, act.equals("getPaokeComment") ? "paoke_id" : "user_id");
			List<State.Comment> list = new ArrayList<State.Comment>();
			for (State.Comment c : st.comments) {
				if (c.to_id.equals(to)) {
					list.add(c);
				}
			}
			list.sort((a, b) -> b.pm_time.compareTo(a.pm_time));
			return ok("获取评价成功").put("comment", list);
		}
		case "mobile.user_task.userTaskNow": {
			List<JsonObject> rows = rows(user(p).user_id, Arrays.asList(0, 2, 3, 4, 5, 7), null);
			// a done order stays among the current ones until its user has rated it
			rows.removeIf(o -> o.get("status").getAsInt() == 7 && o.get("user_com_status").getAsInt() == 1);
			return ok("获取订单成功").put("task", page(rows, p(p, "curPage"), p(p, "page")));
		}
		case "mobile.user_task.userTaskFinish": {
			List<JsonObject> rows = rows(user(p).user_id, Arrays.asList(1, 6, 7), null);
			return ok("获取订单成功").put("task", page(rows, p(p, "curPage"), p(p, "page")));
		}

		// ---- mobile.paoke_task (taskNear from the app; the rest is the runner's side)
		case "mobile.paoke_task.taskNear": {
			List<String> types = new ArrayList<String>();
			for (String ty : p(p, "task_type").split(",")) {
				if (ty.trim().length() > 0) {
					types.add(ty.trim());
				}
			}
			List<JsonObject> rows = rows(null, Arrays.asList(0, 2, 3, 4, 5, 6, 7), types);
			return ok("获取广场订单成功").put("task", page(rows, p(p, "curPage"), p(p, "page")));
		}
		case "mobile.paoke_task.grabTask": {
			State.Task t = task(p);
			State.User r = st.users.get(req(p, "paoke_id"));
			if (r == null || !"1".equals(r.is_paoke)) {
				throw fail("该用户不是跑客");
			}
			if (t.status != 3) {
				throw fail("该订单当前不能抢单");
			}
			if (!t.designated.isEmpty() && !t.designated.contains(r.user_id)) {
				throw fail("该订单指定了其他跑客");
			}
			for (State.Grab g : t.grabs) {
				if (g.paoke_id.equals(r.user_id)) {
					throw fail("已经抢过这个单了");
				}
			}
			State.Grab g = new State.Grab();
			g.paoke_id = r.user_id;
			g.grab_time = State.fmt(System.currentTimeMillis());
			t.grabs.add(g);
			st.refresh(t);
			return ok("抢单成功");
		}
		case "mobile.paoke_task.startTask":
			return step(p, 4, 5, "跑客已出发");
		case "mobile.paoke_task.approveCancel": {
			State.Task t = task(p);
			if (t.cancelApply != 1) {
				throw fail("该订单没有取消申请");
			}
			t.cancelApply = 0;
			t.status = 1;
			return ok("已同意取消,订单已取消");
		}

		// ---- mobile.activity
		case "mobile.activity.getActivity": {
			List<State.Sales> list = new ArrayList<State.Sales>(st.activities.values());
			return ok("获取活动成功").put("total", list.size()).put("list", list);
		}

		// ---- mobile.store
		case "mobile.store.storeApply": {
			State.User u = user(p);
			if (p(p, "store_name").length() == 0) {
				throw fail("请填写店铺名称");
			}
			State.StoreApply a = new State.StoreApply();
			a.user_id = u.user_id;
			a.fields.putAll(p);
			for (String k : new String[] { "app", "act", "time", "open_id", "sign" }) {
				a.fields.remove(k);
			}
			st.storeApplies.put(u.user_id, a);
			return ok("认证申请已提交,请等待审核");
		}
		case "mobile.store.getStoreApply":
			return ok("获取商家信息成功").put("store", st.storeApplies.get(user(p).user_id));
		default:
			throw new Fail(1003, "不支持的接口:" + app + "/" + act);
		}
	}

	Reply step(Map<String, String> p, int from, int to, String message) {
		State.Task t = task(p);
		if (t.status != from) {
			throw fail("当前订单状态不能进行该操作");
		}
		String pid = p(p, "paoke_id");
		if (pid.length() > 0 && !pid.equals(String.valueOf(t.paoke_id))) {
			throw fail("您不是该订单的跑客");
		}
		t.status = to;
		return ok(message);
	}

	/** List rows (UserTask): task fields + grab_num, paoke_id and the chosen runner flattened; newest first. */
	List<JsonObject> rows(String userId, List<Integer> statuses, List<String> types) {
		List<State.Task> list = new ArrayList<State.Task>();
		for (State.Task t : st.tasks.values()) {
			st.refresh(t);
			if ((userId == null || userId.equals(t.user_id)) && statuses.contains(t.status)
					&& (types == null || types.isEmpty() || types.contains(t.task_type))) {
				list.add(t);
			}
		}
		list.sort((a, b) -> a.addedAt != b.addedAt ? Long.compare(b.addedAt, a.addedAt)
				: Integer.compare(Integer.parseInt(b.task_id), Integer.parseInt(a.task_id)));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (State.Task t : list) {
			JsonObject o = gson.toJsonTree(t).getAsJsonObject();
			o.addProperty("grab_num", String.valueOf(t.grabs.size()));
			o.addProperty("paoke_id", t.paoke_id);
			State.User r = st.users.get(String.valueOf(t.paoke_id));
			if (r != null) {
				o.addProperty("nick_name", r.nick_name);
				o.addProperty("head", r.head);
				o.addProperty("gender", r.gender);
				o.addProperty("rank_id", Integer.parseInt(r.rank_id));
				o.addProperty("p_score", r.p_score);
				o.addProperty("pm_score", r.pm_score);
			}
			rows.add(o);
		}
		return rows;
	}

	JsonObject runner(State.User u, String grabTime) {
		JsonObject o = gson.toJsonTree(u).getAsJsonObject();
		if (grabTime != null) {
			o.addProperty("grab_time", grabTime);
		}
		return o;
	}

	/** Page curPage (1-based) of size entries. */
	static <T> List<T> page(List<T> list, String curPage, String size) {
		long n = Math.max(parse(size, 10), 1);
		long from = Math.min((Math.max(parse(curPage, 1), 1) - 1) * n, list.size());
		return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + n)));
	}

	static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	String save(byte[] body, String base) {
		if (body == null || body.length == 0) {
			throw fail("上传的图片为空");
		}
		boolean png = body.length > 4 && body[0] == (byte) 0x89 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
		String name = st.id("upload") + (png ? ".png" : ".jpg");
		st.uploads.put(name, body);
		return base + "/upload/" + name;
	}

	void fillAddress(State.Address a, Map<String, String> p) {
		a.consignee = req(p, "consignee");
		a.address = req(p, "address");
		a.phone_mob = req(p, "phone_mob");
	}

	State.User byPhone(String phone) {
		for (State.User u : st.users.values()) {
			if (u.phone_mob.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	State.User user(Map<String, String> p) {
		State.User u = st.users.get(p(p, "user_id"));
		if (u == null) {
			throw fail("用户不存在,请重新登录");
		}
		return u;
	}

	State.Address address(Map<String, String> p) {
		State.Address a = st.addresses.get(p(p, "addr_id"));
		if (a == null) {
			throw fail("地址不存在");
		}
		return a;
	}

	State.Task task(Map<String, String> p) {
		State.Task t = st.tasks.get(p(p, "task_id"));
		if (t == null) {
			throw fail("订单不存在");
		}
		return st.refresh(t);
	}

	/** A user_id sent with the act must be the task's owner. */
	State.Task own(State.Task t, Map<String, String> p) {
		String uid = p(p, "user_id");
		if (uid.length() > 0 && !uid.equals(t.user_id)) {
			throw fail("无权操作该订单");
		}
		return t;
	}

	static String p(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static String req(Map<String, String> p, String key) {
		String v = p(p, key).trim();
		if (v.length() == 0) {
			throw fail("缺少参数:" + key);
		}
		return v;
	}

	static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(req(p, key));
		} catch (NumberFormatException e) {
			throw fail("参数格式错误:" + key);
		}
	}

	static Fail fail(String message) {
		return new Fail(1001, message);
	}

	static Reply ok(String message) {
		return new Reply(message);
	}
}
