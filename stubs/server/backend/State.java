// In-memory state of the stand-in backend (see Backend): users, addresses, friends, tasks with their grabs,
// comments, coupons, activities, store applications, uploaded files and config. All public so a test in the
// same JVM can read it (lock on the State object while the server may be running).
// JSON keys are the app beans' field names; transient fields are server-only and never sent.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {

	/** User and runner (bean User + Runner fields). */
	public static class User {
		public String user_id;
		public String phone_mob;
		public String nick_name = "";
		public String head = "";
		public int gender = 1;
		public String p_score = "0";
		public String rank_id = "1";
		public String is_paoke = "0";
		public String is_identify = "0";
		public int is_store;
		public String store_id = "";
		public String rank_name;
		public String service_num;
		public String pm_score;
		public transient int is_push;
	}

	public static class Address {
		public String addr_id;
		public String consignee;
		public String address;
		public String phone_mob;
		public int defaults;
		public transient String user_id;
	}

	public static class Coupon {
		public String coupon_id;
		public String commoncode;
		public String money;
		public String endtime;
		public String coupon_name;
		public int ischecked;
		public transient String user_id;
	}

	public static class Comment {
		public String nick_name;
		public String phone_mob;
		public String pm_comment;
		public String pm_score;
		public String pm_time;
		public transient String from_id;
		public transient String to_id;
		public transient String task_id;
	}

	/** Activity (bean Sales). */
	public static class Sales {
		public String id;
		public String title;
		public String material;
		public String stock;
	}

	public static class Grab {
		public String paoke_id;
		public String grab_time;
	}

	/** Task (bean Task; list rows add the UserTask fields, see Acts.row). */
	public static class Task {
		public String task_id;
		public String task_type;
		public String task_name;
		public String address;
		public String address_fetch = "";
		public String end_time;
		public String tip;
		public int status;
		public int user_com_status;
		public int paoke_com_status;
		public int cancelApply;
		public String pay_type = System.getProperty("backend.paytype", "2");
		public int tip_status;
		public String tip_msg = "";
		public String add_time;
		public int countdown;
		public transient String user_id;
		public transient int paoke_id;
		public transient String mobile = "";
		public transient String mobile_fetch = "";
		public transient String map_name = "";
		public transient String map_address = "";
		public transient String map_lng = "";
		public transient String map_lat = "";
		public transient String valid_time = "";
		public transient String activity_id = "";
		public transient String coupon_code = "";
		public transient String cancel_msg = "";
		public transient int urges;
		public transient List<String> designated = new ArrayList<String>();
		public transient List<String> images = new ArrayList<String>();
		public transient List<Grab> grabs = new ArrayList<Grab>();
		/** when added or repeated (ms); add_time is formatted from it on every read */
		public transient long addedAt;
		/** start of the "no grab" period for the tip prompt (ms) */
		public transient long tipSince;
	}

	/** Store application (bean StoreApplyInfo: status only; the form values are kept in fields). */
	public static class StoreApply {
		public int status;
		public transient String user_id;
		public transient Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
	/** user_id → runner user_ids */
	public final Map<String, List<String>> friends = new LinkedHashMap<String, List<String>>();
	public final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
	public final Map<String, Sales> activities = new LinkedHashMap<String, Sales>();
	/** user_id → latest application */
	public final Map<String, StoreApply> storeApplies = new LinkedHashMap<String, StoreApply>();
	/** file name ("3.jpg") → raw bytes, served at /upload/<name> */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	public String help_phone = "4008001234";
	public String reason = "修复了一些已知问题";
	/** next id per kind ("user", "task", "addr", "coupon", "sales", "upload") */
	public final Map<String, Integer> nextId = new LinkedHashMap<String, Integer>();

	/** http://127.0.0.1:PORT, used for the seeded image URLs */
	public final String base;

	public State(String base) {
		this.base = base;
		seed();
	}

	public String id(String kind) {
		Integer n = nextId.containsKey(kind) ? nextId.get(kind) : 1;
		nextId.put(kind, n + 1);
		return String.valueOf(n);
	}

	public static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
	}

	/** Lazy updates when a task is read: countdown lapse 3 → 2, tip prompt, add_time/end_time text. */
	public Task refresh(Task t) {
		long now = System.currentTimeMillis();
		if (t.status == 3 && now >= t.addedAt + t.countdown * 60000L) {
			t.status = 2;
		}
		int tipAfter = Integer.getInteger("backend.tipAfter", 5);
		if (t.status == 3 && t.grabs.isEmpty() && now >= t.tipSince + tipAfter * 60000L) {
			t.tip_status = 1;
			t.tip_msg = "已经" + tipAfter + "分钟没有跑客接单了,加点小费试试吧?";
		} else {
			t.tip_status = 0;
			t.tip_msg = "";
		}
		t.add_time = fmt(t.addedAt);
		t.end_time = t.valid_time.length() > 0 ? t.valid_time : fmt(t.addedAt + t.countdown * 60000L);
		return t;
	}

	public User addUser(String mobile) {
		User u = new User();
		u.user_id = id("user");
		u.phone_mob = mobile;
		u.head = base + "/img/head/" + u.user_id + ".png";
		users.put(u.user_id, u);
		String end = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30L * 86400000L));
		addCoupon(u.user_id, "新人红包", "5", end);
		addCoupon(u.user_id, "跑腿红包", "10", end);
		addCoupon(u.user_id, "周末红包", "3", end);
		return u;
	}

	public Coupon addCoupon(String userId, String name, String money, String endtime) {
		Coupon c = new Coupon();
		c.coupon_id = id("coupon");
		c.commoncode = "YY" + (100000 + Integer.parseInt(c.coupon_id));
		c.coupon_name = name;
		c.money = money;
		c.endtime = endtime;
		c.user_id = userId;
		coupons.put(c.coupon_id, c);
		return c;
	}

	public Comment addComment(User from, String toId, String taskId, String score, String text) {
		Comment c = new Comment();
		c.nick_name = from.nick_name.length() > 0 ? from.nick_name : from.phone_mob;
		c.phone_mob = from.phone_mob;
		c.pm_comment = text;
		c.pm_score = score;
		c.pm_time = fmt(System.currentTimeMillis());
		c.from_id = from.user_id;
		c.to_id = toId;
		c.task_id = taskId;
		comments.add(c);
		float sum = 0;
		int n = 0;
		for (Comment o : comments) {
			if (o.to_id.equals(toId)) {
				sum += Float.parseFloat(o.pm_score);
				n++;
			}
		}
		User to = users.get(toId);
		if (to != null) {
			to.pm_score = String.format(Locale.ROOT, "%.1f", sum / n);
		}
		return c;
	}

	private void seed() {
		String[][] runners = { { "13912340001", "王师傅", "1", "铜牌跑客", "12", "1" }, { "15812340002", "李小跑", "2", "银牌跑客", "35", "0" },
				{ "18712340003", "张快腿", "3", "金牌跑客", "80", "1" } };
		for (String[] r : runners) {
			User u = addUser(r[0]);
			u.nick_name = r[1];
			u.rank_id = r[2];
			u.rank_name = r[3];
			u.service_num = r[4];
			u.gender = Integer.parseInt(r[5]);
			u.is_paoke = "1";
			u.is_identify = "1";
			u.pm_score = "5.0";
			u.p_score = "100";
		}
		String[][] customers = { { "13612340004", "小陈" }, { "13712340005", "周女士" }, { "15012340006", "阿杰" } };
		for (String[] c : customers) {
			User u = addUser(c[0]);
			u.nick_name = c[1];
		}
		String[] runnerIds = { "1", "2", "3" };
		String[] customerIds = { "4", "5", "6" };
		String[][] comments = { { "5", "很快就送到了,态度很好" }, { "4.5", "准时,东西完好" }, { "4", "有点慢,但是很细心" } };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < comments.length; j++) {
				Comment c = addComment(users.get(customerIds[(i + j) % 3]), runnerIds[i], "", comments[j][0], comments[j][1]);
				c.pm_time = fmt(System.currentTimeMillis() - (j + 1) * 86400000L);
			}
		}

		Sales s = new Sales();
		s.id = id("sales");
		s.title = "新人专享:免费代买早餐";
		s.material = base + "/img/sales/" + s.id + ".png";
		s.stock = "1";
		activities.put(s.id, s);
		s = new Sales();
		s.id = id("sales");
		s.title = "周末跑腿五折";
		s.material = base + "/img/sales/" + s.id + ".png";
		s.stock = "20";
		activities.put(s.id, s);

		String[][] demo = { { "1", "帮我买两杯奶茶,少冰", "常州市钟楼区南大街88号", "" },
				{ "3", "帮我去营业厅交话费", "常州市天宁区延陵西路12号", "" },
				{ "4", "帮我送一份文件", "常州市新北区太湖东路9号", "常州市武进区湖塘镇人民路1号" },
				{ "1", "帮我买一盒感冒药", "常州市钟楼区西林街道3号", "" },
				{ "3", "帮我排队挂号", "常州市第一人民医院", "" },
				{ "4", "帮我取快递送上楼", "常州市天宁区红梅新村5幢", "常州市天宁区菜鸟驿站" },
				{ "1", "帮我买早餐:豆浆油条", "常州市新北区汉江路6号", "" },
				{ "3", "帮我遛狗半小时", "常州市武进区花园街20号", "" },
				{ "4", "帮我送钥匙", "常州市钟楼区怀德中路50号", "常州市天宁区局前街8号" },
				{ "1", "帮我买一束花", "常州市新北区万达广场", "" },
				{ "3", "帮我打印十页资料", "常州市天宁区常州大学", "" },
				{ "4", "帮我送蛋糕", "常州市钟楼区泰村苑2号", "常州市武进区大学城" } };
		long now = System.currentTimeMillis();
		int[] statuses = { 3, 4, 5, 7 };
		for (int i = 0; i < demo.length; i++) {
			Task t = new Task();
			t.task_id = id("task");
			t.task_type = demo[i][0];
			t.task_name = demo[i][1];
			t.address = demo[i][2];
			t.address_fetch = demo[i][3];
			t.tip = String.valueOf(5 + 5 * (i % 4));
			t.user_id = customerIds[i % 3];
			t.mobile = users.get(t.user_id).phone_mob;
			t.countdown = 30;
			t.addedAt = now - (demo.length - 1 - i) * 7L * 60000L;
			t.tipSince = t.addedAt;
			t.status = statuses[i % 4];
			Grab g = new Grab();
			g.paoke_id = runnerIds[i % 3];
			g.grab_time = fmt(t.addedAt + 60000L);
			t.grabs.add(g);
			if (t.status > 3) {
				t.paoke_id = Integer.parseInt(g.paoke_id);
			}
			tasks.put(t.task_id, refresh(t));
		}
	}
}
