/*
 * Pairs a user name with an id as two public fields, both null by default.
 */
package com.lorberex.mechlion.order.model;

public class WorkModel {
    public String user_name;
    public String id;

}
