package com.fenronor.dataplatform.client.trans;

/**
 * 任务类型 stock3_up：与 stock_up 一样上传库存变化。
 */
public class UpLoadTaskStock3 extends UpLoadTaskStock {
}
