// Stand-in for the game platform's billing SDK: no billing service is here, so every payment
// answers unpaid.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	public static final int NOT_PAID = -1;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params,
			EgamePayListener listener) {
		listener.payFailed(params, NOT_PAID);
	}
}
