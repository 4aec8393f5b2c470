/*
 * Pairs an int time with an int price as public fields, without accessors.
 */
package com.pelmeMex.domain.bean;

public class DescrpBean {

    public int time;
    public int price;
}
