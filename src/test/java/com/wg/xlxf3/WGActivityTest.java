/*
 * Runs WGActivity under Robolectric, with ShadowWGActivity recording what would reach the game's
 * native side. Before each test, the setup resets static state, makes the shadow media player name
 * each asset by its start offset and accept it, and launches the activity to resumed. Tests call
 * WGActivity's static entry points and idle the main looper so that posted work runs. They then
 * check the latest dialog, the latest toast, the started intent or the recorded calls.
 * MuAuPlayer's private player is read by reflection.
 */
package com.wg.xlxf3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import cn.play.dserv.CheckTool;

import com.wg.sound.MuAuPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWGActivity.class)
public class WGActivityTest {
	private ActivityController<WGActivity> controller;
	private WGActivity activity;

	@Before
	public void launch() {
		// Both are static and outlive a test, so without this reset, calls recorded by one test
		// would remain in the next one's list assertions.
		ShadowWGActivity.calls.clear();
		MuAuPlayer.lastId = 0;
		// The host's part: it knows each track by where it lies in the package.
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(java.io.FileDescriptor fd, long offset) {
				// Only the offset names a source, so track() must build this same string for a
				// comparison to match.
				return "asset@" + offset;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Gives every source a 3000 ms duration and no preparation delay, so MuAuPlayer's
				// prepare() and start() complete at once.
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// setup() takes the activity through create, start and resume, which already starts track
		// 0.
		controller = Robolectric.buildActivity(WGActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void start() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(activity.isResumed());
		assertTrue(WGActivity.getIsOpenMusic());
	}

	@Test
	public void musicRestartsTheLastTrackOnResume() throws Exception {
		// Launch alone must have loaded track 0.
		assertEquals(track(0), shadowOf(player()).getDataSource());
		MuAuPlayer.mupStart(1);
		controller.pause();
		// Pausing releases the player and clears the field.
		assertNull(player());
		controller.resume();
		assertEquals(1, MuAuPlayer.lastId);
		// Resume must restart lastId's track, 1, rather than the launch track 0.
		assertEquals(track(1), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
	}

	@Test
	public void helpShowsItsDialog() {
		WGActivity.help();
		assertDialog("游戏帮助");
	}

	@Test
	public void aboutShowsItsDialog() {
		WGActivity.about();
		assertDialog("游戏关于");
	}

	@Test
	public void registerNameKeepsAValidCode() {
		// "2024" passes every check: 1 to 8 characters, only digits, and not already taken.
		answerPrompt("2024");
		assertEquals("留名成功，感谢您的支持!", ShadowToast.getTextOfLatestToast());
		assertEquals("2024", WGActivity.myName);
		assertEquals(Arrays.asList("toRegisterName 2024"), ShadowWGActivity.calls);
	}

	@Test
	public void registerNameRejectsAndAsksAgain() {
		// Each pair is input and expected toast. "" and nine digits break the 1-to-8 length rule,
		// "12a" has a letter, and "123" is taken. Each one must raise a fresh prompt, which is
		// dismissed before the next round.
		String[][] cases = { { "", "名字长度仅仅限于1到8个数字" },
				{ "123456789", "名字长度仅仅限于1到8个数字" }, { "12a", "请输入数字代号" },
				{ "123", "代号已经存在" } };
		String before = WGActivity.myName;
		for (String[] c : cases) {
			AlertDialog prompt = answerPrompt(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(prompt, again);
			assertTrue(again.isShowing());
			again.dismiss();
		}
		assertEquals(before, WGActivity.myName);
		// A rejected name must neither change myName nor reach the native side.
		assertEquals(Collections.emptyList(), ShadowWGActivity.calls);
	}

	@Test
	public void buyReportsTheUnpaidAnswer() {
		WGActivity.Buy(3);
		ShadowLooper.idleMainLooper();
		// The stub billing always answers unpaid (-1). The toast carries the item's alias code and
		// that error.
		assertEquals("道具5042897支付失败：错误代码：-1", ShadowToast.getTextOfLatestToast());
		// Failure reports result 2, and Buy's argument 3 comes back as the second number.
		assertEquals(Arrays.asList("buyBack 2 3"), ShadowWGActivity.calls);
	}

	@Test
	public void paidAndCancelledReachTheNativeSide() {
		Map<String, String> params = new HashMap<String, String>();
		// The stub never reports success, so the callback is driven directly. buystatus 5 must
		// reappear in each buyBack.
		params.put("toolsAlias", WGActivity.code[5]);
		WGActivity.buystatus = 5;
		WGActivity.paycallback.paySuccess(params);
		assertEquals("道具5042899支付成功", ShadowToast.getTextOfLatestToast());
		WGActivity.paycallback.payCancel(params);
		assertEquals("道具5042899支付已取消", ShadowToast.getTextOfLatestToast());
		// Success reports 1, and cancel reports 2, the same as failure.
		assertEquals(Arrays.asList("buyBack 1 5", "buyBack 2 5"), ShadowWGActivity.calls);
	}

	@Test
	public void backKeyAsksBeforeExit() {
		// The exit dialog's negative button cancels without finishing or recording anything. Only
		// the positive button calls finishGame.
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("finishGame"), ShadowWGActivity.calls);
	}

	@Test
	public void openUrlShowsMoreGames() {
		WGActivity.openUrl();
		// Robolectric records the intent instead of starting anything.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(CheckTool.moreUrl, intent.getDataString());
	}

	/**
	 * Builds the same "asset@offset" string that the transform gives for music/<id>.wav.
	 */
	private DataSource track(int id) throws Exception {
		return DataSource.toDataSource("asset@"
				+ activity.getAssets().openFd("music/" + id + ".wav").getStartOffset());
	}

	/**
	 * Returns null after the activity's pause has released the player.
	 */
	private static MediaPlayer player() throws Exception {
		Field field = MuAuPlayer.class.getDeclaredField("player");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	private void assertDialog(String title) {
		// Lets work posted to the main thread show the dialog before it is looked up.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals("返回", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	/**
	 * Returns the first prompt so that callers can tell it apart from any re-prompt. The second
	 * idle lets the toast and any new prompt appear.
	 */
	private AlertDialog answerPrompt(String text) {
		WGActivity.registerName();
		ShadowLooper.idleMainLooper();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(text);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return prompt;
	}

	private AlertDialog pressBack() {
		// A key-down alone is enough to raise the exit confirmation.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
