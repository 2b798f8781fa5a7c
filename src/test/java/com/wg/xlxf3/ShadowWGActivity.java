/*
 * Under Robolectric, swaps three static methods of WGActivity for recorders that append the method
 * name and arguments to one shared list.
 */
package com.wg.xlxf3;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records what reaches the game's native side.
 */
@Implements(WGActivity.class)
public class ShadowWGActivity extends ShadowActivity {
	/**
	 * Static and so shared across tests; WGActivityTest clears it before each one.
	 */
	static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void finishGame() {
		calls.add("finishGame");
	}

	@Implementation
	protected static void toRegisterName(String name) {
		calls.add("toRegisterName " + name);
	}

	@Implementation
	protected static void buyBack(int result, int status) {
		calls.add("buyBack " + result + " " + status);
	}
}
