/*
 * Makes TLS sockets for commons-httpclient from the JVM's default SSLSocketFactory. Every
 * createSocket form passes its socket through checkHostName before returning it. The five-argument
 * form creates the socket unconnected so it can bind a local address and connect with a timeout.
 * The four-argument form reaches it with null params.
 */
package kz.dranorix.kgd.knp.ncalayer.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * https sockets from the JVM's default SSL setup (its trust store), checking that the server's
 * certificate names the host; the connect timeout of the connection's parameters is honoured.
 */
public class KNPProtocolSocketFactory implements SecureProtocolSocketFactory {

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException {
        // The socket starts unconnected so that bind and a timed connect can happen before any
        // handshake.
        Socket socket = getFactory().createSocket();
        if (localAddress != null) {
            socket.bind(new InetSocketAddress(localAddress, localPort));
        }
        // A timeout of zero waits without limit, which is what null params give.
        socket.connect(new InetSocketAddress(host, port), params == null ? 0 : params.getConnectionTimeout());
        return checkHostName(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        // Passes null params, so this form connects with no timeout.
        return createSocket(host, port, localAddress, localPort, null);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return checkHostName(getFactory().createSocket(host, port));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Puts TLS over a socket that is already connected; autoClose decides whether closing the
        // TLS socket also closes the one beneath it.
        return checkHostName(getFactory().createSocket(socket, host, port, autoClose));
    }

    private static SSLSocketFactory getFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    private static Socket checkHostName(Socket socket) {
        SSLSocket sslSocket = (SSLSocket) socket;
        SSLParameters parameters = sslSocket.getSSLParameters();
        // With HTTPS identification the handshake fails when the server certificate's names do not
        // match the host. The check runs at handshake time, after this method returns.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(parameters);
        return sslSocket;
    }
}
