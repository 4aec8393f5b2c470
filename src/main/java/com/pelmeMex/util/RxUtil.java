package com.pelmeMex.util;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxUtil {

    /**
     * An Observable that runs the callable on subscription and emits its result, or its
     * exception as an error.
     */
    public static <T> Observable<T> makeObservable(Callable<T> func) {
        return Observable.fromCallable(func);
    }
}
