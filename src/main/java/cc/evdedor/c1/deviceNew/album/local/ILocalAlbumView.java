/*
 * Callbacks for the phone album screen: sharing, and enabling delete and share.
 */
package cc.evdedor.c1.deviceNew.album.local;

import cc.evdedor.c1.IView;

public interface ILocalAlbumView extends IView {
    void showShareUi();

    void showShareToWechatUi();

    void showDeleteEnableUi(boolean isEnable);

    void showShareEnableUi(boolean isEnable);
}
