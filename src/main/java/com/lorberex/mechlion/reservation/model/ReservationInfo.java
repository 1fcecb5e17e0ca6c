package com.lorberex.mechlion.reservation.model;

/**
 * A work order reservation. Only imported so far; it holds nothing yet.
 */
public class ReservationInfo {
}
