// Stand-in for RxJava 2's FlowableSubscriber.
package io.reactivex;

public interface c_2<T> {
    void a(org.a.c s);

    void c(T t);

    void a(Throwable e);

    void e();
}
