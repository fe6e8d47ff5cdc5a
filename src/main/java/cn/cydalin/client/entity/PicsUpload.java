package cn.cydalin.client.entity;

/**
 * 图片上传记录 (only used as a map value type).
 */
public class PicsUpload {
}
