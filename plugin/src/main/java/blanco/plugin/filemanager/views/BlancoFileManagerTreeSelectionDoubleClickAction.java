/*
 * Handles a double-click in the file tree by acting on the last element of the first selected path
 * when that element is a VFS FileObject. A folder is sent to the table view, which is opened first
 * if the page lacks it, through the view that the BlancoFileManager singleton holds. A file opens
 * in its default workbench editor through a VFS editor input. When no editor is registered, the
 * file is launched with the system program, but only if its name fully matches one of the stored
 * execute patterns. Errors from opening parts or reading the file system are shown in an
 * information dialog.
 */
package blanco.plugin.filemanager.views;

import blanco.plugin.filemanager.Activator;
import blanco.plugin.filemanager.BlancoFileManager;
import blanco.plugin.filemanager.preference.BlancoFileManagerPreferencePage;
import blanco.plugin.filemanager.preference.BlancoStringListFieldEditor;
import blanco.plugin.filemanager.vfs.BlancoVfsFileObjectEditorInput;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class BlancoFileManagerTreeSelectionDoubleClickAction extends Action {
	/**
	 * The viewer whose selection is read on each run and whose shell parents every message dialog.
	 */
	private TreeViewer fTreeViewer;

	public BlancoFileManagerTreeSelectionDoubleClickAction(TreeViewer argViewer) {
		fTreeViewer = argViewer;
	}

	public void run() {
		// The cast relies on the viewer's selection being a tree selection, which a TreeViewer
		// gives.
		ITreeSelection selection = (ITreeSelection) fTreeViewer.getSelection();
		processSelection(selection);
	}
	
	/**
	 * 選択されたフォルダをテーブルビューに表示し、ファイルはエディタまたは外部プログラムで開きます。
	 * 
	 * @param argSelection
	 */
	public void processSelection(ITreeSelection argSelection) {
		try {
			TreePath[] aTreePaths = argSelection.getPaths();
			// Only the first selected path is used, so with several rows selected the rest are
			// ignored.
			Object aTreeObject = aTreePaths[0].getLastSegment();
			if (aTreeObject instanceof FileObject) {
				FileObject aFileObject = (FileObject)aTreeObject;
				if (aFileObject.getType() == FileType.FOLDER){
					// ○ フォルダアクセス。
					IViewPart aViewPart = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.findView("blanco.plugin.filemanager.views.BlancoFileManagerTableView");
					// The view is opened only when the page does not already have it. The null
					// check below still guards the case where the singleton holds no table view.
					if (aViewPart == null) {
						PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.showView("blanco.plugin.filemanager.views.BlancoFileManagerTableView");						
					}
					if (BlancoFileManager.getInstance().getTableView() != null) {
						BlancoFileManager.getInstance().getTableView()
								.setDirectory(aFileObject);
					}
				} else if (aFileObject.getType() == FileType.FILE){
					// ○ ファイルアクセス。
					BlancoVfsFileObjectEditorInput input = new BlancoVfsFileObjectEditorInput(aFileObject);
					
					// Eclipse Editor機能を使う。
					IWorkbench workbench = PlatformUI.getWorkbench();
					IEditorRegistry aRegistry = workbench.getEditorRegistry();
					// The editor is looked up by file name, and when one is found the external
					// launch below is never tried.
					IEditorDescriptor aEditorDescriptor = aRegistry.getDefaultEditor(input.getName());
					if (aEditorDescriptor != null) {
						IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), input, aEditorDescriptor.getId());
						return;
					}
					
					// パターンに一致するファイルは外部プログラムとして起動する。
					IPath aPath = input.getPath();
					if (aPath != null) {
						IPreferenceStore aPrefStore = Activator.getDefault().getPreferenceStore();
						// The stored value is the newline-joined list that the preference page
						// writes, so it is split with the same helper that the page uses.
						String aPatterns = aPrefStore.getString(BlancoFileManagerPreferencePage.FILE_EXECUTE_PATTERN);
						String[] aPatternList = BlancoStringListFieldEditor.splitString(aPatterns);
						boolean isMatch = false;
						for (int intCount=0; intCount<aPatternList.length; intCount++) {
							String aPattern = aPatternList[intCount];
							// Each pattern is compiled on every click, and the whole name must
							// match. For example, ".*doc" matches "a.doc" but not "a.docx". A
							// stored pattern that fails to compile matches no name.
							Pattern aCompiledPattern;
							try {
								aCompiledPattern = Pattern.compile(aPattern);
							} catch (PatternSyntaxException expPattern) {
								continue;
							}
							Matcher aMatcher = aCompiledPattern.matcher(aPath.toFile().getName());
							if (aMatcher.matches()) {
								isMatch = true;
								break;
							} else {
								// A pattern that does not match is logged to standard output and
								// the next pattern is tried. The first match ends the loop.
								System.out.println(new StringBuffer().append("\u30d5\u30a1\u30a4\u30eb[").append(aPath.toFile().getName()).append("]\u306f\u30d1\u30bf\u30fc\u30f3[").append(aPatternList[intCount]).append("]\u306b\u30de\u30c3\u30c1\u3057\u307e\u305b\u3093\u3002").toString());
							}
						}
						// When no pattern matches, the double-click does nothing and shows the
						// user no message.
						if (!isMatch) {
							return;
						}
						Display aDisplay = PlatformUI.getWorkbench().getDisplay();
						// A one-element array lets the anonymous Runnable pass its result back,
						// because it cannot assign to a local variable.
						final boolean[] result = {false};
						// BusyIndicator runs the launch synchronously on this thread while showing
						// the busy cursor, so result is set before the check below.
						BusyIndicator.showWhile(aDisplay, new Runnable(){
							public void run(){
								// Program.launch asks the operating system to open the file with
								// its associated program, and returns false if that fails.
								result[0] = Program.launch(aPath.toFile().getAbsolutePath());
							}
						});
						if (!result[0]) {
							MessageDialog.openInformation(fTreeViewer.getControl().getShell(), "Directory View",
									new StringBuffer().append("Launch failed:").append(aPath.toOSString()).toString());
						}
					}
				}
			}
		} catch (PartInitException expPartInit) {
			// A PartInitException from showView or openEditor is reported in a dialog instead of
			// being propagated.
			MessageDialog
					.openInformation(
							fTreeViewer.getControl().getShell(),
							"Directory View",
							new StringBuffer().append("Exception:").append(expPartInit.toString()).toString());
		} catch (FileSystemException expFileSystem) {
			// A FileSystemException from reading the file type ends up here, and no view or editor
			// is changed.
			MessageDialog
					.openInformation(
							fTreeViewer.getControl().getShell(),
							"Directory View",
							new StringBuffer().append("Exception:").append(expFileSystem.toString()).toString());
		}
	}
}
