package com.jallario.kidstuff.http;

import com.jallario.kidstuff.App;

import unnamed.yc;

/**
 * Turns a raw App.Result into a typed entity using the token.
 */
public interface ResponseParser<T> {
    void parseRsponseResult(App.Result result, yc<T> typeToken);

}
