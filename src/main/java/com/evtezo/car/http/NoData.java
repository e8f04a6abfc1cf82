package com.evtezo.car.http;

/**
 * 封装一种API数据类型
 */
public class NoData{
}
