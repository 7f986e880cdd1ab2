package lib.utils;

import javafx.scene.control.TreeTableView;

import lib.XFinderStatusBar;
import lib.dialogs.XWaitingDialog;

public class SlpUtils {
	private TreeTableView xFinderTreeTableView;
	private XWaitingDialog xWaitingDialog;
	private XFinderStatusBar statusBar;

	public SlpUtils() {
	}

	public SlpUtils(TreeTableView xFinderTreeTableView, XWaitingDialog xWaitingDialog, XFinderStatusBar statusBar) {
		this.xFinderTreeTableView = xFinderTreeTableView;
		this.xWaitingDialog = xWaitingDialog;
		this.statusBar = statusBar;
	}

	public void searchQsanDevice() {
	}

	public boolean isQsanDevicePowerOn(String ip) {
		return false;
	}
}
