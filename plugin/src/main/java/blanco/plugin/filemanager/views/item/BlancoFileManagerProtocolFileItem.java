/*
 * Supplies a viewer with the local file system roots as Commons VFS file objects. The
 * constructor's protocol string is used only as the toString label. getElements builds the root
 * list on its first call, ignores its input element and caches the result in fileRoots.
 */
package blanco.plugin.filemanager.views.item;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.cache.OnCallRefreshFileObject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Root item. file://
 */
public class BlancoFileManagerProtocolFileItem implements
        IStructuredContentProvider {

    /**
     * Stays null until a build succeeds; after that every call returns this same array.
     */
    private FileObject[] fileRoots = null;

    private String fProtocol = null;

    public BlancoFileManagerProtocolFileItem(final String argProtocol) {
        fProtocol = argProtocol;
    }

    public String toString() {
        return fProtocol;
    }

    public Object[] getElements(final Object inputElement) {
        if (fileRoots == null) {
            try {
                final File[] fileRootsAsFile = File.listRoots();
                final FileSystemManager manager = VFS.getManager();
                final ArrayList listWrk = new ArrayList();
                for (int index = 0; index < fileRootsAsFile.length; index++) {
                    final FileObject fileObjectNew = new OnCallRefreshFileObject(
                            manager.resolveFile("file://"
                                    + fileRootsAsFile[index].getAbsolutePath()));
                    // A:等のフロッピードライブを誤って接続しに行くと引っかかるので回避。
                    if (fileObjectNew.getName().getURI().equals("file:///A:/")) {
                        // 回避
                    } else {
                        listWrk.add(fileObjectNew);
                    }
                }

                fileRoots = (FileObject[]) listWrk.toArray(new FileObject[listWrk
                        .size()]);

                return fileRoots;
            } catch (FileSystemException e) {
                // On failure nothing is cached and null is returned, so the next call retries the
                // whole build; roots collected before the failure are dropped.
                e.printStackTrace();
            }
        }

        return fileRoots;
    }

    public void dispose() {
    }

    public void inputChanged(final Viewer viewer, final Object oldInput,
            final Object newInput) {
    }
}
