// Stand-in for BaseBle's BleConfig (com.vise.baseble.common), which no registry serves: keeps the
// scan, connect and operation settings (times in ms).
package com.vise.baseble.common;

/**
 * Each setter only stores its value and nothing here reads it back, unlike BaseBle, whose scan and
 * connect code reads these settings.
 */
public class BleConfig {
    private int scanTimeout;
    private int connectTimeout;
    private int operateTimeout;
    private int connectRetryCount;
    private int connectRetryInterval;
    private int operateRetryCount;
    private int operateRetryInterval;
    private int maxConnectCount;

    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public BleConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public BleConfig setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public BleConfig setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
        return this;
    }

    public BleConfig setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
        return this;
    }

    public BleConfig setOperateRetryCount(int operateRetryCount) {
        this.operateRetryCount = operateRetryCount;
        return this;
    }

    public BleConfig setOperateRetryInterval(int operateRetryInterval) {
        this.operateRetryInterval = operateRetryInterval;
        return this;
    }

    public BleConfig setMaxConnectCount(int maxConnectCount) {
        this.maxConnectCount = maxConnectCount;
        return this;
    }
}
