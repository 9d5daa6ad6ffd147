// Stand-in for Reactive Streams' Subscription: a(long) requests, b() cancels.
package org.a;

public interface c {
    void a(long n);

    void b();
}
