/*
 * Supplies tree text and icons for VFS file objects and other elements. The text is the file's
 * base name, or its URL when that name is blank. Icons use the default editor's image for the file
 * name when one exists; these images are made by a local resource manager that is disposed with
 * the provider. Otherwise a shared workbench image is chosen by file type.
 */
package blanco.plugin.filemanager.views;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class BlancoFileManagerLabelProvider extends LabelProvider {
	/**
	 * Makes each editor icon once and disposes them with this provider.
	 */
	private ResourceManager fResourceManager = new LocalResourceManager(JFaceResources.getResources());

	/**
	 * ベース名が空の場合はURLを表示します。
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof FileObject) {
			FileObject aFileObject = (FileObject) element;
			String aText = aFileObject.getName().getBaseName();
			// When the base name is blank the URL is used instead. If reading the URL fails, the
			// trace is printed and the blank name is still returned.
			if (aText.trim().length() == 0) {
				try {
					aText = aFileObject.getURL().toString();
				} catch (FileSystemException expFileSystem) {
					expFileSystem.printStackTrace();
				}
			}
			return aText;
		}
		// Elements that are not file objects are labelled by their toString.
		return element.toString();
	}
	
	public Image getImage(Object element) {
		// イメージ。
		String imageKey = ISharedImages.IMG_OBJ_ELEMENT;		
		if (element instanceof FileObject) {
		    FileObject aFileObject = (FileObject)element;
		    try {
		        IWorkbench aWorkbench = PlatformUI.getWorkbench();
		        IEditorRegistry aEditorRegistry = aWorkbench.getEditorRegistry();
		        // The registry is asked by base name only, so a folder named "notes.txt" gets the
		        // text editor's icon before its type is ever checked.
		        IEditorDescriptor aEditorDescriptor = aEditorRegistry.getDefaultEditor(aFileObject.getName().getBaseName());
		        if (aEditorDescriptor != null) {
		            // The manager reuses one image per descriptor, so files with the same editor
		            // share an image, which is freed in dispose.
		            return fResourceManager.createImage(aEditorDescriptor.getImageDescriptor());
		        }
		        if (aFileObject.getType() == FileType.FOLDER) {
		            imageKey = ISharedImages.IMG_OBJ_FOLDER;
		        } else if (aFileObject.getType() == FileType.FILE) {
		            imageKey = ISharedImages.IMG_OBJ_FILE;
		        } else if (aFileObject.getType() == FileType.IMAGINARY) {
		            imageKey = ISharedImages.IMG_OBJ_ELEMENT;
		        }
		    } catch (FileSystemException expFileSystem) {
		        // だからどうするわけでもない。
		        expFileSystem.printStackTrace();
		    }
		}
		// A content-provider element gets the folder icon, and anything else unmatched keeps the
		// generic element icon.
		if (element instanceof IStructuredContentProvider) {
			imageKey = ISharedImages.IMG_OBJ_FOLDER;
		}
		// Shared images belong to the workbench and are not disposed here; only the editor images
		// made above are.
		return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
	}

	public void dispose() {
		// Disposing the manager frees every editor image it created, so images already handed to
		// the viewer must not be used afterwards.
		fResourceManager.dispose();
		super.dispose();
	}
}
