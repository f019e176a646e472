/*
 * Event telling which contact changed presence and to which state; newState travels as the
 * constant name, for example Away, and is read back with States.valueOf.
 */
package messenger.shared.Message.Event;

import messenger.shared.Contact.States;
import messenger.shared.Message.BaseMessage;

/**
 * Changement d'etat d'un contact
 */
public class BaseStateChangedEvent extends BaseMessage {

	protected int contactID = 0;
	protected States newState = null;

	public BaseStateChangedEvent() {
	}

	public BaseStateChangedEvent(int contactID, States newState) {
		this.contactID = contactID;
		this.newState = newState;
	}

	public int getContactID() {
		return contactID;
	}

	public States getNewState() {
		return newState;
	}
}
