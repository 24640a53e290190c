package com.lanvaren.store.base;

import android.app.Application;
import android.content.Context;

import com.lanvaren.store.R;
import com.lanvaren.store.greendao.DaoMaster;
import com.lanvaren.store.greendao.DaoSession;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app: its database session, the WeChat client and the state the screens share.
 */
public class MyApplication extends Application {

    /** Request codes of the image picker, one per screen that opens it. */
    public static final int HOME_REQUEST_CODE = 1001;
    public static final int CIRCLE_REQUEST_CODE = 1002;
    public static final int TACK_REQUEST_CODE = 1003;
    public static final int MINE_REQUEST_CODE = 1004;

    public static Context context;
    public static IWXAPI api;
    /** Which page started the last WeChat payment; WXPayEntryActivity reads it. */
    public static int paySelect;
    public static String city = "";
    public static String lon = "";
    public static String lat = "";

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "store.db").getWritableDb()).newSession();
        String appId = getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
