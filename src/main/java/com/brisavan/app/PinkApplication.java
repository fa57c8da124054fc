/*
 * Application subclass whose onCreate only sets up AppLogger; the update checker, WeChat,
 * AppManager and device location wait for init(). Location comes from the enabled GPS provider, or
 * else the network one. A cached fix is used at once; otherwise a listener is registered. Both
 * paths write the public latitude and longitude fields, which stay 0.0 until a fix arrives.
 * Update-check failures are logged, and toasted only while SettingActivity is the current
 * activity.
 */
package com.brisavan.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.obsavio.brisavan.ui.profile.SettingActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.brisavan.data.source.manager.AppManager;
import com.brisavan.data.source.manager.WechatManager;
import com.brisavan.util.UpdateHttpService;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.List;

import unnamed.AppLogger;
import unnamed.UpdateFailureListener;

import xyz.mxlei.mvvmx.base.BaseApplication;

public class PinkApplication extends BaseApplication {

    /**
     * Start at 0.0 and are overwritten by startLocation or by locationListener, so readers cannot
     * tell "no fix yet" from a real 0,0 position.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    /**
     * Set by startLocation; it stays null if neither provider is enabled, and a later call keeps
     * the earlier value when no provider matches.
     */
    private String provider;
    private LocationManager locationManager;

    static {
        // every SmartRefreshLayout gets the classic header and footer, which end its refresh and load-more
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Only API levels below 21 need the MultiDex runtime install; newer runtimes load multiple
        // dex files themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
    }

    /**
     * onCreate does not call this. The update checker, WeChat, AppManager and the location start
     * only when a caller invokes it, after the location permission was asked for.
     */
    public void init() {
        initXUpdate();
        WechatManager.getInstance().initWx(getApplicationContext());
        AppManager.init(PinkApplication.this);
        startLocation(this);
    }



    /**
     * Configures XUpdate for manual, non-silent checks that are not limited to Wi-Fi and use POST
     * (isGet false). Every check sends the app version name plus system and type set to "0".
     * Requests go through UpdateHttpService.
     */
    public void initXUpdate() {
        XUpdate.get()
                .debug(false)
                .isWifiOnly(false)
                .isGet(false)
                .isAutoMode(false)                                  //默认设置非自动模式，可根据具体使用配置
                .param("versionNum", UpdateUtils.getVersionName(this))
                .param("system", "0")
                .param("type", "0")
                .setOnUpdateFailureListener(new UpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        Log.i("mylog1", "XUpdate: " + error.getDetailMsg());
                        try {
                            // Shows a toast only when the foreground activity is SettingActivity;
                            // any exception during the lookup, such as no current activity, is
                            // swallowed, so the failure is only logged.
                            if (xyz.mxlei.mvvmx.base.AppManager.getAppManager().currentActivity().getComponentName().getClassName()
                                    .equals(SettingActivity.class.getName())) {
                                // Code 2004 and every code other than 3001 toast the error text,
                                // so 3001 is the only code that stays silent.
                                if(error.getCode()==2004){
                                    ToastUtil.show(error.toString());
                                }else if(error.getCode()==3001){
                                    // 3001 不提示
                                }else{
                                    ToastUtil.show(error.toString());
                                }
                            }
                        }catch (Exception e){

                        }


                    }
                })
                .supportSilentInstall(false)
                .setIUpdateHttpService(new UpdateHttpService())
                .init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every process start, unlike the services that wait for init().
        AppLogger.init(true);
    }



    public void startLocation(Context context) {
        // 获取 LocationManager 服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; GPS wins over network when both are on.
        List<String> list = locationManager.getProviders(true);
        if (list.contains(LocationManager.GPS_PROVIDER)) {
            //是否为GPS位置控制器
            provider = LocationManager.GPS_PROVIDER;
        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            //是否为网络位置控制器
            provider = LocationManager.NETWORK_PROVIDER;

        }
        AppLogger.d(provider);

        // With no enabled provider nothing is read or requested, and the coordinates keep their
        // previous values.
        if (provider != null) {
            //检查权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AppLogger.d("权限检查失败");
                return;
            }
            // A cached fix is taken as is, however old; updates are requested only when the cache
            // is empty.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                //不为空,记录地理位置经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                AppLogger.d("经纬度 ：" +latitude +" , " +longitude);
            } else {
                //监视地理位置变化
                locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
            }
        }
    }

    /**
     * Copies each non-null fix into latitude and longitude; the provider and status callbacks do
     * nothing.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                AppLogger.d("纬度为：" + location.getLatitude() + ",经度为：" + location.getLongitude());
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

}
