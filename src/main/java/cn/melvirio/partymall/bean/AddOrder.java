/*
 * Holds the order number the server assigns when an order is placed.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 下单结果
 */
public class AddOrder implements Serializable {
    public String OrderNumber;
}
