package com.lorberex.mechlion.car.adapter;

/**
 * Declared by MoreDataActivity for its data list but never created there; it has no rows yet.
 */
public class MoreDateAdapter {
}
