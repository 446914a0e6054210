/*
 * A serializable record of a device's name, MAC string, operating-system type and device type, all
 * held in public mutable fields.
 */
package com.zalrodor.daemonsync.models;

import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.OSType;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String name;
    public String mac;
    public OSType osType;
    public DeviceType deviceType;
}
