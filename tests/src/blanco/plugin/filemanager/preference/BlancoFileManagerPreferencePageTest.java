/*
 * Drives the execute-pattern page through the real preference dialog. The list starts empty,
 * entries are added through the Add button's input dialog, and OK writes the list to the
 * preference store. The add helper queues a step that fills in and answers the input dialog, and
 * collect finds widgets by class in tree order.
 */
package blanco.plugin.filemanager.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import blanco.plugin.filemanager.Activator;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * The file manager page in the workbench's preference dialog, edited as a user does.
 */
public class BlancoFileManagerPreferencePageTest {
	/**
	 * The page's field label; the message for an empty entry starts with it.
	 */
	private static final String LABEL = "\u30d7\u30ed\u30bb\u30b9\u8d77\u52d5\u30d5\u30a1\u30a4\u30eb\u30d1\u30bf\u30fc\u30f3";

	@Test
	public void entriesAreCheckedThenStoredNewlineJoined() {
		// Starting from an empty stored value keeps earlier runs from leaving entries behind or
		// making .*doc a duplicate.
		Activator.getDefault().getPreferenceStore().setValue(BlancoFileManagerPreferencePage.FILE_EXECUTE_PATTERN, "");
		PreferenceDialog aDialog = PreferencesUtil.createPreferenceDialogOn(null,
				"blanco.plugin.filemanager.preference.BlancoFileManagerPreferencePage", null, null);
		// When it does not block, open returns at once, so the test can work the dialog's widgets
		// itself.
		aDialog.setBlockOnOpen(false);
		aDialog.open();
		TreeItem aItem = aDialog.getTreeViewer().getTree().getSelection()[0];
		assertEquals("blanco.plugin.filemanager.preference.BlancoRootPreferencePage",
				((IPreferenceNode) aItem.getParentItem().getData()).getId());

		ArrayList aButtons = new ArrayList();
		collect(((PreferencePage) aDialog.getSelectedPage()).getControl(), Button.class, aButtons);
		// Buttons are collected in tree order, so the first one is the list editor's Add button.
		Button aAdd = (Button) aButtons.get(0);
		assertEquals(JFaceResources.getString("ListEditor.add"), aAdd.getText());
		assertEquals(LABEL + "\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002", add(aAdd, ""));
		assertEquals("\u6307\u5b9a\u306e\u6587\u5b57\u5217\u306f\u6b63\u898f\u8868\u73fe\u3068\u3057\u3066\u59a5\u5f53\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002", add(aAdd, "(doc"));
		assertNull(add(aAdd, ".*doc"));
		assertEquals("\u6307\u5b9a\u306e\u6587\u5b57\u5217\u306f\u65e2\u306b\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059\u3002", add(aAdd, ".*doc"));
		assertNull(add(aAdd, "report\\..*"));
		aDialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());

		String aStored = Activator.getDefault().getPreferenceStore().getString(BlancoFileManagerPreferencePage.FILE_EXECUTE_PATTERN);
		// The later entry is stored first, and every entry, the last one too, ends with a newline;
		// splitString gives back just the two entries.
		assertEquals("report\\..*\n.*doc\n", aStored);
		assertArrayEquals(new String[] { "report\\..*", ".*doc" }, BlancoStringListFieldEditor.splitString(aStored));
	}

	/**
	 * Presses the add button and types the entry into the input dialog it opens. Presses OK
	 * where it is enabled and returns null; else closes the dialog and returns its message.
	 */
	private String add(Button argAdd, final String argEntry) {
		final String[] aMessage = new String[1];
		final Display aDisplay = argAdd.getDisplay();
		// The step is queued before Add is pressed, because the press runs the input dialog's
		// modal loop and returns only once the dialog closes; that loop runs the step.
		aDisplay.asyncExec(new Runnable() {
			public void run() {
				Shell[] aShells = aDisplay.getShells();
				for (int intCount = 0; intCount < aShells.length; intCount++) {
					// JFace stores each window in its shell's data, which is how the input
					// dialog's shell is told apart from the preference dialog's.
					if (aShells[intCount].getData() instanceof InputDialog) {
						ArrayList aTexts = new ArrayList();
						collect(aShells[intCount], Text.class, aTexts);
						((Text) aTexts.get(0)).setText(argEntry);
						Button aOk = aShells[intCount].getDefaultButton();
						// OK is disabled while the entry is refused, and the second text then
						// holds the dialog's error message.
						if (aOk.isEnabled()) {
							aOk.notifyListeners(SWT.Selection, new Event());
						} else {
							aMessage[0] = ((Text) aTexts.get(1)).getText();
							aShells[intCount].close();
						}
					}
				}
			}
		});
		argAdd.notifyListeners(SWT.Selection, new Event());
		return aMessage[0];
	}

	static void collect(Control argControl, Class argClass, ArrayList argFound) {
		if (argClass.isInstance(argControl)) {
			argFound.add(argControl);
		}
		if (argControl instanceof Composite) {
			Control[] aChildren = ((Composite) argControl).getChildren();
			for (int intCount = 0; intCount < aChildren.length; intCount++) {
				collect(aChildren[intCount], argClass, argFound);
			}
		}
	}
}
