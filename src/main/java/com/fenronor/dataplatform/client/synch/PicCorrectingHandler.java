package com.fenronor.dataplatform.client.synch;

/**
 * 修正商品图片（ProductPicture）的差异：与一般记录同样上传下载，时间标记记在 RecordChangeBig
 * （BaseCorrectingHandler.setTimeMark）。
 */
public class PicCorrectingHandler extends RecordCorrectingHandler {
}
