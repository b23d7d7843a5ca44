/*
 * Read-only recharge package; price is a double while gold is a whole count, and discount is kept
 * as free text, not a number.
 */
package com.cymelin.im.entity;

/**
 * 水晶充值套餐（product/getProductList 的 productList）。first_pay 为 1 时首充翻倍
 */
public class Price {

    private long id;
    private long gold;
    private double price;
    private String discount;
    private int first_pay;

    public long getId() {
        return id;
    }

    public long getGold() {
        return gold;
    }

    public double getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public int getFirst_pay() {
        return first_pay;
    }
}
