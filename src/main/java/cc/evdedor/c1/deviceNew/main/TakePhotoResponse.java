package cc.evdedor.c1.deviceNew.main;

/**
 * The photo the camera took: its address on the camera.
 */
public class TakePhotoResponse {
    public String url;
}
