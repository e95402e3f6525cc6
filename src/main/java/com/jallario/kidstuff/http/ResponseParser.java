/*
 * Contract for turning an App.Result into the type given by a TypeToken.
 */
package com.jallario.kidstuff.http;

import com.jallario.kidstuff.App;

import com.google.gson.reflect.TypeToken;

public interface ResponseParser<T> {
    void parseRsponseResult(App.Result result, TypeToken<T> typeToken);

}
