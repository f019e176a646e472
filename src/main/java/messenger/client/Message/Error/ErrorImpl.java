/*
 * Client-side handling of a generic error message: its description is written to the messenger log
 * at ERROR level and is also shown to the user in an error dialog attached to the manager's
 * widget.
 */
package messenger.client.Message.Error;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Message.Error.BaseErrorImpl;
import messenger.util.log.MessengerLogger;
import messenger.util.log.MessengerLogger.Level;

public class ErrorImpl extends BaseErrorImpl {

	public ErrorImpl() {
		super();
	}

	public ErrorImpl(int id) {
		super(id);
	}

	public ErrorImpl(int id, String description) {
		super(id, description);
	}
	
	@Override
	public void processMessageExt() {
		MessengerLogger.getInstance().log(Level.ERROR, this.getDescription());
		MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), this.getDescription());
	}
	
}
