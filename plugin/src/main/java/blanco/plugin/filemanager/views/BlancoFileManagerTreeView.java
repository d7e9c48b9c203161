/*
 * Builds the navigation tree. The root item gives the protocol items, each protocol item gives its
 * mounted VFS roots, and each folder gives its VFS children. The table view's label provider draws
 * every node here too. A double-click runs a single action object, created with this viewer, which
 * works on the current selection. The viewer is also the site's selection provider.
 */
package blanco.plugin.filemanager.views;

import blanco.plugin.filemanager.views.item.BlancoFileManagerProtocolRootItem;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Tree of the protocol roots and their folders and files. A double-click on a node runs
 * BlancoFileManagerTreeSelectionDoubleClickAction.
 */
public class BlancoFileManagerTreeView extends ViewPart {
	private TreeViewer fViewer = null;

	public void createPartControl(Composite argParent) {
		fViewer = new TreeViewer(argParent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		fViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object argInput) {
				return getChildren(argInput);
			}

			public Object[] getChildren(Object argParent) {
				// Protocol items give their elements, folders their children.
				if (argParent instanceof IStructuredContentProvider) {
					return ((IStructuredContentProvider) argParent).getElements(argParent);
				}
				try {
					// Anything that is not a provider is taken to be a VFS FileObject; a listing
					// failure is printed and the node shows as empty.
					return ((FileObject) argParent).getChildren();
				} catch (FileSystemException expFileSystem) {
					expFileSystem.printStackTrace();
					return new Object[0];
				}
			}

			public Object getParent(Object argElement) {
				// No parent is reported, so a node can be selected or revealed only through a full
				// TreePath from the top.
				return null;
			}

			public boolean hasChildren(Object argElement) {
				// Provider nodes always show an expander, even when they have nothing to list; a
				// file object shows one only if its VFS type can hold children.
				if (argElement instanceof IStructuredContentProvider) {
					return true;
				}
				try {
					return ((FileObject) argElement).getType().hasChildren();
				} catch (FileSystemException expFileSystem) {
					expFileSystem.printStackTrace();
					return false;
				}
			}

			public void dispose() {
			}

			public void inputChanged(Viewer argViewer, Object argOldInput, Object argNewInput) {
			}
		});
		fViewer.setLabelProvider(new BlancoFileManagerLabelProvider());
		fViewer.setInput(new BlancoFileManagerProtocolRootItem());
		final BlancoFileManagerTreeSelectionDoubleClickAction aAction = new BlancoFileManagerTreeSelectionDoubleClickAction(fViewer);
		fViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent argEvent) {
				aAction.run();
			}
		});
		getSite().setSelectionProvider(fViewer);
	}

	public void setFocus() {
		fViewer.getControl().setFocus();
	}
}
