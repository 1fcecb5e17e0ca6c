/*
 * Declares a class with no members, usable as an empty type argument.
 */
package com.lorberex.mechlion.base.pay.bean;

public class EmptyBean {
}
