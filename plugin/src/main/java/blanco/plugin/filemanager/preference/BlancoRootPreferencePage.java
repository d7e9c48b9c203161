/*
 * Provides a grid-layout preference page on the plugin activator's preference store that adds no
 * field editors and does nothing on init, so it shows no settings of its own.
 */
package blanco.plugin.filemanager.preference;

import blanco.plugin.filemanager.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class BlancoRootPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * The store is still set so that the page's default save and restore work against the plugin's
	 * store.
	 */
	public BlancoRootPreferencePage() {
		super(GRID);
		/*
		 * プレファレンスストアを設定します。
		 */
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * プラグイン独自の情報注入項目を定義します。
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
	}

	/**
	 * メインとなるプレファレンスページを初期化します。 ここでは特段実装の必要はない。
	 * 
	 * @param workbench
	 *            ワークベンチ。
	 */
	public void init(IWorkbench workbench) {
	}

}
