package com.evtaza.bean;

/** 首页中部功能区的一项 (middle_function_area)，与 UPromotion 同形 */
public class UMiddleFunction extends UPromotion {
}
