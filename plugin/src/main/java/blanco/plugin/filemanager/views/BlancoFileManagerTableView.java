/*
 * Shows the children of a VFS folder, passed to setDirectory, in a multi-select table. While the
 * view is open it is registered in the BlancoFileManager singleton, and dispose clears that entry,
 * so the tree's double-click action can find the view or learn that it is closed.
 */
package blanco.plugin.filemanager.views;

import blanco.plugin.filemanager.BlancoFileManager;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the children of the folder last double-clicked in the tree view.
 */
public class BlancoFileManagerTableView extends ViewPart {
	private TableViewer fViewer = null;

	public void createPartControl(Composite argParent) {
		fViewer = new TableViewer(argParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		fViewer.setContentProvider(new ArrayContentProvider());
		fViewer.setLabelProvider(new BlancoFileManagerLabelProvider());
		getSite().setSelectionProvider(fViewer);
		BlancoFileManager.getInstance().setTableView(this);
	}

	public void dispose() {
		BlancoFileManager.getInstance().setTableView(null);
		super.dispose();
	}

	public void setFocus() {
		fViewer.getControl().setFocus();
	}

	/**
	 * Shows the children of the given folder.
	 */
	public void setDirectory(FileObject argFolder) {
		try {
			// The child array is the whole input of the ArrayContentProvider; if listing fails,
			// the error is printed and the previous listing stays.
			fViewer.setInput(argFolder.getChildren());
		} catch (FileSystemException expFileSystem) {
			expFileSystem.printStackTrace();
		}
	}
}
