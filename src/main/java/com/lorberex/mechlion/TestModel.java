/*
 * Plain holder for a position and an online flag.
 */
package com.lorberex.mechlion;

public class TestModel {
   public double latitude;
   public double longitude;
   public boolean onLine;
}
