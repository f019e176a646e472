/*
 * Tree cell renderer for the contact list that colours each contact by its presence state and
 * gives it an HTML tooltip with name, address and state.
 */
package messenger.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import messenger.shared.Contact;
import messenger.shared.Contact.States;

public class ContactCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Cleared on every call, so nodes without a contact, and selected rows, show no tooltip
		// left over from a previously rendered cell.
		setToolTipText(null);
		
		// Selected rows keep the default selection colours set by the superclass.
		if(!this.selected)
		{
			TreePath path = tree.getPathForRow(row);
			if(path != null)
			{
				// Every node in the tree is expected to be a ContactNode; nodes built from a plain
				// name return a null contact and are skipped.
				ContactNode node = (ContactNode)path.getLastPathComponent();
				Contact c = node.getContact();
				if(c != null)
				{
					setToolTipText("<html>" + "<b>" + c.getUsername() + "</b>" +
							" &lt;<i>" + c.getAdress() + "</i>><br>" + c.getState() + "</html>");
					// Text colour depends on the contact's state
					if(c.getState() == States.Online)
					{
						setForeground(Color.green);
					}
					else if(c.getState() == States.Offline)
					{
						setForeground(Color.gray);
					}
					else if(c.getState() == States.Away)
					{
						setForeground(Color.blue);
					}
					else if(c.getState() == States.Busy)
					{
						setForeground(Color.red);
					}
				}
			}
		}
		return this;
	}
}
