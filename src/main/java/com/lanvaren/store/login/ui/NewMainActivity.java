/*
 * Hosts a web page loaded from the app's bundled assets and serves the native requests it makes
 * over a JavaScript bridge: payment, sharing, logout, chat, dialing, face verification and saving
 * images. addListener registers each bridge handler by name. Handlers whose answer comes later
 * store their CallBackFunction in a field, which an EventBus subscriber or mHandler calls once the
 * result is known. Sharing downloads an image on a worker thread, passes it on the main thread
 * through the shared bitmapOne field, and posts an event that share or shareRe turns into a WeChat
 * request. File-chooser requests from the page keep their ValueCallback until onActivityResult
 * answers it, and initData registers the activity with EventBus so that the subscribers receive
 * events at all.
 */
package com.lanvaren.store.login.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.event.OnPauseEvent;
import com.lanvaren.store.event.ShareEvent;
import com.lanvaren.store.event.ShareReMineEvent;
import com.lanvaren.store.event.ShareResu;
import com.lanvaren.store.login.bean.ImgBean;
import com.lanvaren.store.login.bean.PayBean;
import com.lanvaren.store.login.bean.PayResult;
import com.lanvaren.store.login.bean.ShareBean;
import com.lanvaren.store.utils.DonwloadSaveImg;
import com.lanvaren.store.utils.MyWebChromeClient;
import com.lanvaren.store.utils.TackImgUtil;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.utils.WebUtils;
import com.lanvaren.store.weight.TitleBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Each CallBackFunction field keeps only the latest caller of its kind. If a second request of the
 * same kind arrives before the first is answered, the field is overwritten and the answer goes to
 * the newer caller.
 */
public class NewMainActivity extends BaseActivity {

    /**
     * Web view that shows the page. addListener registers every bridge handler on it, and initView
     * loads the start URL into it.
     */
    ZpWebView webView;
    /**
     * Spacer at the top of the layout. On versions above KITKAT, initData sets its height to the
     * status bar height.
     */
    View topViewQ;

    /**
     * Holds the most recently downloaded image. The returnBitMap threads set it on the main thread
     * just before posting the event whose share handler reads it.
     */
    Bitmap bitmapOne;
    /**
     * Pending answer for the older single-file chooser path. It is held from
     * openFileChooserCallBack until onActivityResult delivers one Uri or null and then clears it.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending answer for the showFileChooser path, which expects an array. It is held and cleared
     * in the same way as mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsgs;
    /**
     * Caller of zhifubaoPay. mHandler answers it with "0", "1" or "2" after the payment thread
     * reports back.
     */
    CallBackFunction callBackFunctionAli;
    /**
     * Caller of weixinPay. select answers it when a MainSelectEvent arrives.
     */
    CallBackFunction callBackFunctionWeChat;
    /**
     * Caller of the most recent share handler, of any of the four kinds. shareResu answers it with
     * "1".
     */
    CallBackFunction callBackFunctionShare;

    /**
     * Maps the event's code onto the answer for the weixinPay caller: 1 gives "0", 2 gives "1" and
     * 3 gives "2". Any other code sends nothing. The handler relies on weixinPay having stored
     * callBackFunctionWeChat before the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select(MainSelectEvent event) {
        if (event.i == 1) {
            callBackFunctionWeChat.onCallBack("0");
        } else if (event.i == 2) {
            callBackFunctionWeChat.onCallBack("1");
        } else if (event.i == 3) {
            callBackFunctionWeChat.onCallBack("2");
        }
    }

    /**
     * Reports a finished share by sending "1" to whichever share handler stored
     * callBackFunctionShare last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareResu(ShareResu event) {
        callBackFunctionShare.onCallBack("1");
    }

    /**
     * Registers the chooser hooks and every bridge handler. Each string passed to registerHandler
     * is the name the page calls, so renaming one breaks that call from the page.
     */
    @Override
    protected void addListener() {

        // The web view calls back through one of two paths, depending on which chooser API it
        // uses. Both paths store their callback and open the same image picker.
        webView.setOpenFileChooserCallBack(new MyWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                // A callback that is still pending is answered with null before it is replaced, so
                // the earlier request gets a reply instead of being dropped unanswered.
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                mUploadMsg = uploadMsg;
                // The picker is started with HOME_REQUEST_CODE, which is the code onActivityResult
                // checks for before answering the stored callback.
                TackImgUtil.tackPhoto(mContext, MyApplication.HOME_REQUEST_CODE, mContext);
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
                mUploadMsgs = filePathCallback;
                TackImgUtil.tackPhoto(mContext, MyApplication.HOME_REQUEST_CODE, mContext);
            }

            // Console messages from the page are received here and ignored.
            @Override
            public void hint(ConsoleMessage consoleMessage) {

            }
        });

        // Reads the order string from the "datasj" key. If data is not valid JSON or the key is
        // absent, the exception is printed and an empty string goes to the payment call.
        webView.registerHandler("zhifubaoPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionAli = function;
                String finalPayInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    finalPayInfo = jsonObject.getString("datasj");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The value is copied into a final local because the anonymous Runnable can
                // capture only final locals.
                final String finalPayInfo1 = finalPayInfo;
                // payV2 runs on its own thread because it waits until the payment has finished.
                // Its result map is sent to mHandler as message 1, so the page is answered on the
                // main thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mContext);
                        Map<String, String> result = alipay.payV2(finalPayInfo1, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }
        });

        // Copies the PayBean fields one by one into a PayReq, with packagex going to packageValue,
        // and sends the request through the shared API object. This handler does not answer the
        // page; select does that later.
        webView.registerHandler("weixinPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionWeChat = function;
                Gson gson = new Gson();
                PayBean bean = gson.fromJson(data, PayBean.class);

                PayReq request = new PayReq();
                request.appId = bean.appid;
                request.partnerId = bean.partnerid;
                request.prepayId = bean.prepayid;
                request.nonceStr = bean.noncestr;
                request.timeStamp = bean.timestamp;
                request.packageValue = bean.packagex;
                request.sign = bean.sign;
                request.extData = "app data";
                MyApplication.api.sendReq(request);

            }
        });

        // wxShare and pyqShare read the same ShareBean and differ only in the scene they pass:
        // WXSceneSession here and WXSceneTimeline below. The titlepic URL is downloaded as the
        // thumbnail, and the resulting ShareEvent reaches share.
        webView.registerHandler("wxShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionShare = function;
                Gson gson = new Gson();
                ShareBean bean = gson.fromJson(data, ShareBean.class);
                returnBitMap(bean.titlepic, bean, SendMessageToWX.Req.WXSceneSession);
            }
        });

        webView.registerHandler("pyqShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionShare = function;
                Gson gson = new Gson();
                ShareBean bean = gson.fromJson(data, ShareBean.class);
                returnBitMap(bean.titlepic, bean, SendMessageToWX.Req.WXSceneTimeline);
            }
        });

        // wxShareMine and pyqShareMine share the picture at "url" itself, not a link. The two
        // differ only in the scene, and the posted ShareReMineEvent reaches shareRe.
        webView.registerHandler("wxShareMine", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionShare = function;
                // If parsing fails, the URL stays empty. The download then throws, is caught, and
                // nothing is shared.
                String imgUrl = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    imgUrl = jsonObject.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                returnBitMap(imgUrl, SendMessageToWX.Req.WXSceneSession);
            }
        });

        webView.registerHandler("pyqShareMine", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackFunctionShare = function;
                String imgUrl = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    imgUrl = jsonObject.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                returnBitMap(imgUrl, SendMessageToWX.Req.WXSceneTimeline);
            }
        });

        // Clears the five stored login fields, shows a toast, opens LoginActivity and finishes
        // this activity. The page's callback is never answered.
        webView.registerHandler("notoken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });

        // Opens MessageActivity without reading data or answering the page.
        webView.registerHandler("xxjh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startActivity(new Intent(mContext, MessageActivity.class));
            }
        });

        // The "phone" value becomes the userId extra for ChatActivity. If parsing fails, an empty
        // id is passed.
        webView.registerHandler("message", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String phone = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    phone = jsonObject.getString("phone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalPhone = phone;
                // ChatActivity opens only when onNext receives true; a false value shows the
                // refusal toast instead. Errors and completion are ignored.
                getRxPermissions().request(Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startActivity(new Intent(mContext, ChatActivity.class).putExtra("userId", finalPhone));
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

        // Clears the same stored fields as notoken, then ends the chat client session.
        // EMClient.logout is called only while a connection is reported, and the activity finishes
        // after LoginActivity is started.
        webView.registerHandler("quit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                if (EMClient.getInstance().isConnected()) {
                    EMClient.getInstance().logout(true);
                }
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. If parsing fails, the dialer receives "tel:" with no number.
        webView.registerHandler("phonecall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String phone = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    phone = jsonObject.getString("phone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        // Starts face verification with the "token" value and answers the page from the listener.
        // AUDIT_PASS sends "1", AUDIT_FAIL and AUDIT_NOT send "0", and any other result leaves the
        // page unanswered.
        webView.registerHandler("facerecognition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String token = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    token = jsonObject.getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RPSDK.start(token, mContext, new RPSDK.RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT audit, String s) {
                        if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                            ToastUtils.showToast("认证通过");
                            function.onCallBack("1");
                        } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                            ToastUtils.showToast("认证未通过");
                            function.onCallBack("0");
                        } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                            ToastUtils.showToast("认证取消");
                            function.onCallBack("0");
                        }
                    }
                });
            }
        });

        // After storage permission is granted, parses an ImgBean from data and starts one download
        // per image URL.
        webView.registerHandler("oneclicksave", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            try {
                                // An exception from parsing or from any download call stops the
                                // loop and is only printed, so images after that point are not
                                // saved.
                                Gson gson = new Gson();
                                ImgBean bean = gson.fromJson(data, ImgBean.class);
                                // Numbering starts at 1, so three images are pictures 1, 2 and 3.
                                for (int i = 0; i < bean.img.size(); i++) {
                                    DonwloadSaveImg.donwloadImg(mContext, bean.img.get(i), i + 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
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
    }

    /**
     * Turns a ShareEvent into a WeChat request. bean.type "1", "2" and "3" map to 0, 1 and 2, and
     * any other type leaves -1, so nothing is sent. For example, type "2" becomes 1 and sends a
     * webpage message with the transaction label "music". event.type carries the scene chosen by
     * the handler that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent event) {
        ShareBean bean = event.bean;
        int value = -1;
        switch (event.bean.type) {
            case "1":
                value = 0;
                break;
            case "2":
                value = 1;
                break;
            case "3":
                value = 2;
                break;
        }
        switch (value) {
            // Video share: bean.url is the video address, and the title and description come from
            // title and miaosu.
            case 0:
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = bean.url;

                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = bean.title;
                msg.description = bean.miaosu;

                // The 120 by 150 thumbnail is scaled from bitmapOne before the source is recycled,
                // because a recycled bitmap can no longer be read. With no downloaded image, the
                // message goes out without thumbData.
                if (bitmapOne != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapOne, 120, 150, true);
                    bitmapOne.recycle();
                    msg.thumbData = TackImgUtil.bitmap2Bytes(thumb);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "video";
                req.message = msg;
                req.scene = event.type;
                MyApplication.api.sendReq(req);
                break;
            // Cases 1 and 2 build the same webpage message and differ only in the transaction
            // label.
            case 1:
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = bean.url;
                WXMediaMessage msg1 = new WXMediaMessage();
                msg1.mediaObject = webpageObject;
                msg1.title = bean.title;
                msg1.description = bean.miaosu;

                if (bitmapOne != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapOne, 120, 150, true);
                    bitmapOne.recycle();
                    msg1.thumbData = TackImgUtil.bitmap2Bytes(thumb);
                }

                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                req1.transaction = "music";
                req1.message = msg1;
                req1.scene = event.type;
                MyApplication.api.sendReq(req1);
                break;
            case 2:
                WXWebpageObject webpage1 = new WXWebpageObject();
                webpage1.webpageUrl = bean.url;
                WXMediaMessage msg2 = new WXMediaMessage();
                msg2.mediaObject = webpage1;
                msg2.title = bean.title;
                msg2.description = bean.miaosu;

                if (bitmapOne != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmapOne, 120, 150, true);
                    bitmapOne.recycle();
                    msg2.thumbData = TackImgUtil.bitmap2Bytes(thumb);
                }

                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                req2.transaction = "text";
                req2.message = msg2;
                req2.scene = event.type;
                MyApplication.api.sendReq(req2);
                break;
        }
    }

    /**
     * Shares bitmapOne as an image message in the scene from the event. bitmapOne is recycled only
     * after the WXImageObject has been built from it. After sending, the handler posts an
     * OnPauseEvent carrying "onResume".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareRe(ShareReMineEvent event) {

        WXImageObject object = new WXImageObject(bitmapOne);

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = object;

        bitmapOne.recycle();

        SendMessageToWX.Req req2 = new SendMessageToWX.Req();
        req2.transaction = "img";
        req2.message = mediaMessage;
        req2.scene = event.type;
        MyApplication.api.sendReq(req2);
        EventBus.getDefault().post(new OnPauseEvent("onResume"));
    }

    /**
     * Downloads the image on a new thread, then posts ShareReMineEvent once an image has been
     * decoded. An empty, malformed or missing picture, or data that isn't an image, shares
     * nothing. The returned value is whatever bitmapOne held when the thread started, so it can't
     * be relied on to be the new image. The event is what delivers the result.
     */
    public Bitmap returnBitMap(final String url, int type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // For HTTP URLs, an error status makes getInputStream throw an IOException,
                    // which is caught below and leaves bitmap null.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream yields null for data it can't decode
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // share only once the image has been downloaded, handing it over on the main
                // thread so that two shares at once each send their own image
                final Bitmap image = bitmap;
                if (image != null) {
                    runOnUiThread(() -> {
                        bitmapOne = image;
                        EventBus.getDefault().post(new ShareReMineEvent(type));
                    });
                }
            }
        }).start();

        return bitmapOne;
    }

    /**
     * Downloads the thumbnail at url on a new thread, stores it in bitmapOne on the main thread,
     * and posts ShareEvent with bean and the scene type. Unlike the single-image overload, it
     * posts the event even when nothing was decoded, so share still sends the message. The
     * returned value is whatever bitmapOne held when the thread started.
     */
    public Bitmap returnBitMap(final String url, ShareBean bean, int type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // An empty, malformed or missing picture leaves the thumbnail null: shared without one.
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // share only once the thumbnail has been downloaded, handing it over on the main
                // thread so that two shares at once each send their own thumbnail
                final Bitmap thumbnail = bitmap;
                runOnUiThread(() -> {
                    bitmapOne = thumbnail;
                    EventBus.getDefault().post(new ShareEvent(type, bean));
                });
            }
        }).start();

        return bitmapOne;
    }

    /**
     * Runs on the thread that created the activity and handles only message 1 from the payment
     * thread. The cast of msg.obj holds because payRunnable always stores a Map<String, String>
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Status "9000" answers "0", "6001" answers "2", and any other status,
                    // including null, answers "1". TextUtils.equals accepts null without throwing.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast("支付成功");
                        callBackFunctionAli.onCallBack("0");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showLongToast("支付取消");
                        callBackFunctionAli.onCallBack("2");
                    } else {
                        ToastUtils.showToast("支付失败");
                        callBackFunctionAli.onCallBack("1");
                    }
                    break;
            }
        }
    };

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Answers the stored chooser callbacks with the images picked for HOME_REQUEST_CODE; results
     * with any other request code are left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MyApplication.HOME_REQUEST_CODE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // Each callback is cleared after its first delivery, so when several images are
                // picked, only the first reaches the page. For example, with three picks the first
                // Uri is delivered, and the next two iterations find both fields null.
                for (int i = 0; i < selectList.size(); i++) {
                    String imgPath = TackImgUtil.setImg(selectList, i, mContext);
                    Uri uri = null;
                    // From Android N on, the file is passed as a content Uri from FileProvider,
                    // whose authority must match the provider named here. Older versions use a
                    // plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 清单文件中配置的authorities
                        uri = FileProvider.getUriForFile(mContext, "com.lanvaren.store" + ".fileprovider", new File(imgPath));
                    } else {
                        uri = Uri.fromFile(new File(imgPath));
                    }

                    if (mUploadMsg != null) {
                        // 这里是针对从文件中选择的回调
                        mUploadMsg.onReceiveValue(uri);
                        mUploadMsg = null;
                    }

                    if (mUploadMsgs != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = uri;
                        mUploadMsgs.onReceiveValue(uris);
                        mUploadMsgs = null;
                    }
                }
            } else {
                if (mUploadMsg != null) {
                    // 这里是针对从文件中选择的回调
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

    /**
     * Builds the start URL with the token, longitude, latitude and city in the hash query, then
     * loads it. The location source depends on whether MyApplication.city is empty. If it is,
     * MyApplication's fields are used and the city parameter is blank; otherwise the values stored
     * in SystemParams are used.
     */
    @Override
    protected void initView() {
        WebUtils.setZoomControlGone(webView);
        String urlString = "";
        if (TextUtils.isEmpty(MyApplication.city)) {
            urlString = "file:///android_asset/index.html#/?token=" + SystemParams.getInstance().getToken() + "&lon=" + MyApplication.lon + "&lat=" + MyApplication.lat + "&city=" + MyApplication.city;
        } else {
            urlString = "file:///android_asset/index.html#/?token=" + SystemParams.getInstance().getToken() + "&lon=" + SystemParams.getInstance().getLon() + "&lat=" + SystemParams.getInstance().getLat() + "&city=" + SystemParams.getInstance().getCity();
        }
        // The third-party cookie setting belongs to each web view from Lollipop on, so it is set
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.loadUrl(urlString);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The spacer is sized to the status bar height. If the dimension can't be found, the
        // height stays -1, which equals MATCH_PARENT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = -1;
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // The spacer keeps MATCH_PARENT width and gets the measured height.
            ViewGroup.LayoutParams layoutParams = topViewQ.getLayoutParams();
            layoutParams.height = statusBarHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topViewQ.setLayoutParams(layoutParams);
        }
    }
}
