/*
 * run loops on accept until the server socket closes and gives each accepted socket to
 * ProxyClientHandler.handle as a separate task, so a slow client never holds up the next accept.
 */
package app.http;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executor;

/**
 * Accepts connections on the proxy's server socket and hands each to the client handler, on the
 * executor if one is given, else on a thread of its own. Ends when the socket is closed.
 */
public class ProxyServerThread extends Thread {
    public final ServerSocket serverSocket;
    public final ProxyClientHandler handler;
    public final Executor executor;

    public ProxyServerThread(ServerSocket serverSocket, ProxyClientHandler handler, Executor executor) {
        super("ProxyServerThread");
        this.serverSocket = serverSocket;
        this.handler = handler;
        this.executor = executor;
        // As a daemon it does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                // Closing serverSocket from another thread makes accept throw, which ends the loop
                // here.
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    handler.handle(client);
                }
            };
            if (executor != null) {
                executor.execute(task);
            } else {
                // With no executor, every client gets a new thread, so clients are served in
                // parallel.
                new Thread(task, "ProxyClient").start();
            }
        }
    }
}
