/*
 * Callbacks for the camera album screen: enabling delete and download, and download completion.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.IView;

public interface IAlbumFileView extends IView {
    void showDeleteEnableUi(boolean enable);

    void showDownloadEnableUi(boolean enable);

    void downloadFinishUi();
}
