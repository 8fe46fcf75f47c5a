// Stand-in for the carrier SDK's exit confirmation callback (cn.play.dserv), which is not here.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
