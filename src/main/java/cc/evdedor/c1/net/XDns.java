/*
 * Runs the system lookup on a fresh thread and waits at most timeoutSeconds for it, turning a
 * timeout, an interruption or a lookup failure into UnknownHostException with the original as its
 * cause. For example, with 5, a lookup still running after 5 seconds is cancelled and fails. With
 * 0 the wait returns at once, so only an already finished lookup succeeds.
 */
package cc.evdedor.c1.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * The system lookup, given up after the given number of seconds.
 */
public class XDns implements Dns {
    private final int timeoutSeconds;

    public XDns(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
        new Thread(task, "XDns").start();
        try {
            return task.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            task.cancel(true);
            UnknownHostException exception = new UnknownHostException(hostname);
            exception.initCause(e);
            throw exception;
        }
    }
}
