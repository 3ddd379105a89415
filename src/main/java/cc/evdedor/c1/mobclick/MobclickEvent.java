/*
 * Sends named analytics events through UMAnalytics, adding to each one who the user is and which
 * device is current. The string constants are the event ids and parameter keys that callers pass
 * to record. The public isAnalytics flag switches all recording off globally.
 */
package cc.evdedor.c1.mobclick;

import android.content.Context;

import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.user.util.UserManager;

import com.xuhang.share.UMAnalytics;

import java.util.HashMap;
import java.util.Map;

public class MobclickEvent {
    /**
     * 是否收集数据
     */
    public static boolean isAnalytics = true;

    //==================== EventKey key===========================
    public static class EventParamKey{
        public static final String visitorOrUserID = "visitorOrUserID";//游客或登录用户的标识
        public static final String city = "city";//城市
        public static final String deviceID = "deviceID";//当前设备id

        public static final String enterRoute = "enterRoute";//入口

        public static final String vehicleBrand="vehicleBrand";//车辆品牌
        public static final String vehicleSeries="vehicleSeries"; //车系
        public static final String vehicleType="vehicleType"; //车型
        public static final String vehicleWidth="vehicleWidth"; //车宽

        public static final String videoNumber="videoNumber";

        public static final String shareType = "shareType";//分享方式
        public static final String error = "error";//错误信息
    }

    //=====================Event Id===========================
    public static final String enterLocalAlbum = "enterLocalAlbum";
    public static final String enterDeviceAlbum = "enterDeviceAlbum";
    public static final String enterHomeActivity = "enterHomeActivity";

    public static final String addDevice = "addDevice";//添加设备
    public static final String deviceAlbumVideoDownload= "deviceAlbumVideoDownload";//设备相册-视频下载
    public static final String deviceAlbumVideoPlay= "deviceAlbumVideoPlay";//设备相册-视频播放
    public static final String localAlbumVideoPlay = "localAlbumVideoPlay";//本地相册-视频播放
    public static final String localAlbumVideoShare= "localAlbumVideoShare";//本地相册-视频分享
    public static final String localAlbumBrowseMyCapture= "localAlbumBrowseMyCapture";//本地相册-浏览抓拍

    public static final String appSettingsModify= "appSettingsModify";//App 设置变更
    public static final String deviceSettingsModify= "deviceSettingsModify";//设备设置变更
    public static final String antiCollisionSettingsModify= "antiCollisionSettingsModify";//防碰撞设置变更
    public static final String setVehicleBrandOrWidth= "setVehicleBrandOrWidth";//收集车辆品牌/宽度
    public static final String setVehicleType= "setVehicleType";// 收集车型

    public static final String videoRecord= "videoRecord";//视频录制
    public static final String takePhoto= "takePhoto";//抓拍


    /**
     * The caller's map is modified in place: visitorOrUserID is added, and sometimes deviceID. A
     * null map is replaced by a new HashMap.
     */
    public static void record(Context context,String eventKey,Map appendMaps){
        if(!isAnalytics){
            return;
        }
        if (appendMaps == null) {
            appendMaps = new HashMap<>();
        }
        String visitorOrUserID = UserManager.getInstance(context).getUserPhone();
        // A user without a stored phone is reported under the visitor label rather than as null.
        if(visitorOrUserID==null){
            visitorOrUserID = "游客";
        }else{
        // 追加用户登录方式
        String[] way = {"密码登陆","验证码登陆","微信登陆"};
            // loginWay 1, 2 or 3 appends the matching label from way, e.g. loginWay 2 gives
            // "<phone>,<second label>". Any other value leaves just the phone.
            int loginWay = UserManager.getInstance(context).getLoginWay();
            if(loginWay==1){
                visitorOrUserID+=","+way[0];
            }else if(loginWay==2){
                visitorOrUserID+=","+way[1];
            }else if(loginWay==3){
                visitorOrUserID+=","+way[2];
            }
        }
        // This always overwrites any visitorOrUserID the caller supplied.
        appendMaps.put(EventParamKey.visitorOrUserID, visitorOrUserID);
        String deviceId = DeviceManager.getInstance().getCurrentDeviceId();
        // A deviceID the caller already put in the map wins; the current device id only fills the
        // key when it is absent and non-null.
        if(deviceId!=null&&!appendMaps.containsKey(EventParamKey.deviceID)){
            appendMaps.put(EventParamKey.deviceID, deviceId);
        }

        UMAnalytics.onEventObject(context,eventKey, appendMaps);
    }



}
