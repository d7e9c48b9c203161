/*
 * Runs the tree view, the table view and the double-click action end to end in a live workbench,
 * on a temporary folder of files and on an FTP server that serves the same folder. Tests find
 * nodes by the labels the viewer's own providers give, select each node by its full path and send
 * the double-click event. They then check the table view, the active editor, or a mark file left
 * by a launched script. Each test reopens the tree view, and editor checks close all editors
 * afterwards.
 */
package blanco.plugin.filemanager.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blanco.plugin.filemanager.Activator;
import blanco.plugin.filemanager.BlancoFileManager;
import blanco.plugin.filemanager.preference.BlancoFileManagerPreferencePage;
import blanco.plugin.filemanager.vfs.BlancoVfsFileObjectEditorInput;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tree view, the table view and the double-click action, driven through the tree as a user
 * does: local files, and an FTP mount on a real server.
 */
public class BlancoFileManagerViewsTest {
	private static final String TABLE_ID = "blanco.plugin.filemanager.views.BlancoFileManagerTableView";

	private static File fFolder;

	@BeforeClass
	public static void createFiles() throws Exception {
		// The files sit one level below the temporary folder, so the scripts' marks land beside
		// the folder and outside every listing.
		fFolder = new File(Files.createTempDirectory("try").toFile(), "files");
		new File(fFolder, "sub").mkdirs();
		write("notes.txt", "local notes");
		write("sub/inner.txt", "inner text");
		// Each script leaves a mark beside the folder when it is run.
		write("report.doc", "#!/bin/sh\ntouch \"$(dirname \"$0\")/../$(basename \"$0\").ran\"\n");
		write("plain.xyz", "#!/bin/sh\ntouch \"$(dirname \"$0\")/../$(basename \"$0\").ran\"\n");
	}

	@Test
	public void treeShowsProtocolsAndLocalFolders() {
		TreeViewer aViewer = showTree();
		assertEquals("[file://, ftp://]", names(aViewer.getTree().getItems()));
		aViewer.setSelection(new TreeSelection(new TreePath(path(aViewer, local("")))), true);
		// Expanding the selected path one level fills in the test folder's tree item, whose
		// children are then listed.
		aViewer.expandToLevel(((TreeSelection) aViewer.getSelection()).getPaths()[0], 1);
		assertEquals("file:///", aViewer.getTree().getItem(0).getItem(0).getText());
		assertEquals("[notes.txt, plain.xyz, report.doc, sub]", names(aViewer.getTree().getSelection()[0].getItems()));
		// The editor's icon for a file is made once, not on each refresh.
		Object[] aNotes = path(aViewer, local("notes.txt"));
		ILabelProvider aLabels = (ILabelProvider) aViewer.getLabelProvider();
		assertSame(aLabels.getImage(aNotes[aNotes.length - 1]), aLabels.getImage(aNotes[aNotes.length - 1]));
	}

	@Test
	public void doubleClickOnFolderListsItInTableView() {
		IViewPart aTable = page().findView(TABLE_ID);
		// The table view is closed first, so the double-click has to open it and it registers
		// itself again.
		if (aTable != null) {
			page().hideView(aTable);
		}
		TreeViewer aViewer = showTree();
		doubleClick(aViewer, local("sub"));
		aTable = page().findView(TABLE_ID);
		assertSame(aTable, BlancoFileManager.getInstance().getTableView());
		assertEquals("[inner.txt]", names(((TableViewer) aTable.getSite().getSelectionProvider()).getTable().getItems()));
	}

	@Test
	public void doubleClickOnTextFileOpensItInItsEditor() {
		doubleClick(showTree(), local("notes.txt"));
		assertEditorText("local notes");
	}

	@Test
	public void fileWithoutEditorIsLaunchedOnlyWhenItsNameMatches() throws Exception {
		// x occurs inside plain.xyz, yet plain.xyz must not run, so a pattern counts only when it
		// matches the whole name; .*doc matches report.doc.
		Activator.getDefault().getPreferenceStore().setValue(BlancoFileManagerPreferencePage.FILE_EXECUTE_PATTERN, "x\n.*doc\n");
		TreeViewer aViewer = showTree();
		doubleClick(aViewer, local("plain.xyz"));
		doubleClick(aViewer, local("report.doc"));
		assertNull(page().getActiveEditor());
		File aMark = new File(fFolder.getParentFile(), "report.doc.ran");
		// The script runs in its own process, so the mark is polled up to 100 times at 100 ms, ten
		// seconds in all.
		for (int intCount = 0; intCount < 100 && !aMark.exists(); intCount++) {
			Thread.sleep(100);
		}
		assertTrue(aMark.exists());
		assertFalse(new File(fFolder.getParentFile(), "plain.xyz.ran").exists());
	}

	@Test
	public void ftpMountIsBrowsedAndItsFileOpened() throws Exception {
		int aPort = freePort();
		Process aServer = new ProcessBuilder(new String[] { "/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1",
				"-p", String.valueOf(aPort), "-d", fFolder.getPath() }).inheritIO().start();
		try {
			// The server starts in the background; the first successful connection, tried for up
			// to ten seconds, shows that it is listening.
			for (int intCount = 0; intCount < 100; intCount++) {
				try {
					new Socket("127.0.0.1", aPort).close();
					break;
				} catch (Exception expConnect) {
					Thread.sleep(100);
				}
			}
			String aUrl = "ftp://127.0.0.1:" + aPort + "/";
			// Only resolvable entries of the ftp protocol are listed.
			Activator.getDefault().getPreferenceStore().setValue(BlancoFileManagerPreferencePage.URL_MOUNT_LIST,
					"file:///\nftp://127.0.0.1:" + freePort() + "/\n" + aUrl + "\n");
			TreeViewer aViewer = showTree();
			assertEquals(1, ((ITreeContentProvider) aViewer.getContentProvider()).getChildren(path(aViewer, new String[] { "ftp://" })[0]).length);
			// The mounted root's label is its URL, and below it sit the test folder's sub folder
			// and its file.
			doubleClick(aViewer, new String[] { "ftp://", aUrl, "sub", "inner.txt" });
			assertEditorText("inner text");
		} finally {
			aServer.destroy();
		}
	}

	private static void write(String argName, String argText) throws Exception {
		File aFile = new File(fFolder, argName);
		FileWriter aWriter = new FileWriter(aFile);
		aWriter.write(argText);
		aWriter.close();
		aFile.setExecutable(true);
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed, so the port is free again
		// when its number is returned.
		ServerSocket aSocket = new ServerSocket(0);
		aSocket.close();
		return aSocket.getLocalPort();
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Opens the tree view anew and returns its viewer.
	 */
	private static TreeViewer showTree() {
		// Closing an open tree view first gives a fresh viewer, with nothing expanded or selected.
		IViewPart aView = page().findView("blanco.plugin.filemanager.views.BlancoFileManagerTreeView");
		if (aView != null) {
			page().hideView(aView);
		}
		try {
			aView = page().showView("blanco.plugin.filemanager.views.BlancoFileManagerTreeView");
		} catch (Exception expPartInit) {
			throw new IllegalStateException(expPartInit.toString());
		}
		// The tree view makes its viewer the site's selection provider, which is how the test
		// reaches it.
		return (TreeViewer) aView.getSite().getSelectionProvider();
	}

	/**
	 * @return the labels from the tree's top down to the given name in the test folder.
	 */
	private static String[] local(String argName) {
		ArrayList aLabels = new ArrayList(Arrays.asList(new String[] { "file://", "file:///" }));
		aLabels.addAll(Arrays.asList(new File(fFolder, argName).getAbsolutePath().substring(1).split("/")));
		return (String[]) aLabels.toArray(new String[aLabels.size()]);
	}

	/**
	 * Finds each label among the children that the viewer's own providers give.
	 */
	private static Object[] path(TreeViewer argViewer, String[] argLabels) {
		ITreeContentProvider aContent = (ITreeContentProvider) argViewer.getContentProvider();
		ILabelProvider aLabels = (ILabelProvider) argViewer.getLabelProvider();
		Object[] aPath = new Object[argLabels.length];
		// Each level's children come from the content provider, so the lookup works even for nodes
		// the tree has not drawn yet.
		Object[] aChildren = aContent.getElements(argViewer.getInput());
		for (int intCount = 0; intCount < argLabels.length; intCount++) {
			for (int intChild = 0; intChild < aChildren.length; intChild++) {
				if (aLabels.getText(aChildren[intChild]).equals(argLabels[intCount])) {
					aPath[intCount] = aChildren[intChild];
				}
			}
			assertNotNull(argLabels[intCount], aPath[intCount]);
			aChildren = aContent.getChildren(aPath[intCount]);
		}
		return aPath;
	}

	/**
	 * Selects the node and sends the tree the event of a double-click.
	 */
	private static void doubleClick(TreeViewer argViewer, String[] argLabels) {
		argViewer.setSelection(new TreeSelection(new TreePath(path(argViewer, argLabels))), true);
		// The JFace viewer turns the tree's DefaultSelection event into a double-click, which runs
		// the view's action on the selection just set.
		argViewer.getTree().notifyListeners(SWT.DefaultSelection, new Event());
	}

	private static String names(Item[] argItems) {
		ArrayList aNames = new ArrayList();
		for (int intCount = 0; intCount < argItems.length; intCount++) {
			aNames.add(argItems[intCount].getText());
		}
		Collections.sort(aNames);
		return aNames.toString();
	}

	private static void assertEditorText(String argText) {
		ITextEditor aEditor = (ITextEditor) page().getActiveEditor();
		assertTrue(aEditor.getEditorInput() instanceof BlancoVfsFileObjectEditorInput);
		assertEquals(argText, aEditor.getDocumentProvider().getDocument(aEditor.getEditorInput()).get());
		// Closing every editor without saving leaves no active editor for the next test.
		page().closeAllEditors(false);
	}
}
