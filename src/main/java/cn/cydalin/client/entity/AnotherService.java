/*
 * Reuses TripAddress's title and selection flag and adds nothing.
 */
package cn.cydalin.client.entity;

/**
 * 其他服务：与TripAddress一样是带选中标记的选项
 */
public class AnotherService extends TripAddress {
	private static final long serialVersionUID = 1L;
}
