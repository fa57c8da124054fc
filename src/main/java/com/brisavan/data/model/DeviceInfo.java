/*
 * Serializable holder of device details, all kept as strings, with accessors, equality and
 * toString generated by Lombok @Data.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备信息
 */
@Data
public class DeviceInfo implements Serializable {

    private String appVer;

    private String brand;

    private String location;

    private String mobile;

    private String model;

    private String networkType;

    private String system;
}
