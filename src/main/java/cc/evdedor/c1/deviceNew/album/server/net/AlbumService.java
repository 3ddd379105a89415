/*
 * Retrofit interface that the view model builds on the camera's HTTP base URL. Every call carries
 * the phone's uid as a header and returns a single RxJava Single.
 */
package cc.evdedor.c1.deviceNew.album.server.net;

import java.util.List;

import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp;
import cc.evdedor.c1.net.HttpResponse;
import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The camera's album: the albums under a path (none: the top), an album's files, deleting files.
 */
public interface AlbumService {

    @GET("api/album")
    Single<HttpResponse<AlbumInfo>> subAlbum(@Header("uid") String uid, @Query("path") String path);

    @GET("api/album/files")
    Single<HttpResponse<List<AlbumMedia>>> albumFiles(@Header("uid") String uid, @Query("path") String path);

    /**
     * Sent as a form body; medias holds the ids joined with commas, for example "a,b".
     */
    @FormUrlEncoded
    @POST("api/album/delete")
    Single<HttpResponse<DeleteFileResp>> delete(@Header("uid") String uid, @Field("medias") String mediaIDs);
}
