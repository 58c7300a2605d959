/*
 * Tests shop certification, the shop address form and the two IdentifyAct steps against the test
 * backend. Each form is filled field by field with submit tapped in between, and tapForToast waits
 * for each refusal toast, so the steps follow the form's validation order. photo plays the camera
 * and the crop for one image view, then returns the URL the upload ended at, built from the newest
 * backend upload name. mark chooses the first place in the map picker and hands the result back to
 * the form, which keeps the place's position for submission.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.mine.MineAct;
import com.alsavex.yaoyaoclient.act.shop.AddressSettingAct;
import com.alsavex.yaoyaoclient.act.shop.IdentifyAct;
import com.alsavex.yaoyaoclient.act.shop.ShopIdentifyActivity;
import com.alsavex.yaoyaoclient.act.shop.ShopLocationAddressActivity;
import com.alsavex.yaoyaoclient.utils.images.PhotoSelectDialog;
import com.amap.api.maps2d.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.State;

/**
 * Shop certification, the shop address and the identification steps (issue 10).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// The photo steps write the camera output to storage, so it is reported as mounted before
		// any screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs the customer in from the app's start and opens the Mine tab. */
	private MineAct mine(String mobile) throws Exception {
		return Host.mine(Host.loggedIn(mobile));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view and waits for a new toast with this text. */
	private static void tapForToast(Activity activity, int id, String text) throws Exception {
		// Counting toasts before the tap keeps the wait from passing on an older toast with the
		// same text.
		final int before = ShadowToast.shownToastCount();
		Host.click(activity, id);
		Host.waitFor("toast " + text, () -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The intent the app started last with this action. */
	private static Intent asked(final String action) throws Exception {
		// The array lets the lambda store its match. The loop drains every started intent and
		// keeps the last one with the action, so other intents started in between are skipped.
		final Intent[] found = new Intent[1];
		Host.waitFor(action, () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the photo view, takes a photo with the camera, crops it and waits for the upload's URL to show. */
	private static String photo(Activity activity, int id) throws Exception {
		Host.click(activity, id);
		PhotoSelectDialog select = Host.next(PhotoSelectDialog.class);
		Host.click(select, R.id.camera);
		Host.result(select, activity);
		Intent camera = asked(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera's EXTRA_OUTPUT is a file Uri; a 30x20 JPEG is written there before RESULT_OK
		// is returned.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = asked("com.android.camera.action.CROP");
		// The crop must be given the photo that was just taken.
		assertEquals(Uri.fromFile(shot), crop.getData());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		final ImageView view = (ImageView) activity.findViewById(id);
		// The view gets a BitmapDrawable only after the crop is handled, and only then is the
		// upload read.
		Host.waitFor("photo shown", () -> view.getDrawable() instanceof BitmapDrawable);
		String name;
		synchronized (Host.backend.state) {
			// The last key in uploads is taken as the file just sent. It is read under the state's
			// monitor.
			name = new ArrayList<String>(Host.backend.state.uploads.keySet()).get(Host.backend.state.uploads.size() - 1);
		}
		// The server property with /index.php removed, plus /upload/ and the name; for example, a
		// base ending in /index.php becomes base/upload/name.
		return System.getProperty("yaoyao.server").replace("/index.php", "") + "/upload/" + name;
	}

	/** Picks the first place found for the typed address and hands it back. */
	private static ShopLocationAddressActivity mark(Activity form) throws Exception {
		// btn_location opens the map picker only after an address is typed.
		Host.click(form, R.id.btn_location);
		ShopLocationAddressActivity map = Host.next(ShopLocationAddressActivity.class);
		final ListView list = (ListView) map.findViewById(R.id.lv_address);
		Host.waitFor("places", () -> list.getAdapter() != null);
		// Picks row 0 through the shadow, which needs no laid-out children. The picker finishes
		// itself on the choice.
		shadowOf(list).performItemClick(0);
		Host.idle();
		assertTrue(map.isFinishing());
		Host.result(map, form);
		return map;
	}

	@Test
	public void certifyAShopFromTheMineTab() throws Exception {
		Host.click(mine("13612340004"), R.id.re_shop_identify);
		ShopIdentifyActivity shop = Host.next(ShopIdentifyActivity.class);
		State.StoreApply before = Host.backend.state.storeApplies.get("4");
		// Each empty or invalid field gets its own refusal toast, in the order the form checks
		// them, starting with the shop name.
		tapForToast(shop, R.id.btn_submit, "填写商户名");
		type(shop, R.id.et_shop_name, "南街小馆");
		tapForToast(shop, R.id.btn_submit, "请填写发货地址");
		// Marking before an address is typed is refused too.
		tapForToast(shop, R.id.btn_location, "请填写地址后再进行标记");
		type(shop, R.id.et_get_address, "延陵西路1号");
		tapForToast(shop, R.id.btn_submit, "请标记发货地址");
		ShopLocationAddressActivity map = mark(shop);
		MapView mapView = (MapView) map.findViewById(R.id.map);
		// The map shows one marker for the chosen place.
		assertEquals(1, mapView.getMap().getMapScreenMarkers().size());
		// A 10-digit phone number is refused; the 11-digit one below passes.
		type(shop, R.id.et_phone, "1361234000");
		tapForToast(shop, R.id.btn_submit, "请填写正确手机号");
		type(shop, R.id.et_phone, "13612340004");
		tapForToast(shop, R.id.btn_submit, "请填写真实姓名");
		type(shop, R.id.ed_real_name, "王小明");
		tapForToast(shop, R.id.btn_submit, "请填写身份证号");
		type(shop, R.id.et_id_card_num, "320402199001011234");
		tapForToast(shop, R.id.btn_submit, "请上传身份证照片");
		String idCard = photo(shop, R.id.iv_id_card_01);
		tapForToast(shop, R.id.btn_submit, "请填写营业执照号");
		type(shop, R.id.et_shop_identify_num, "91320402MA1XYZ");
		tapForToast(shop, R.id.btn_submit, "请上营业执照图片");
		// While any field was missing, the stored apply for user 4 stayed the same object.
		assertSame(before, Host.backend.state.storeApplies.get("4"));
		String licence = photo(shop, R.id.iv_shop_identify);

		// The full form is accepted with a confirmation toast, and the screen finishes.
		tapForToast(shop, R.id.btn_submit, "认证申请已提交,请等待审核");
		assertTrue(shop.isFinishing());
		Map<String, String> f = Host.backend.state.storeApplies.get("4").fields;
		assertEquals("南街小馆", f.get("store_name"));
		assertEquals("延陵西路1号", f.get("address"));
		assertEquals("13612340004", f.get("mobile"));
		assertEquals("王小明", f.get("consignee"));
		assertEquals("320402199001011234", f.get("identity_card_id"));
		assertEquals(idCard, f.get("identity_card"));
		assertEquals("91320402MA1XYZ", f.get("business_licence_id"));
		assertEquals(licence, f.get("business_licence"));
		// The coordinates come from the place chosen in mark.
		assertEquals("31.7782", f.get("map_lat"));
		assertEquals("119.9538", f.get("map_lng"));
	}

	@Test
	public void shopAddressMarksTheChosenPosition() throws Exception {
		Host.click(mine("13612340004"), R.id.re_shop);
		AddressSettingAct form = Host.next(AddressSettingAct.class);
		tapForToast(form, R.id.btn_location, "请填写地址后再进行标记");
		// The refused mark starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		type(form, R.id.et_get_address, "化龙巷");
		// The typed address finds exactly one place.
		assertEquals(1, ((ListView) mark(form).findViewById(R.id.lv_address)).getCount());
		// A toast of latitude---longitude confirms the marked position.
		Host.waitForToast("31.7797---119.957");
	}

	@Test
	public void identifySteps() throws Exception {
		// Brings the app up logged in as far as AgFrame before IdentifyAct is started directly.
		Host.ranBefore("13612340004");
		Host.launch();
		Host.next(AgFrame.class);
		IdentifyAct id = Host.start(IdentifyAct.class,
				new Intent(RuntimeEnvironment.getApplication(), IdentifyAct.class).putExtra("from", IdentifyAct.IDCARD));
		// 17 digits are refused; the form wants 18.
		type(id, R.id.et_num, "32040219900101123");
		tapForToast(id, R.id.btn_right_text_function, "请填写18位身份证号");
		type(id, R.id.et_num, "320402199001011234");
		String url = photo(id, R.id.iv_id_card_01);
		Host.click(id, R.id.btn_right_text_function);
		assertTrue(id.isFinishing());
		// The ID card step finishes with result code 2. It returns the number, and the photo URL
		// both as idCardPaths and as the first entry of paths.
		assertEquals(2, shadowOf(id).getResultCode());
		Intent r = shadowOf(id).getResultIntent();
		assertEquals("320402199001011234", r.getStringExtra("id_card_num"));
		assertEquals(url, r.getStringExtra("idCardPaths"));
		assertEquals(url, r.getStringArrayListExtra("paths").get(0));

		IdentifyAct licence = Host.start(IdentifyAct.class,
				new Intent(RuntimeEnvironment.getApplication(), IdentifyAct.class).putExtra("from", IdentifyAct.SHOPINDETIFY));
		tapForToast(licence, R.id.btn_right_text_function, "请填写营业执照号");
		type(licence, R.id.et_num, "91320402MA1XYZ");
		url = photo(licence, R.id.iv_shop_identify);
		Host.click(licence, R.id.btn_right_text_function);
		// The licence step finishes with result code 3 and returns shop_num and shopNumImgPath.
		assertEquals(3, shadowOf(licence).getResultCode());
		assertEquals("91320402MA1XYZ", shadowOf(licence).getResultIntent().getStringExtra("shop_num"));
		assertEquals(url, shadowOf(licence).getResultIntent().getStringExtra("shopNumImgPath"));
	}
}
