package blanco.plugin.filemanager;

import blanco.plugin.filemanager.views.BlancoFileManagerTableView;

/**
 * Holds the open table view, so that the tree's double-click action can reach it.
 */
public class BlancoFileManager {
	private static final BlancoFileManager fInstance = new BlancoFileManager();

	private BlancoFileManagerTableView fTableView = null;

	public static BlancoFileManager getInstance() {
		return fInstance;
	}

	/**
	 * @return the open table view, or null while it is closed.
	 */
	public BlancoFileManagerTableView getTableView() {
		return fTableView;
	}

	/**
	 * The table view passes itself here when its control is created and passes null when it is
	 * disposed, so only an open view is reachable.
	 */
	public void setTableView(BlancoFileManagerTableView argTableView) {
		fTableView = argTableView;
	}
}
