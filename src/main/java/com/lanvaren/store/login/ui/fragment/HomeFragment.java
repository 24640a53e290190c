/*
 * Hosts a bridged WebView that loads the bundled local page and serves the native calls that page
 * makes, while EventBus events from the rest of the app drive calls back into the page.
 * addListener registers the handlers the page calls by name. These handlers cover the file
 * chooser, page-level visibility, opening chat, forced logout and sharing. Sharing runs in four
 * steps: wxShare or pyqShare stores the page's callback and starts returnBitMap, which downloads
 * the picture off the main thread. The download then posts ShareEvent, share() sends the request,
 * and a later ShareResu answers the stored callback. File chooser callbacks are kept in mUploadMsg
 * or mUploadMsgs until onActivityResult answers them for HOME_REQUEST_CODE.
 */
package com.lanvaren.store.login.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.base.BaseFragment;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.GoonEvent;
import com.lanvaren.store.event.LocaEvent;
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.event.OnPauseEvent;
import com.lanvaren.store.event.ShareEvent;
import com.lanvaren.store.event.ShareResu;
import com.lanvaren.store.login.bean.ShareBean;
import com.lanvaren.store.login.ui.ChatActivity;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.utils.MyWebChromeClient;
import com.lanvaren.store.utils.TackImgUtil;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.utils.WebUtils;
import com.lanvaren.store.weight.TitleBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Both views are filled in by HomeFragment_ViewBinding and set back to null by its unbind, so
     * neither may be used after that.
     */
    ZpWebView webView;
    View topViewQ;

    /**
     * The arguments bundle stays empty; nothing in this class reads it.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // Returns false, while MessageFragment fills the title bar and returns true.
        return false;
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber is registered twice, so the check lets initData
        // run more than once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // KITKAT is API 19, so this sizing only happens on API 20 and later. topViewQ becomes a
        // full-width spacer as tall as the system status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // If the platform has no status_bar_height dimension, the id is 0 and the height stays
            // -1, which is the same value as MATCH_PARENT.
            int statusBarHeight = -1;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            // 获取相应的View控件
            ViewGroup.LayoutParams params = topViewQ.getLayoutParams();
            //获取当前控件的布局对象
            params.height = statusBarHeight;//设置当前控件布局的高度
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置当前控件布局的宽度
            topViewQ.setLayoutParams(params);//将设置好的布局参数应用到控件中
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_home;
    }

    /**
     * Holds the callback from the most recent "eyeszheng" call; each new call replaces it. It can
     * be answered many times, both on selecting item 0 and on OnPauseEvent.
     */
    CallBackFunction callBackFunctionEyeszheng;

    /**
     * Values 1 to 4 all do the same thing: they call the page's "yjzk" handler with "1" and show
     * its reply as a long toast. Any other value does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select(MainSelectEvent event) {
        // callBackFunctionEyeszheng is only set after the page has called "eyeszheng". Before
        // that, selecting 0 sends nothing.
        if (event.i == 0) {
            if (callBackFunctionEyeszheng != null)
                callBackFunctionEyeszheng.onCallBack("1");
        } else if (event.i == 1) {
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        } else if (event.i == 2) {
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        } else if (event.i == 3) {
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        } else if (event.i == 4) {
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select(OnPauseEvent event) {
        if (callBackFunctionEyeszheng != null)
            callBackFunctionEyeszheng.onCallBack("1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(LocaEvent event) {
    }

    /**
     * wxShare and pyqShare both write this field, so only the callback of the latest share call is
     * answered by ShareResu.
     */
    CallBackFunction callBackFunctionShare;

    /**
     * This needs an earlier "wxShare" or "pyqShare" call, because callBackFunctionShare is only
     * assigned in those handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareResu(ShareResu shareResu) {
        callBackFunctionShare.onCallBack("1");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebUtils.setZoomControlGone(webView);
        // The values are appended to the hash part exactly as they stand, with no URL encoding.
        // For example, token "abc", lon 1.5, lat 2.5 and city X give
        // "...index.html#/?token=abc&lon=1.5&lat=2.5&city=X". A null token is written as the text
        // "null".
        String url = "file:///android_asset/index.html#/?token=" + SystemParams.getInstance().getToken() + "&lon=" + MyApplication.lon + "&lat=" + MyApplication.lat + "&city=" + MyApplication.city;
        // setAcceptThirdPartyCookies exists only from API 21 (LOLLIPOP), so older versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.loadUrl(url);
    }

    /**
     * mUploadMsg serves the pre-5.0 openFileChooser path and mUploadMsgs serves onShowFileChooser.
     * Each one is kept until onActivityResult answers it, and the WebView expects every chooser
     * callback to get an answer, null when nothing was picked.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsgs;

    @Override
    protected void addListener() {
        webView.setOpenFileChooserCallBack(new MyWebChromeClient.OpenFileChooserCallBack() {
            //5.0以下
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                // An older request that was never answered is closed with null before the new one
                // is stored. Only one callback of each kind can be pending at a time.
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                imgPath = 2;
                mUploadMsg = uploadMsg;
                // The picker result comes back through onActivityResult under HOME_REQUEST_CODE,
                // where the stored callback is answered.
                TackImgUtil.tackPhoto(mActivity, MyApplication.HOME_REQUEST_CODE, getActivity());
            }

            //5.0以上
            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams params) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
                imgPath = 2;
                mUploadMsgs = uploadMsgs;
                TackImgUtil.tackPhoto(mActivity, MyApplication.HOME_REQUEST_CODE, getActivity());
            }

            @Override
            public void hint(ConsoleMessage consoleMessage) {

            }
        });
        webView.registerHandler("eyeszheng", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored without being answered; select(MainSelectEvent) and the
                // OnPauseEvent handler answer it later.
                callBackFunctionEyeszheng = function;
            }
        });
        // Page navigation is passed to the host as a GoonEvent: GONE for "secondarypage", VISIBLE
        // for "levelpage".
        webView.registerHandler("secondarypage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                EventBus.getDefault().post(new GoonEvent(View.GONE));
            }
        });
        webView.registerHandler("levelpage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                EventBus.getDefault().post(new GoonEvent(View.VISIBLE));
            }
        });
        webView.registerHandler("message", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // If data is not JSON or has no "phone" key, phone stays "" and chat still opens,
                // with an empty userId.
                String phone = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    phone = jsonObject.getString("phone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The anonymous Observer can only capture a local that is never reassigned, and
                // phone is reassigned inside the try block.
                final String finalPhone = phone;
                ((BaseActivity) mActivity).getRxPermissions()
                        .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // A true value opens ChatActivity with the phone as "userId"; a
                                // false value only shows a toast.
                                if (aBoolean) {
                                    startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", finalPhone));
                                } else {
                                    ToastUtils.showToast("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        webView.registerHandler("notoken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                // All five stored session values are cleared before LoginActivity starts.
                // Finishing the host activity takes it off the back stack, so Back does not lead
                // to the old session.
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }
        });
        webView.registerHandler("wxShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionShare = function;
                // data must be JSON matching ShareBean. Its titlepic is the picture that
                // returnBitMap downloads as the thumbnail, and WXSceneSession sends the share to a
                // chat.
                ShareBean bean = new Gson().fromJson(data, ShareBean.class);
                returnBitMap(bean.titlepic, bean, SendMessageToWX.Req.WXSceneSession);
            }
        });
        webView.registerHandler("pyqShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionShare = function;
                ShareBean bean = new Gson().fromJson(data, ShareBean.class);
                // Same flow as wxShare, except that WXSceneTimeline sends the share to the
                // timeline scene.
                returnBitMap(bean.titlepic, bean, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent shareEvent) {
        ShareBean bean = shareEvent.bean;
        // Type "1" sends a video object. Types "2" and "3" both send a webpage object and differ
        // only in the transaction tag. Any other type sends nothing. The scene comes from the
        // value that wxShare or pyqShare passed to returnBitMap.
        switch (bean.type) {
            case "1":
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = bean.url;
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = bean.title;
                msg.description = bean.miaosu;
                if (null != bitmapOne) {
                    // The thumbnail is scaled to 120 by 150 pixels and sent as bytes. The
                    // downloaded bitmap is recycled right after scaling, so it serves only this
                    // one share.
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapOne, 120, 150, true);
                    bitmapOne.recycle();
                    msg.thumbData = TackImgUtil.bitmap2Bytes(thumb);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "video";
                req.message = msg;
                req.scene = shareEvent.type;
                MyApplication.api.sendReq(req);
                break;
            case "2":
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bean.url;
                msg = new WXMediaMessage();
                msg.mediaObject = webpage;
                msg.title = bean.title;
                msg.description = bean.miaosu;
                if (null != bitmapOne) {
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapOne, 120, 150, true);
                    bitmapOne.recycle();
                    msg.thumbData = TackImgUtil.bitmap2Bytes(thumb);
                }
                req = new SendMessageToWX.Req();
                req.transaction = "music";
                req.message = msg;
                req.scene = shareEvent.type;
                MyApplication.api.sendReq(req);
                break;
            case "3":
                WXWebpageObject webpage1 = new WXWebpageObject();
                webpage1.webpageUrl = bean.url;
                msg = new WXMediaMessage();
                msg.mediaObject = webpage1;
                msg.title = bean.title;
                msg.description = bean.miaosu;
                if (null != bitmapOne) {
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapOne, 120, 150, true);
                    bitmapOne.recycle();
                    msg.thumbData = TackImgUtil.bitmap2Bytes(thumb);
                }
                req = new SendMessageToWX.Req();
                req.transaction = "text";
                req.message = msg;
                req.scene = shareEvent.type;
                MyApplication.api.sendReq(req);
                break;
        }
    }

    /**
     * Written only on the main thread by returnBitMap and read by share() just after. EventBus
     * delivers a MAIN-mode event posted from the main thread straight away, so share() sees the
     * bitmap set immediately before.
     */
    Bitmap bitmapOne;

    /**
     * The download runs on its own thread, which sets bitmapOne and posts ShareEvent on the main
     * thread once it is done. bitmapOne is returned without waiting for that thread.
     */
    public Bitmap returnBitMap(final String url, ShareBean bean, int type) {
        // Android does not allow network I/O on the main thread, so the download runs here and
        // only the result is handed back to the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // An empty, malformed or missing picture leaves the thumbnail null: shared without one.
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null is handed
                    // on as bitmapOne.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // share only once the thumbnail has been downloaded, handing it over on the main
                // thread so that two shares at once each send their own thumbnail
                final Bitmap thumbnail = bitmap;
                mActivity.runOnUiThread(() -> {
                    bitmapOne = thumbnail;
                    EventBus.getDefault().post(new ShareEvent(type, bean));
                });
            }
        }).start();
        return bitmapOne;
    }

    /**
     * @param requestCode 来源由哪个页面来源
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left to super only.
        if (requestCode == MyApplication.HOME_REQUEST_CODE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // The first picture answers and clears whichever callback is pending, so later
                // pictures find both fields null. For example, if three pictures are picked, only
                // the first one reaches the page.
                for (int i = 0; i < selectList.size(); i++) {
                    String path = TackImgUtil.setImg(selectList, i, mActivity);
                    Uri uriForFile;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriForFile = FileProvider.getUriForFile(mActivity, "com.lanvaren.store.fileprovider", new File(path));
                    } else {
                        uriForFile = Uri.fromFile(new File(path));
                    }
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(uriForFile);
                        mUploadMsg = null;
                    }
                    if (mUploadMsgs != null) {
                        mUploadMsgs.onReceiveValue(new Uri[]{uriForFile});
                        mUploadMsgs = null;
                    }
                }
            } else {
                // An empty selection answers with null, which tells the WebView that nothing was
                // picked and lets a later chooser open.
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
            }
        }
    }

    int imgPath = 0;
}
