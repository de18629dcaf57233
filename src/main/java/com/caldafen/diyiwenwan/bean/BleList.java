package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 蓝牙(iBeacon)设备列表项，只保存在列表中，没有读取任何字段
 */
public class BleList implements Serializable {

}
