package messenger.shared.Message;

/**
 * En-tete de message
 */
public class BaseMessageHeader extends BaseMessage {
}
