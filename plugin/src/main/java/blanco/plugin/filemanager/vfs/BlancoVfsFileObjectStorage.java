/*
 * Exposes a Commons VFS file object to Eclipse as a read-only IStorage, so a text editor can show
 * a file whether it is local or on an FTP server. Each getContents call opens a new stream on the
 * object, and the name and path are read from its VFS name.
 */
package blanco.plugin.filemanager.vfs;

import blanco.plugin.filemanager.Activator;

import java.io.InputStream;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * An <code>IStorage</code> over a <code>FileObject</code>.
 */
public class BlancoVfsFileObjectStorage implements IStorage {

    private FileObject fVfsFileObject = null;

    public BlancoVfsFileObjectStorage(FileObject argFile) {
        fVfsFileObject = argFile;
    }

    /**
     * The contents are read through VFS, so a remote file is read from its server.
     */
    public InputStream getContents() throws CoreException {
        // A VFS failure becomes a CoreException under the plug-in id, with the original exception
        // as its cause, because IStorage lets only CoreException out.
        try {
            return fVfsFileObject.getContent().getInputStream();
        } catch (FileSystemException expFileSystem) {
            throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID,
                    IStatus.OK, expFileSystem.toString(), expFileSystem));
        }
    }

    /**
     * @return the local path for an object on the file scheme, null for any other scheme.
     */
    public IPath getFullPath() {
        if (!"file".equals(fVfsFileObject.getName().getScheme())) {
            return null;
        }
        try {
            return new Path(fVfsFileObject.getName().getPathDecoded());
        } catch (FileSystemException expFileSystem) {
            expFileSystem.printStackTrace();
            return null;
        }
    }

    public String getName() {
        return fVfsFileObject.getName().getBaseName();
    }

    public boolean isReadOnly() {
        return true;
    }

    public Object getAdapter(Class argAdapter) {
        return Platform.getAdapterManager().getAdapter(this, argAdapter);
    }
}
