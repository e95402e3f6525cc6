/*
 * Adds a typed data payload and typed additionalProperties to the inherited status fields.
 */
package com.jallario.kidstuff.entity;

public class CustomResponseEntity<D, E> extends BaseResponseEntity {

    public D data;
    public E additionalProperties;

}
