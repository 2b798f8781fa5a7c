// Stand-in for the game platform's SDK: what its exit confirmation reports to.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
