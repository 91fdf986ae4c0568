/*
 * TCP socket whose writes first pass through a RateLimiter, which may sleep the calling thread;
 * offer takes the same path and expects a byte[].
 */
package blob.socket;

import blob.transport.TcpSocket;

public final class RateLimitedTcpSocket extends TcpSocket {
    private final RateLimiter limiter;

    RateLimitedTcpSocket(int listenPort, RateLimiter rateLimiter) {
        super(listenPort);
        limiter = rateLimiter;
    }

    @Override
    public boolean write(byte[] bytes) {
        limiter.throttle(bytes);
        return super.write(bytes);
    }

    @Override
    public boolean offer(Object o) {
        return write((byte[]) o);
    }
}
