/*
 * Keeps one Conversation window per contact ID, so incoming messages and presence changes can find
 * a contact's window, and all windows can be closed at logout.
 */
package messenger.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import messenger.shared.Contact;

public class DiscussionManager {

	private Map<Integer, Conversation> _discussionList = null;
	
	public DiscussionManager() {
		_discussionList = new HashMap<Integer, Conversation>();
	}

    public Conversation startNewDiscussion(Contact contact)
    {
    	Conversation widget = null;
    	
    	if(contact != null)
    	{
    		widget = new Conversation(contact);
    		// put replaces any earlier entry for the same ID, so the map holds at most one window
    		// per contact.
    		_discussionList.put(contact.getContactID(), widget);
    		widget.setVisible(true);
    	}
    	
    	return widget;
    }
    
    public void closeDiscussion(Conversation conversation) {
    	_discussionList.remove(conversation.getContact().getContactID());
    }
    
    /**
     * Disposing the window triggers Conversation.dispose, which calls the other closeDiscussion to
     * remove the entry; an unknown ID does nothing.
     */
    public void closeDiscussion(int contactID) {
    	Conversation c = _discussionList.get(contactID);
    	if(c != null)
    	{
    		c.dispose();
    	}
    }
    
    
    public Conversation getConversationWidget(Contact contact) {
    	return _discussionList.get(contact.getContactID());
    }
    
    
    public Conversation getConversationWidget(int contactID) {
    	return _discussionList.get(contactID);
    }
    
    public void closeAllDiscussions() {
    	// Copy of the keys: dispose() removes the conversation from the map
    	Set<Integer> listKey = new HashSet<Integer>(_discussionList.keySet());
    	for(Integer i : listKey) {
    		_discussionList.get(i).dispose();
    	}
    }
    
}
