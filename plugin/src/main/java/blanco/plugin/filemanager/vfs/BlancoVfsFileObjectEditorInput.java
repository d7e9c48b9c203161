/*
 * Wraps a Commons VFS FileObject as an Eclipse editor input so that a workbench editor can open
 * it. The name, the tooltip and the path all come from a BlancoVfsFileObjectStorage, which is
 * created on the first getStorage call and reused after that. The path is cached after its first
 * successful lookup. getAdapter returns the input itself for ILocationProvider and a null-object
 * adapter for IWorkbenchAdapter, and passes every other type to the platform adapter manager.
 * Equality and the hash both follow the wrapped FileObject.
 */
package blanco.plugin.filemanager.vfs;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * <code>FileObject</code> ベースの <code>IEditorInput</code> の実装です。
 */

public class BlancoVfsFileObjectEditorInput implements
        IStorageEditorInput, IPathEditorInput, ILocationProvider {

    /**
     * Set once by the constructor, and exists, equals and hashCode all call it, so it must not be
     * null.
     */
    private FileObject fVfsFileObject = null;
    private BlancoNullWorkbenchAdapter fWorkbenchAdapter = new BlancoNullWorkbenchAdapter();

    public BlancoVfsFileObjectEditorInput(FileObject argFile) {
        super();
        fVfsFileObject = argFile;
    }

    /**
     * リソースが、それに対応する実リソースに実際に存在するかどうかを確認します。
     * 
     * @return リソースが存在する場合はtrue、存在しない場合はfalse
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists() {
        try {
            // exists cannot declare a checked exception, so a FileSystemException is printed and
            // rethrown as an unchecked IllegalArgumentException.
            return fVfsFileObject.exists();
        } catch (FileSystemException expFileSystem) {
            expFileSystem.printStackTrace();
            // TODO ここの処理は再検討が必要。
            throw new IllegalArgumentException(expFileSystem.toString());
        }
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        try {
            // The name is whatever the storage reports, so the name and the tooltip are always the
            // same text.
            return getStorage().getName();
        } catch (CoreException expCore) {
            expCore.printStackTrace();
            // TODO ここの処理は再検討が必要。
            throw new IllegalArgumentException(expCore.toString());
        }
    }

    public IPersistableElement getPersistable() {
        // Null means the workbench cannot save this input to restore the editor in a later
        // session.
        return null;
    }

    public String getToolTipText() {
        try {
            return getStorage().getName();
        } catch (CoreException expCore) {
            expCore.printStackTrace();
            // TODO ここの処理は再検討が必要。
            throw new IllegalArgumentException(expCore.toString());
        }
    }

    /*
     * (non-Javadoc) Method declared on IAdaptable
     */
    public Object getAdapter(Class argAdapter) {
        if (ILocationProvider.class.equals(argAdapter))
            return this;
        if (IWorkbenchAdapter.class.equals(argAdapter))
            return fWorkbenchAdapter;
        return Platform.getAdapterManager().getAdapter(this, argAdapter);
    }

    /*
     * @see ILocationProvider#getPath(Object)
     */
    public IPath getPath(Object aElement) {
        // Any element other than a VFS editor input gets a null path from this provider.
        if (aElement instanceof BlancoVfsFileObjectEditorInput)
            return ((BlancoVfsFileObjectEditorInput) aElement).getPath();
        return null;
    }

    /*
     * @see IPathEditorInput#getPath()
     */
    public IPath getPath() {
        // The path is looked up once and cached, but a failed lookup leaves the cache null, so the
        // next call tries again.
        if (fPath == null) {
            try {
                fPath = getStorage().getFullPath();
            } catch (CoreException e) {
                e.printStackTrace();
                throw new IllegalArgumentException(e.toString());
            }
        }
        return fPath;
    }

    public boolean equals(Object aObject) {
        // シンプル自己参照。
        if (aObject == this)
            return true;
        // Against another VFS input only the FileObjects are compared, and against any other
        // path-based input the paths are compared.
        if (aObject instanceof BlancoVfsFileObjectEditorInput) {
            BlancoVfsFileObjectEditorInput input = (BlancoVfsFileObjectEditorInput) aObject;
            return fVfsFileObject.equals(input.fVfsFileObject);
        }
        if (aObject instanceof IPathEditorInput) {
            IPathEditorInput input = (IPathEditorInput) aObject;
            return getPath().equals(input.getPath());
        }
        return false;
    }

    public int hashCode() {
        // Hashing the wrapped FileObject keeps hashCode consistent with the FileObject comparison
        // in equals.
        return fVfsFileObject.hashCode();
    }

    public IStorage getStorage() throws CoreException {
        // The storage is created on first demand and reused, so every later call returns the same
        // instance.
        if (fStorage == null) {
            fStorage = new BlancoVfsFileObjectStorage(fVfsFileObject);
        }
        return fStorage;
    }

    // ○ メンバー変数
    private IStorage fStorage;
    private IPath fPath;

    /**
     * <code>IWorkbenchAdapter</code> の Null Object です。
     */
	private class BlancoNullWorkbenchAdapter implements IWorkbenchAdapter {
		public BlancoNullWorkbenchAdapter() {
		}

		/**
		 * With no children and no parent, the input appears as a single flat element.
		 */
		public Object[] getChildren(Object aObject) {
			return null;
		}

		public ImageDescriptor getImageDescriptor(Object aObject) {
			return null;
		}

		public String getLabel(Object aObject) {
			// The element is cast to this input type, so passing any other object raises a
			// ClassCastException.
			BlancoVfsFileObjectEditorInput aEditorObject = (BlancoVfsFileObjectEditorInput) aObject;
			return aEditorObject.getName();
		}

		public Object getParent(Object element) {
			return null;
		}
	}
}
