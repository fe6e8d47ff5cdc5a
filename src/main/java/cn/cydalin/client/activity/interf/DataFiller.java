/*
 * Callback contract that receives a position and the PhotoView to fill for it.
 */
package cn.cydalin.client.activity.interf;

import uk.co.senab.photoview.PhotoView;

public interface DataFiller {
    void OnPrepared(int postion, PhotoView view);
}
