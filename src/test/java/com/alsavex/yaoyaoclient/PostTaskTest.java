/*
 * Drives the task-posting flow against the test backend, from AgFrame's submit button through
 * PostTypeSelector into the HelpToBuy form. The form is filled through the address, map, friend,
 * tip, time and photo pickers, and then the task is sent. The private helpers chain these steps,
 * and each hands the next screen, or a picker's result, back to the form through Host. send
 * returns the OrderDetailAct only once its task view is visible, so assertions on the detail
 * screen and on the backend's State.Task read finished data. setUp resets Host and the static
 * chosen-friend list so no test sees another's picks.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.general.ImageBrowseActivity;
import com.alsavex.yaoyaoclient.act.map.LocationAddressActivity;
import com.alsavex.yaoyaoclient.act.mine.AddressAct;
import com.alsavex.yaoyaoclient.act.mine.ManageFriendsAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.act.post.PostTypeSelector;
import com.alsavex.yaoyaoclient.adapter.FriendsListAdapter;
import com.alsavex.yaoyaoclient.utils.images.PhotoSelectDialog;
import com.alsavex.yaoyaoclient.widget.AddImageWidget;
import com.amap.api.services.core.PoiItem;
import com.mdx.mobile.widget.PageListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.State;

/**
 * Posting a task from AgFrame's 我要发单: the kind, the pickers, the photos and the send.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTaskTest {

	/**
	 * Runs before every test. ManageFriendsAct.choosenFriendsID is static and survives between
	 * tests unless it is cleared here. External storage is reported as mounted before any screen
	 * opens, because the photo steps in these tests rely on it.
	 */
	@Before
	public void setUp() throws Exception {
		Host.reset();
		ManageFriendsAct.choosenFriendsID.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Logs in with the test account and taps the frame's submit button to bring up
	 * PostTypeSelector. It then taps the kind button whose id is passed (help_to_buy, help_to_post
	 * or help_to_do) and returns the HelpToBuy form that follows. The kind decides F.TASK_TYPE and
	 * the form's layout, as the first test checks.
	 */
	private HelpToBuy open(int kind) throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		Host.click(frame, R.id.btn_submit);
		Host.click(Host.next(PostTypeSelector.class), kind);
		return Host.next(HelpToBuy.class);
	}

	/**
	 * Builds the row's view straight from the adapter instead of using laid-out children, so it
	 * works before the list is measured. The position also serves as the row id. Host.idle lets
	 * work posted by the click run before the caller asserts.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.idle();
	}

	/**
	 * The pickers fill their lists from the backend, so this waits until the list has an adapter
	 * with at least one row. Returning earlier would let tapRow or getCount see an empty list.
	 */
	private static ListView rows(final Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		Host.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Types an address and mobile in the address picker opened by the row at id. */
	private static void typeAddress(HelpToBuy buy, int id, String address, String mobile) throws Exception {
		Host.click(buy, id);
		AddressAct picker = Host.next(AddressAct.class);
		((EditText) picker.findViewById(R.id.et_address)).setText(address);
		((EditText) picker.findViewById(R.id.et_mobile)).setText(mobile);
		Host.click(picker, R.id.btn_submit);
		// Host.result carries the picker's result back into the form, which is how the typed
		// address reaches the row's text.
		Host.result(picker, buy);
	}

	/** Sends the task and returns the order's detail, once it shows the task. */
	private static OrderDetailAct send(HelpToBuy buy) throws Exception {
		// btn_call_runner checks the form and posts the task. The wait on scrollView1 marks the
		// detail as loaded; before that, the task's fields are not on screen.
		Host.click(buy, R.id.btn_call_runner);
		OrderDetailAct detail = Host.next(OrderDetailAct.class);
		Host.waitFor("the task", () -> detail.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * Looks the task up in the backend state by the id the detail screen was opened with.
	 * Assertions therefore check what the backend stored, not what the form shows.
	 */
	private static State.Task task(OrderDetailAct detail) {
		return Host.backend.state.tasks.get(detail.task_id);
	}

	/** A gallery app's provider: every Uri is the one picture, with its path in _data. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by photo before the album result is delivered. query and openFile read it for every
		 * Uri, so it must be set before the form resolves the content Uri.
		 */
		static File picture;

		public boolean onCreate() {
			return true;
		}

		/**
		 * The one _data column lets code that turns a content Uri into a file path find the JPEG.
		 * The Uri, projection, selection and order are all ignored.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		/**
		 * Opens the same picture read-only, for callers that stream the Uri instead of reading its
		 * path.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * The provider takes no writes: insert returns null, and delete and update report zero
		 * rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a real 64x48 JPEG at quality 90, so the decode and crop steps see a valid, non-empty
	 * file.
	 */
	private static void jpeg(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Picks a photo through PhotoSelectDialog's camera or album, playing the camera app (a JPEG
	 * at EXTRA_OUTPUT) or the gallery (a content Uri), then the crop (a bitmap in "data").
	 */
	private static void photo(HelpToBuy buy, int source) throws Exception {
		Host.click(buy, R.id.iv_camera);
		PhotoSelectDialog select = Host.next(PhotoSelectDialog.class);
		Host.click(select, source);
		Host.result(select, buy);
		// The intent the form started after the dialog's choice. Its action tells which app the
		// test has to play.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Camera path. The form chose where the photo goes through EXTRA_OUTPUT, so a JPEG is
		// written at that path and RESULT_OK is returned with no data intent.
		if (source == R.id.camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			jpeg(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			Gallery.picture = new File(buy.getCacheDir(), "album.jpg");
			jpeg(Gallery.picture.getPath());
			shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
		}
		// Lets the form handle the pick result and start the crop before the next started intent
		// is read.
		Host.idle();
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answers with a 40x40 bitmap in the "data" extra. The form stores it and adds it
		// to its image grid.
		shadowOf(buy).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		Host.idle();
	}

	@Test
	public void theKindOpensTheFormTitledForItsTypeAndCancelCloses() throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		// The four arrays are parallel: button i should give type types[i], title titles[i] and
		// demand hint hints[i]. help_to_post maps to type 4 and help_to_do to type 3.
		int[] buttons = { R.id.help_to_buy, R.id.help_to_post, R.id.help_to_do };
		int[] types = { 1, 4, 3 };
		String[] titles = { "帮我买", "帮我送", "帮我办" };
		int[] hints = { R.string.input_demand_01, R.string.input_demand_02, R.string.input_demand_03 };
		for (int i = 0; i < 3; i++) {
			Host.click(frame, R.id.btn_submit);
			PostTypeSelector selector = Host.next(PostTypeSelector.class);
			Host.click(selector, buttons[i]);
			HelpToBuy form = Host.next(HelpToBuy.class);
			// The selector finishes itself as soon as a kind is chosen.
			assertTrue(selector.isFinishing());
			assertEquals(types[i], F.TASK_TYPE);
			assertEquals(titles[i], Host.text(form, R.id.tv_title_center));
			assertEquals(form.getString(hints[i]), ((EditText) form.findViewById(R.id.et_demand)).getHint().toString());
			// Only the type-4 form shows the fetch-address row.
			assertEquals(types[i] == 4 ? View.VISIBLE : View.GONE, form.findViewById(R.id.re_get_info).getVisibility());
		}
		Host.click(frame, R.id.btn_submit);
		PostTypeSelector selector = Host.next(PostTypeSelector.class);
		// Cancel closes the selector without starting a form, so no intent is queued.
		Host.click(selector, R.id.cancel);
		assertTrue(selector.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theAddressPickersFillDeliveryAndFetchAddresses() throws Exception {
		// Seeds a saved address for user 4 on the backend, so the address picker's list has a row
		// to choose.
		Host.call("mobile.member", "addAddress", "user_id", "4", "consignee", "小陈", "address", "常州市天宁区局前街8号", "phone_mob", "13612340004");
		HelpToBuy buy = open(R.id.help_to_post);
		Host.click(buy, R.id.tv_post_info);
		AddressAct picker = Host.next(AddressAct.class);
		ListView list = rows(picker, R.id.plv_content);
		// The last row is tapped; the assertion below shows it carries the seeded address.
		tapRow(list, list.getAdapter().getCount() - 1);
		Host.result(picker, buy);
		assertEquals("常州市天宁区局前街8号", Host.text(buy, R.id.tv_post_info));
		// The fetch row takes a typed address instead of a saved one.
		typeAddress(buy, R.id.tv_get_info, "常州市钟楼区西瀛里1号", "13712340005");
		assertEquals("常州市钟楼区西瀛里1号", Host.text(buy, R.id.tv_get_info));
		((EditText) buy.findViewById(R.id.et_demand)).setText("一份文件");
		OrderDetailAct detail = send(buy);
		assertEquals("常州市钟楼区西瀛里1号", Host.text(detail, R.id.tv_fetch_address));
		// On the stored task, the post row's pick becomes address and mobile, and the fetch row's
		// becomes address_fetch and mobile_fetch.
		State.Task task = task(detail);
		assertEquals("4", task.task_type);
		assertEquals("常州市天宁区局前街8号", task.address);
		assertEquals("13612340004", task.mobile);
		assertEquals("常州市钟楼区西瀛里1号", task.address_fetch);
		assertEquals("13712340005", task.mobile_fetch);
	}

	@Test
	public void theMapPickerListsNearbyPlacesAndRowZeroMeansNoPosition() throws Exception {
		HelpToBuy buy = open(R.id.help_to_buy);
		Host.click(buy, R.id.tv_post_address);
		LocationAddressActivity map = Host.next(LocationAddressActivity.class);
		ListView list = rows(map, R.id.lv_address);
		// The first page shows 16 rows. Selecting row 15, the last one, makes the list load 15
		// more, for 31.
		assertEquals(16, list.getAdapter().getCount());
		ListView places = list;
		places.setSelection(15);
		Host.waitFor("the next page", () -> places.getAdapter().getCount() == 31);
		// Row 0 is a placeholder PoiItem titled 无位置. Choosing it sets the row's text to 当前位置.
		assertEquals("无位置", ((PoiItem) list.getAdapter().getItem(0)).getTitle());
		tapRow(list, 0);
		Host.result(map, buy);
		assertEquals("当前位置", Host.text(buy, R.id.tv_post_address));

		Host.click(buy, R.id.tv_post_address);
		map = Host.next(LocationAddressActivity.class);
		list = rows(map, R.id.lv_address);
		// Row 1 is a real place. It is kept so the stored task can be compared with its fields.
		PoiItem place = (PoiItem) list.getAdapter().getItem(1);
		tapRow(list, 1);
		Host.result(map, buy);
		assertEquals(place.getTitle(), Host.text(buy, R.id.tv_post_address));
		((EditText) buy.findViewById(R.id.et_demand)).setText("两杯奶茶");
		typeAddress(buy, R.id.tv_post_info, "常州市天宁区南大街88号", "13612340004");
		State.Task task = task(send(buy));
		// The fields cross over: map_name holds the place's snippet and map_address its title.
		// Longitude and latitude are compared as the strings the form sent.
		assertEquals(place.getSnippet(), task.map_name);
		assertEquals(place.getTitle(), task.map_address);
		assertEquals(String.valueOf(place.getLatLonPoint().getLongitude()), task.map_lng);
		assertEquals(String.valueOf(place.getLatLonPoint().getLatitude()), task.map_lat);
	}

	@Test
	public void theChoosersSetTipAndTime() throws Exception {
		HelpToBuy buy = open(R.id.help_to_do);
		Host.click(buy, R.id.re_tip_container);
		// The tip and time choosers are dialogs, not activities, so the latest shown dialog is
		// taken.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.cf_time_choose);
		// Tip row 0 is 5 and row 15 gives 20, so the list steps by 1 from 5 (5 + 15 = 20).
		assertEquals("5", list.getAdapter().getItem(0));
		tapRow(list, 15);
		assertEquals("20", Host.text(buy, R.id.tv_pay_tip));
		// Picking a tip dismisses the dialog.
		assertTrue(!dialog.isShowing());
		Host.click(buy, R.id.re_time_container);
		list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cf_time_choose);
		// The time chooser offers 48 entries, and the chosen entry's text is copied unchanged to
		// tv_time.
		assertEquals(48, list.getAdapter().getCount());
		tapRow(list, 2);
		assertEquals(list.getAdapter().getItem(2), Host.text(buy, R.id.tv_time));
	}

	@Test
	public void theFriendPickerNamesTheRunnersTheTaskIsFor() throws Exception {
		// Adds two friends for user 4 on the backend (type 1), so the picker has two rows.
		Host.call("mobile.member", "setFriend", "user_id", "4", "phone_mob", "13912340001", "type", "1");
		Host.call("mobile.member", "setFriend", "user_id", "4", "phone_mob", "18712340003", "type", "1");
		HelpToBuy buy = open(R.id.help_to_buy);
		Host.click(buy, R.id.re_add_friends);
		ManageFriendsAct picker = Host.next(ManageFriendsAct.class);
		ListView list = rows(picker, R.id.plv_content);
		// getChildCount counts laid-out rows. Waiting for two makes both getChildAt calls below
		// non-null.
		Host.waitFor("two rows", () -> list.getChildCount() >= 2);
		list.getChildAt(0).findViewById(R.id.li_container).performClick();
		list.getChildAt(1).findViewById(R.id.li_container).performClick();
		// PageListView wraps the adapter, so getListAdapter is used to reach the
		// FriendsListAdapter. The expected designated list joins the first two rows' user ids with
		// a comma.
		FriendsListAdapter friends = (FriendsListAdapter) ((PageListView) list).getListAdapter();
		String chosen = friends.get(0).getUser_id() + "," + friends.get(1).getUser_id();
		Host.click(picker, R.id.btn_right_text_function);
		Host.result(picker, buy);
		// The form shows how many runners were chosen.
		assertEquals("已选择2位跑客", Host.text(buy, R.id.tv_friends));
		((EditText) buy.findViewById(R.id.et_demand)).setText("一盒感冒药");
		typeAddress(buy, R.id.tv_post_info, "常州市钟楼区西林街道3号", "13612340004");
		// The stored task's designated ids must match the clicked rows, in the same order.
		assertEquals(chosen, String.join(",", task(send(buy)).designated));
	}

	@Test
	public void aPhotoIsCroppedShownAndOpensInTheBrowser() throws Exception {
		HelpToBuy buy = open(R.id.help_to_buy);
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		photo(buy, R.id.camera);
		// sheariamgepath is the form's path of the latest crop. The first one is kept to compare
		// with what the browser is given later.
		String path = buy.sheariamgepath;
		assertTrue(new File(path).length() > 0);
		photo(buy, R.id.album);
		assertTrue(new File(buy.sheariamgepath).length() > 0);
		GridView grid = (GridView) buy.findViewById(R.id.gv_img_add);
		// Two photos, one from each source, give two grid cells.
		assertEquals(2, grid.getAdapter().getCount());
		// Cancelling the photo dialog starts neither camera nor album.
		Host.click(buy, R.id.iv_camera);
		PhotoSelectDialog select = Host.next(PhotoSelectDialog.class);
		Host.click(select, R.id.cancel);
		Host.result(select, buy);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Waits for the cells to be laid out, so getChildAt(0) is non-null.
		Host.waitFor("the grid", () -> grid.getChildCount() == 2);
		grid.getChildAt(0).findViewById(R.id.iv_imageCache).performClick();
		ImageBrowseActivity browse = Host.next(ImageBrowseActivity.class);
		// Tapping the first cell opens ImageBrowseActivity with the first crop's path at index 0
		// of extra_images.
		assertEquals(path, browse.getIntent().getStringArrayListExtra("extra_images").get(0));
	}

	@Test
	public void sendUploadsUpToThreePhotosAndOpensTheOrder() throws Exception {
		HelpToBuy buy = open(R.id.help_to_buy);
		// Four photos are taken, but the grid holds no more than three.
		for (int i = 0; i < 4; i++) {
			photo(buy, R.id.camera);
		}
		assertEquals(3, ((GridView) buy.findViewById(R.id.gv_img_add)).getAdapter().getCount());
		((EditText) buy.findViewById(R.id.et_demand)).setText("两杯奶茶,少冰");
		typeAddress(buy, R.id.tv_post_info, "常州市钟楼区南大街88号", "13612340004");
		// The upload count before sending, so only the uploads this send adds are counted.
		int uploads = Host.backend.state.uploads.size();
		OrderDetailAct detail = send(buy);
		// Sending finishes the form.
		assertTrue(buy.isFinishing());
		assertEquals(uploads + 3, Host.backend.state.uploads.size());
		String first = ((AddImageWidget) buy.findViewById(R.id.aiw_upload_view)).getImageContainer().getImagePaths().get(0);
		// The entry at index uploads, the first one added by this send, must equal the widget's
		// first image file byte for byte.
		byte[] sent = new ArrayList<byte[]>(Host.backend.state.uploads.values()).get(uploads);
		assertArrayEquals(Files.readAllBytes(new File(first).toPath()), sent);
		State.Task task = task(detail);
		assertEquals(3, task.images.size());
		assertEquals(3, task.status);
		assertEquals("两杯奶茶,少冰", Host.text(detail, R.id.tv_content));
		assertEquals("常州市钟楼区南大街88号", Host.text(detail, R.id.tv_address));
		// With no tip chosen, the detail shows 5 in tv_money.
		assertEquals("5", Host.text(detail, R.id.tv_money));
		assertEquals(3, ((GridView) detail.findViewById(R.id.gv_img)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_right_text_function).getVisibility());
	}

	@Test
	public void aPhotoAlreadyOnTheServerIsSentAsItsAddress() throws Exception {
		HelpToBuy buy = open(R.id.help_to_buy);
		// A URL on the backend's own server makes the widget hold an image that is already
		// uploaded.
		String url = "http://127.0.0.1:" + Host.backend.port() + "/upload/old.jpg";
		((AddImageWidget) buy.findViewById(R.id.aiw_upload_view)).setData(url);
		((EditText) buy.findViewById(R.id.et_demand)).setText("两杯奶茶");
		typeAddress(buy, R.id.tv_post_info, "常州市钟楼区南大街88号", "13612340004");
		int uploads = Host.backend.state.uploads.size();
		// Such an image is sent by its URL as it is. The unchanged upload count shows it was not
		// uploaded again.
		assertEquals(Collections.singletonList(url), task(send(buy)).images);
		assertEquals(uploads, Host.backend.state.uploads.size());
	}

	@Test
	public void anEmptyAddressOrDemandIsRefusedBeforeSending() throws Exception {
		HelpToBuy buy = open(R.id.help_to_post);
		int tasks = Host.backend.state.tasks.size();
		// Each missing field is refused with its own dialog, in this order: delivery address,
		// demand, then for type 4 the fetch address. Each dialog is dismissed with 确定 before the
		// next try, and the task count stays unchanged.
		Host.click(buy, R.id.btn_call_runner);
		Host.tap(Host.dialog("请填写送货地址"), "确定");
		typeAddress(buy, R.id.tv_post_info, "常州市钟楼区南大街88号", "13612340004");
		Host.click(buy, R.id.btn_call_runner);
		Host.tap(Host.dialog("请输入您的需求"), "确定");
		((EditText) buy.findViewById(R.id.et_demand)).setText("一份文件");
		Host.click(buy, R.id.btn_call_runner);
		Host.tap(Host.dialog("请输入取货地址"), "确定");
		assertEquals(tasks, Host.backend.state.tasks.size());
	}
}
