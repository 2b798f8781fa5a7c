/*
 * Bridges a Cocos2d-x game running in a native library to Android UI and the Egame payment SDK.
 * Native code calls the static methods here (exit, help, about, name prompt, purchase), and each
 * posts work to a Handler or to the UI thread, because those calls can arrive off the main thread.
 * Results go back to native code through the native methods: purchase outcomes are queued onto the
 * GL thread with buyBack, and an accepted name is sent with toRegisterName. The static activity
 * and dialog fields are set in onCreate, so every entry point assumes onCreate has already run.
 */
package com.wg.xlxf3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.wg.sound.MuAuPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WGActivity extends Cocos2dxActivity {
	static {
		System.loadLibrary("fhcq");
	}

	public native static void finishGame();

	static String myName = "";
	static String[] othername = new String[] { "245", "15689", "46324",
			"36678", "333355", "865634", "145653", "46676", "8876", "8765",
			"42436", "46776", "123", "4324", "1534325", "436423", "98767",
			"9999", "3685" };
	static String[] code = new String[] { "5042894", "5042895",
			"5042896", "5042897", "5042898", "5042899", "5042900",
			"5042900" };
	/**
	 * Index into code chosen by Buy; it must stay within 0 to code.length - 1 or the pay handler
	 * throws. The payment callbacks read it again later, so they report whatever value it holds
	 * when they fire.
	 */
	static int buystatus;
	public static WGActivity activity;
	private static AlertDialog exitDialog = null;
	private static AlertDialog helpDialog = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that initializes this class, so
	 * toRegisterName runs there with the latest myName.
	 */
	static Handler toCHandler = new Handler() {
		public void handleMessage(Message msg) {
			toRegisterName(myName);
		}
	};

	/**
	 * Expects msg.obj to be a two-element String array of title then message; exitDialog must
	 * already exist from onCreate.
	 */
	private static Handler exitHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String[] str = (String[]) msg.obj;
			exitDialog.setTitle(str[0]);
			exitDialog.setMessage(str[1]);
			exitDialog.show();
			return true;
		}
	});

	protected void onResume() {
		super.onResume();
		MuAuPlayer.loadMAData();
		MuAuPlayer.mupStart(MuAuPlayer.lastId);
		EgameAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MuAuPlayer.disMAData();
		EgameAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		MuAuPlayer.disMAData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the static field is already set for any code that runs
		// during the superclass setup.
		activity = this;
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				WGActivity.this.finish();
				finishGame();
			}
		});
		exitDialog.setButton2("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		helpDialog = new AlertDialog.Builder(this).create();
		helpDialog.setButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		EgamePay.init(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// WGActivity should create the glSurfaceView with the EGL config
		// 5650
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static void exitGame() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread because the SDK shows its own exit prompt; only its exit
				// callback ends the activity and the native game.
				CheckTool.exit(activity, new ExitCallBack() {
					@Override
					public void exit() {// game exit
						activity.finish();
						finishGame();
					}
					@Override
					public void cancel() {

					}
				});
			}
		});
	}

	public static void help() {
		String[] str = new String[] {
				"游戏帮助",
				"进入游戏需先购买人物组建自己的队伍方可进入战场，点击已经购买的人物可以对其进行升级、出售等操作；\n游戏中我方人物可以在一定范围内任意拖动，点击人物可以查看其攻击范围，双击人物便可查看其属性；\n歼灭敌人所获得的道具可以拖到人物身上，便可增加其相关属性。光说不练假把式，亲自到战场上体验一把吧！" };
		Message mes = new Message();
		mes.obj = str;
		helpHandler.sendMessage(mes);
	}

	private static Handler helpHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String[] str = (String[]) msg.obj;
			helpDialog.setTitle(str[0]);
			helpDialog.setMessage(str[1]);
			helpDialog.show();
			return true;
		}
	});

	/**
	 * Reuses helpHandler and helpDialog, so help and about share one dialog and the later call's
	 * text replaces the earlier one's.
	 */
	public static void about() {
		String[] str = new String[] {
				"游戏关于",
				"游戏名称：《狭路相逢》\n版本：1.0\n公司名称：示例游戏工作室\n客服电话：4001234567\n示例游戏工作室为《狭路相逢》游戏的软件著作权人。游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，炫彩公司（中国电信）对此不承担任何法律责任。示例游戏工作室授权中国电信公司在中国大陆从事本游戏的商业运营。示例游戏工作室负责处理本游戏运营的相关客户服务及技术支持！" };
		Message mes = new Message();
		mes.obj = str;
		helpHandler.sendMessage(mes);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		switch (keyCode) {
		// Returning false after exitGame keeps the back key from reaching the superclass, so the
		// exit prompt is the only response.
		case KeyEvent.KEYCODE_BACK:
			exitGame();
			b = false;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public native static void toRegisterName(String name);

	public static void registerName() {
		registerNameHandler.sendEmptyMessage(0);
	}

	/**
	 * Always true, so native code never sees music turned off.
	 */
	public static boolean getIsOpenMusic() {
		return true;
	}

	private static Handler registerNameHandler = new Handler() {
		public void handleMessage(Message msg) {
			final EditText nameInput = new EditText(activity);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("亲， 留个纯数字代号呗")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(nameInput).setNegativeButton("取消", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = nameInput.getText().toString();
							// Checks run in order: length 1 to 8, then digits only, then not
							// already in othername. For example "123456789" fails length, "12a"
							// fails the pattern, and "123" matches an existing entry, while "777"
							// passes all three.
							if (name.length() < 1 || name.length() > 8) {
								// Invalid input reopens the prompt by posting to registerNameHandler
								// again.
								registerName();
								Toast.makeText(activity, "名字长度仅仅限于1到8个数字",
										Toast.LENGTH_SHORT).show();
							} else {
								// The prompt asks for a code of digits only.
								Pattern pattern = Pattern
										.compile("^[0-9]+$");
								boolean isOK = pattern.matcher(name)
										.matches();
								if (isOK) {
									for (int i = 0; i < othername.length; i++) {
										if (name.equals(othername[i])) {
											registerName();
											Toast.makeText(activity, "代号已经存在",
													Toast.LENGTH_SHORT).show();
											// Return skips the success path once a duplicate has
											// reopened the prompt.
											return;
										}
									}
									Toast.makeText(activity, "留名成功，感谢您的支持!",
											Toast.LENGTH_SHORT).show();
									myName = name;
									// Sends the native call through toCHandler rather than calling
									// toRegisterName here, so it runs on that handler's thread.
									toCHandler.sendEmptyMessage(0);
								} else {
									registerName();
									Toast.makeText(activity, "请输入数字代号",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
			builder.show();
		}
	};
	/**
	 * Builds the pay request from the current buystatus, so Buy(2) sends code[2] as toolsAlias.
	 */
	public static Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias",
					code[buystatus]);
			EgamePay.pay(activity, payParams,
					paycallback);
			return true;
		}

	});

	static EgamePayListener paycallback = new EgamePayListener() {

		@Override
		public void paySuccess(Map params) {
			// buyBack is queued onto the GL thread so native game state is touched only from the
			// renderer. Success reports result 1, while failure and cancel both report 2.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

				@Override
				public void run() {
					buyBack(1, buystatus);
				}
			});
			Toast.makeText(
					activity,
					"道具" + params.get("toolsAlias")
							+ "支付成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void payFailed(Map params, int errorInt) {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

				@Override
				public void run() {
					buyBack(2, buystatus);
				}
			});
			Toast.makeText(
					activity,
					"道具"
							+ params.get("toolsAlias")
							+ "支付失败："
							+ "错误代码：" + errorInt, Toast.LENGTH_LONG).show();
		}

		@Override
		public void payCancel(Map params) {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

				@Override
				public void run() {
					buyBack(2, buystatus);
				}
			});
			Toast.makeText(
					activity,
					"道具" + params.get("toolsAlias")
							+ "支付已取消", Toast.LENGTH_LONG).show();
		}
	};

	public native static void buyBack(int result, int status);

	public static void openUrl() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CheckTool.more(activity);
			}
		});
	}

	/**
	 * Stores the index before posting, because the handler reads buystatus only when it runs.
	 */
	public static void Buy(int status) {
		buystatus = status;
		Message mess = new Message();
		mess.what = 0;
		handler.sendMessage(mess);
	}
}
