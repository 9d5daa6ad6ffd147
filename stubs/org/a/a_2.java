// Stand-in for Reactive Streams' Publisher, simply the real org.reactivestreams.Publisher.
package org.a;

public interface a_2<T> extends org.reactivestreams.Publisher<T> {
}
