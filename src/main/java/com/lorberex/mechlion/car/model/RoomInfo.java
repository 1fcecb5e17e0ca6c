package com.lorberex.mechlion.car.model;

import java.io.Serializable;

/**
 * One row of the historical data: roomName is its sample time ("yyyy-MM-dd HH:mm:ss") and roomId
 * its row index.
 */
public class RoomInfo implements Serializable {
    private int roomId;
    private String roomName;
    private String roomType;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
