/*
 * Lists the protocol entries at the top of the viewer: one provider for local files and one for
 * FTP, each labelled by the protocol string passed to it.
 */
package blanco.plugin.filemanager.views.item;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Root item.
 */
public class BlancoFileManagerProtocolRootItem implements
        IStructuredContentProvider {

    private IStructuredContentProvider[] protocolItems = null;

    public BlancoFileManagerProtocolRootItem() {
    }

    public Object[] getElements(final Object inputElement) {
        // Both providers are created on the first call only and reused afterwards, whatever input
        // element is passed.
        if (protocolItems == null) {
            final ArrayList listRoots = new ArrayList();
            listRoots.add(new BlancoFileManagerProtocolFileItem("file://"));
            listRoots.add(new BlancoFileManagerProtocolFtpItem("ftp://"));
            protocolItems = (IStructuredContentProvider[]) listRoots
                    .toArray(new IStructuredContentProvider[listRoots.size()]);
        }

        return protocolItems;
    }

    public void dispose() {
    }

    public void inputChanged(final Viewer viewer, final Object oldInput,
            final Object newInput) {
    }
}
