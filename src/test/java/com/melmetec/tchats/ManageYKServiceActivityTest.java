package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.adapter.DragAdapter;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.fragment.SsIndexFragment;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.DragGrid;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/**
 * Managing the home tiles: a tile dragged to another place keeps it when the page reopens and after a restart;
 * leaving edit mode (完成 or back) takes the remove crosses off the tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageYKServiceActivityTest {

	private static List<String> names(List<?> services) {
		List<String> names = new ArrayList<String>();
		for (Object service : services) {
			names.add(((YkServices) service).getSname());
		}
		return names;
	}

	private static void signInWithTiles(String phone) throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account me = server.account(phone);
		if (me == null) {
			me = server.createAccount(phone);
		}
		server.login(me);
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", me.userId).put("phone", phone).put("kxID", me.kxID)
						.put("lgParam", new JSONObject().put("session", me.session).put("seq", me.seq)))
				.toString());
		// the main screen opens the user's database and fetches the tiles the server holds
		Robolectric.buildActivity(SsMainActivity.class).setup();
		runUntil("the four services stored",
				() -> DbHelperManager.getInstance().getChatDao().getYkServices().size() == 4);
	}

	private static void longPressFirstTile(DragGrid grid) {
		View first = grid.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		grid.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				first.getLeft() + 1, first.getTop() + 1, 0));
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, grid.getItemIdAtPosition(0));
	}

	private static int crosses(DragGrid grid) {
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			shown += grid.getChildAt(i).findViewById(R.id.ivCancel).isShown() ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void leavingEditModeTakesTheCrossesOffTheTiles() throws Exception {
		signInWithTiles("13700000022");
		final ManageYKServiceActivity manage = Robolectric.buildActivity(ManageYKServiceActivity.class).setup().get();
		runUntil("the four services shown", () -> manage.displayedServices.size() == 4);
		final DragGrid grid = (DragGrid) manage.findViewById(R.id.dg_draggrid);
		longPressFirstTile(grid);
		runUntil("crosses on the four tiles", () -> crosses(grid) == 4);
		manage.findViewById(R.id.tv_finish_manage_service).performClick();
		runUntil("no crosses after 完成", () -> crosses(grid) == 0);
		longPressFirstTile(grid);
		runUntil("crosses on the four tiles again", () -> crosses(grid) == 4);
		manage.onBackPressed();
		runUntil("no crosses after back", () -> crosses(grid) == 0);
	}

	@Test
	public void aCancelledDragPutsTheLiftedTileBack() throws Exception {
		signInWithTiles("13700000023");
		final ManageYKServiceActivity manage = Robolectric.buildActivity(ManageYKServiceActivity.class).setup().get();
		runUntil("the four services shown", () -> manage.displayedServices.size() == 4);
		final DragGrid grid = (DragGrid) manage.findViewById(R.id.dg_draggrid);
		longPressFirstTile(grid);
		ShadowWindowManagerImpl windows = Shadow.extract(manage.getSystemService(Context.WINDOW_SERVICE));
		int shown = windows.getViews().size();
		// in the drag mode a press in the middle of the first tile lifts it: a floating copy stands in for the tile
		View first = grid.getChildAt(0);
		int x = (first.getLeft() + first.getRight()) / 2;
		int y = (first.getTop() + first.getBottom()) / 2;
		long now = SystemClock.uptimeMillis();
		grid.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(View.INVISIBLE, first.getVisibility());
		assertEquals(shown + 1, windows.getViews().size());
		// the system takes the gesture away: the floating copy goes and the tile shows again in its place
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0));
		assertEquals(shown, windows.getViews().size());
		runUntil("the lifted tile shown again", () -> grid.getChildAt(0).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aDraggedTileKeepsItsPlaceAfterReopeningAndARestart() throws Exception {
		signInWithTiles("13700000021");
		final ManageYKServiceActivity manage = Robolectric.buildActivity(ManageYKServiceActivity.class).setup().get();
		runUntil("the four services shown", () -> manage.displayedServices.size() == 4);
		assertEquals(Arrays.asList("血压管理", "健康管家", "关爱社区", "预约挂号"), names(manage.displayedServices));
		// a long press on the first tile enters the drag mode; dropped on the third place, the grid moves it there
		DragGrid grid = (DragGrid) manage.findViewById(R.id.dg_draggrid);
		longPressFirstTile(grid);
		((DragAdapter) grid.getAdapter()).exchange(0, 2);
		manage.findViewById(R.id.tv_finish_manage_service).performClick();
		List<String> dragged = Arrays.asList("健康管家", "关爱社区", "血压管理", "预约挂号");
		runUntil("the dragged order stored",
				() -> names(DbHelperManager.getInstance().getChatDao().getYkServices()).equals(dragged));

		final ManageYKServiceActivity reopened = Robolectric.buildActivity(ManageYKServiceActivity.class).setup().get();
		runUntil("the four services shown again", () -> reopened.displayedServices.size() == 4);
		assertEquals(dragged, names(reopened.displayedServices));

		// a restart: the main screen fetches the tiles again, and the home grid shows them in the kept order
		final SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		final SsIndexFragment home = (SsIndexFragment) main.currentFragment;
		runUntil("the five home tiles", () -> home.getView().findViewById(R.id.gview).getVisibility() == View.VISIBLE
				&& ((GridView) home.getView().findViewById(R.id.gview)).getAdapter().getCount() == 5);
		GridView tiles = (GridView) home.getView().findViewById(R.id.gview);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < 4; i++) {
			shown.add(tiles.getAdapter().getItem(i));
		}
		assertEquals(dragged, names(shown));
	}
}
