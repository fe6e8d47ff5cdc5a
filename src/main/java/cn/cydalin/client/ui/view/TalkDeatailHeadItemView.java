/*
 * Declares an empty class, with no fields, constructors or methods of its own.
 */
package cn.cydalin.client.ui.view;

public class TalkDeatailHeadItemView {}
