package blanco.plugin.filemanager;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in itself; its preference store holds the file manager settings.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * The plug-in's id.
	 */
	public static final String PLUGIN_ID = "blanco.plugin.filemanager";

	private static Activator fPlugin = null;

	/**
	 * The workbench creates the plug-in once. getDefault returns null until this constructor has
	 * run.
	 */
	public Activator() {
		fPlugin = this;
	}

	/**
	 * @return the shared instance.
	 */
	public static Activator getDefault() {
		return fPlugin;
	}
}
