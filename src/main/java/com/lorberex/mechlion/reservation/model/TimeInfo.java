package com.lorberex.mechlion.reservation.model;

/**
 * The upkeep interval picked in the maintenance form; id is sent as m_id.
 */
public class TimeInfo {
    public String id;
}
