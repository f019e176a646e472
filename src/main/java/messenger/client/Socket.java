package messenger.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Iterator;
import java.util.Set;

import messenger.client.Message.ConnectionRequest;
import messenger.shared.Message.BaseMessage;
import messenger.shared.xml.XMLParser;

import org.xml.sax.SAXException;

/**
 * Classe de socket utilisee pour la connection au serveur
 */
public class Socket extends Thread{
	
    /**
     * Stocke la structure de la socket
     */
    protected SocketChannel socket = null;
    /**
     * Defini l'encodage des caracteres
     */
    protected CharsetDecoder charsetDecoder = null;
    /**
     * Definit l'etat de la connection (connectee/deconnectee)
     */
    protected boolean      close = false;
    protected String _host = null;
    protected int _port = 0;
    protected String _username = null;
    protected String _password = null;
    protected XMLParser _Parser = null;

    
    /*
     ** Constants
     */
    public static final int BUFFER_SIZE = 512;
    private Selector _selector = null;
    
    /**
     * Creation de la socket. Configuration.
     * @throws java.io.IOException
     */
    public Socket() throws IOException {
	socket = SocketChannel.open();
	// On definit que cette socket sera non bloquante :
	//   l'ecoute du serveur sera geree dans un thread.
        socket.configureBlocking(false);
	Charset charset = Charset.forName("ISO-8859-1");
	charsetDecoder  = charset.newDecoder();
	_Parser = Manager.createXMLParser();
    }
  
    /**
     * Methode executee dans le thread pour traiter les messages recus par la socket
     * @see Thread
     */
    @Override
    public void run() {
	try {
	    _selector = Selector.open();
	    socket.register(_selector, SelectionKey.OP_CONNECT);
	} catch (IOException e) {
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Impossible de se connecter : <br>" + e.getLocalizedMessage() + "</html>");
	    e.printStackTrace();
	    Manager.getManager().connectionClosed();
	    return;
	}
	try {
	    while (! close && _selector.select() > 0) {// Des donnees sont recuperees ?
		Set<SelectionKey> keys = _selector.selectedKeys();
	    	Iterator<SelectionKey> i = keys.iterator();
		while (i.hasNext() && ! close) {// Il y au moins une socket
		    SelectionKey key = i.next();
		    i.remove();

		    // Socket connectee au serveur ?
		    if (key.isConnectable()) {
			// On configure la socket pour qu'elle ne soit plus que
			//  notifie que si elle est lisible
			if(socket.isConnectionPending()){
			    socket.finishConnect();
			}
			sendIdentification();
			socket.register(_selector, SelectionKey.OP_READ);

		    }

		    // Socket lisible ?
		    if (key.isReadable()) {
			String result = readInput();
			if (result != null) {
			    try {
				BaseMessage message = _Parser.parse(result);
				message.processMessage(null, null);
			    } catch(SAXException e) {
				MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Erreur lors du parsing XML : <br>" + e.getLocalizedMessage() + "</html>");
			    }
			    catch(IOException e){
				MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Erreur d'entr\u00E9e-sortie ! <br>" + e.getLocalizedMessage() + "</html>");
				e.printStackTrace();
			    }
			}
		    }
		}
	    }
	} catch (IOException e) {
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Erreur d'entr\u00E9e-sortie ! <br>" + e.getLocalizedMessage() + "</html>");
	    e.printStackTrace();
	    Manager.getManager().connectionClosed();
	}
	try {
	    socket.close();
	    _selector.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
    /**
     * Ecriture du message
     * @param aMessage Message a ecrire
     * @throws java.io.IOException
     * @throws org.xml.sax.SAXException
     */
    public synchronized void writeMessage(BaseMessage aMessage) throws IOException, SAXException{
    	String xmlMessage = aMessage.toXML();
    	// La taille envoyee est celle des octets encodes, pas celle de la chaine
    	byte[] bytes = xmlMessage.getBytes(charsetDecoder.charset());
    	ByteBuffer buffer = ByteBuffer.allocate(4 + bytes.length);
    	buffer.putInt(bytes.length).put(bytes).flip();
    	while (buffer.hasRemaining()) {
    	    socket.write(buffer);
    	}
    }
  
    /**
     * Lecture sur la socket
     * @return buffer contenant le message
     * @throws java.io.IOException
     */
    public synchronized String readInput() throws IOException {
	ByteBuffer buffer = ByteBuffer.allocate(4);
	int nBytes = 0;
	String result = new String();
	// On lit la taille du message
	if ((nBytes = socket.read(buffer)) > 0) {
            buffer.flip();
            int sizeToRead = buffer.getInt();
            ByteBuffer dataBuffer = ByteBuffer.allocate(BUFFER_SIZE);
            int sizeRead = 0;
            while (sizeRead < sizeToRead && nBytes >= 0) {
        	dataBuffer.clear();
        	int lengthToRead = sizeToRead - sizeRead;
        	if(lengthToRead < BUFFER_SIZE)
        	    dataBuffer.limit(lengthToRead);
        	if ((nBytes = socket.read(dataBuffer)) > 0) {
        	    dataBuffer.flip();
        	    result += decode(dataBuffer);
        	    sizeRead += nBytes;
        	}
            }
	}
	if (nBytes < 0) {// End of the TCP stream
	    connectionClosed();
	    result = null;
	}
	return result;
    }

    /**
     * Connection a l'adresse du serveur
     * @param host Nom ou adresse IP du serveur
     * @param port Port du serveur
     * @param username Identifiant de l'utilisateur
     * @param password Mot de passe de l'utilisateur
     * @throws java.io.IOException
     */
    public synchronized void connectTo(String host, int port, String username, String password) throws IOException {
	_host = host;
	_port = port;
	_username = username;
	_password = password;
	socket.connect(new InetSocketAddress(_host, _port));
    }
  
    /**
     * Envoi d'un message d'identification au serveur
     * @throws java.io.IOException
     */
    public void sendIdentification() throws IOException {
	ConnectionRequest request = new ConnectionRequest(_username, _password);
	try {
	    writeMessage(request);
	}
	catch (SAXException e) {
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Erreur de traitement XML : <br>" + e.getLocalizedMessage() + "</html>");
	}
    }
  
    /**
     * Decodage des caracteres recus
     * @param byteBuffer Buffer contenant les charactere encodes
     * @return Chaine de caractere representant le code decode
     * @throws java.nio.charset.CharacterCodingException
     */
    public String decode(ByteBuffer byteBuffer) throws CharacterCodingException {
	CharBuffer charBuffer = charsetDecoder.decode(byteBuffer);
	return charBuffer.toString();
    }
    
    /**
     * Fermeture de la connection
     */
    public void connectionClosed(){
	close = true;
	Manager.getManager().connectionClosed();
    }

    /**
     * Fermeture de la socket
     * @throws java.io.IOException
     */
    public void closeConnection() throws IOException {
	_selector.wakeup();
	socket.close();
	close = true;
    }
}
