/*
 * Client-side handling of a contact state change: the event's contact ID and new state are passed
 * directly to the manager's changeContactState.
 */
package messenger.client.Message.Event;

import messenger.client.Manager;
import messenger.shared.Contact.States;
import messenger.shared.Message.Event.BaseStateChangedEvent;

public class StateChangedEvent extends BaseStateChangedEvent {

	public StateChangedEvent() {
		super();
	}

	public StateChangedEvent(int contactID, States newState) {
		super(contactID, newState);
	}
	
	@Override
	public void processMessageExt() {
		Manager.getManager().changeContactState(this.getContactID(), this.getNewState());
	}

}
