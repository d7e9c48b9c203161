/*
 * Builds a grid-layout preference page on the plugin activator's preference store with two
 * string-list editors, stored under FILE_EXECUTE_PATTERN and URL_MOUNT_LIST. Each editor saves its
 * list as newline-joined text under its key, and the double-click action reads the pattern key
 * back by splitting on newlines.
 */
package blanco.plugin.filemanager.preference;

import blanco.plugin.filemanager.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class BlancoFileManagerPreferencePage extends FieldEditorPreferencePage implements
	IWorkbenchPreferencePage {

	public BlancoFileManagerPreferencePage() {
		super(GRID);
		/*
		 * プレファレンスストアを設定します。
		 */
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * プラグイン独自の情報注入項目を定義します。
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		addField(new BlancoStringListFieldEditor(FILE_EXECUTE_PATTERN, "\u30d7\u30ed\u30bb\u30b9\u8d77\u52d5\u30d5\u30a1\u30a4\u30eb\u30d1\u30bf\u30fc\u30f3", getFieldEditorParent()));
		addField(new BlancoStringListFieldEditor(URL_MOUNT_LIST, "\u30de\u30a6\u30f3\u30c8URL\u30ea\u30b9\u30c8", getFieldEditorParent()));
	}

	/**
	 * メインとなるプレファレンスページを初期化します。
	 * ここでは特段実装の必要はない。
	 * @param workbench ワークベンチ。
	 */
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * These keys are shared with every reader of the store, so renaming one leaves any previously
	 * saved list unread.
	 */
	public static final String FILE_EXECUTE_PATTERN = "file.execute.pattern";
	public static final String URL_MOUNT_LIST = "url.mount.list";
}
