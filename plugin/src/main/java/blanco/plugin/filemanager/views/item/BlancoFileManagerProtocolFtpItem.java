/*
 * Lists, under one protocol label in the tree, the mounted roots whose URLs begin with that label.
 * The URLs come from the newline-separated mount list in the plug-in's preference store, so a
 * changed preference shows on the next call without a new item.
 */
package blanco.plugin.filemanager.views.item;

import blanco.plugin.filemanager.Activator;
import blanco.plugin.filemanager.preference.BlancoFileManagerPreferencePage;
import blanco.plugin.filemanager.preference.BlancoStringListFieldEditor;

import java.util.ArrayList;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Root item. ftp://
 */
public class BlancoFileManagerProtocolFtpItem implements
        IStructuredContentProvider {

    private String fProtocol = null;

    public BlancoFileManagerProtocolFtpItem(final String argProtocol) {
        fProtocol = argProtocol;
    }

    public String toString() {
        return fProtocol;
    }

    /**
     * The mount URL list is read on every call; each URL of this protocol is resolved, and one
     * that fails is printed and left out.
     */
    public Object[] getElements(final Object inputElement) {
        final String[] mountUrls = BlancoStringListFieldEditor.splitString(Activator
                .getDefault().getPreferenceStore().getString(
                        BlancoFileManagerPreferencePage.URL_MOUNT_LIST));
        final ArrayList listWrk = new ArrayList();
        for (int index = 0; index < mountUrls.length; index++) {
            if (mountUrls[index].startsWith(fProtocol)) {
                try {
                    listWrk.add(VFS.getManager().resolveFile(mountUrls[index]));
                } catch (FileSystemException e) {
                    e.printStackTrace();
                }
            }
        }
        // The array is typed FileObject[], so the tree's content provider sends each element down
        // its FileObject branch, which lists its VFS children.
        return listWrk.toArray(new FileObject[listWrk.size()]);
    }

    public void dispose() {
    }

    public void inputChanged(final Viewer viewer, final Object oldInput,
            final Object newInput) {
    }
}
