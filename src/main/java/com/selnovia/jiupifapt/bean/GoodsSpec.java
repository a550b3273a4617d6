package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 列表的页眉/页脚占位
 */
public class GoodsSpec implements Serializable {

}
