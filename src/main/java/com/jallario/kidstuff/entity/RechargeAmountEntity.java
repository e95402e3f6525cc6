package com.jallario.kidstuff.entity;

/**
 * One recharge package of request_amount: its id (sent as productId) and price in cents.
 */
public class RechargeAmountEntity {

    private String id;
    private int price;

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }
}
