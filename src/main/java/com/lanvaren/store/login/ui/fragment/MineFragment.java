/*
 * Hosts the "mine" page: a local HTML page loaded into a bridge-enabled WebView, with the saved
 * token in its URL hash, and answers the page's JavaScript calls. initView registers the handlers
 * for chat, dialing, logout, WeChat and Alipay payments, image sharing and face verification.
 * addListener wires the page's file inputs and its page-level navigation calls. Results that
 * arrive later go back through shared fields: mHandler reads the stored CallBackFunction objects
 * and type after an Alipay thread ends, select reads them when a MainSelectEvent arrives, and
 * bitmapOne carries a downloaded image to shareRe. Event delivery depends on initData having
 * registered the fragment with EventBus.
 */
package com.lanvaren.store.login.ui.fragment;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import butterknife.BindView;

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
import com.lanvaren.store.base.BaseFragment;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.GoonEvent;
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.event.OnPauseEvent;
import com.lanvaren.store.event.ShareReMineEvent;
import com.lanvaren.store.login.bean.PayBean;
import com.lanvaren.store.login.bean.PayResult;
import com.lanvaren.store.login.ui.ChatActivity;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.utils.MyWebChromeClient;
import com.lanvaren.store.utils.TackImgUtil;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.utils.WebUtils;
import com.lanvaren.store.weight.TitleBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @describe 我的
 */
public class MineFragment extends BaseFragment {

    /**
     * Pending single-Uri file chooser callback. It is held until onActivityResult or a newer
     * chooser request answers it, and is then set back to null so it is answered only once.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Uri-array counterpart used by the showFileChooser path, with the same life cycle as
     * mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsgs;

    @BindView(R.id.web_view)
    ZpWebView webView;
    @BindView(R.id.top_view_q)
    View topViewQ;
    /**
     * The four CallBackFunction fields keep the page's callback from a payment call, so select or
     * mHandler can answer it after the payment returns. Each field holds only the most recent
     * call's function.
     */
    CallBackFunction callBackFunctionWeChatPending; //微信待付款支付
    CallBackFunction callBackFunctionAliPending; //支付宝待付款
    CallBackFunction callBackFunctionWeChatCertify; //微信认证
    CallBackFunction callBackFunctionAliCertify; //支付宝认证
    /**
     * Set by each Alipay handler before its thread starts, and read by mHandler to choose which
     * stored callback, if any, gets the result. Because there is only one field, the latest Alipay
     * call decides the routing.
     */
    String type;

    String imgPath;
    public static MineFragment newInstance() {
        Bundle bundle = new Bundle();
        MineFragment mineFragment = new MineFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData(Bundle bundle) {
        // EventBus throws if a subscriber registers twice, so the check lets initData run again
        // without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        /**适配沉浸式状态栏*/
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Reached only above KITKAT. The status bar height is looked up by its platform
            // resource name, and a resourceId of 0 means the resource was not found.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = 0;
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId); //获取状态栏高度
            } else {
                // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so when the resource is missing
                // the spacer takes its parent's full height.
                height = -1;
            }
            // Resizes the topViewQ spacer to the height found above; the new params only take
            // effect through setLayoutParams.
            ViewGroup.LayoutParams layoutParams = topViewQ.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度填满父布局
            topViewQ.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on the main thread for every MainSelectEvent. Only the values 4, 101, 309 to 311 and
     * 410 to 412 do anything; any other value is ignored. Example: 310 sends "8" to the callback
     * stored by dfkwxPay, and 411 sends "b" to the one stored by weixinrzPay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select(MainSelectEvent event) {
        if(event.i == 4){
            // Calls the page-side handler "yjzk" with "1" and shows whatever string the page
            // answers in a long toast.
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        }
        if (event.i == 101) {
            if (webView != null) {
                // Rebuilds the URL with the token read at this moment, so a token saved since
                // initView reaches the page.
                String url = "file:///android_asset/index.html#/mine?token=" + SystemParams.getInstance().getToken();
                webView.loadUrl(url);
            }
        } else if (event.i == 309) {
            // Precondition: dfkwxPay has already stored callBackFunctionWeChatPending; events 410
            // to 412 likewise rely on weixinrzPay having set callBackFunctionWeChatCertify.
            callBackFunctionWeChatPending.onCallBack("7");
        } else if (event.i == 310) {
            callBackFunctionWeChatPending.onCallBack("8");
        } else if (event.i == 311) {
            callBackFunctionWeChatPending.onCallBack("9");
        }else if(event.i == 410){
            callBackFunctionWeChatCertify.onCallBack("a");
        }else if(event.i == 411){
            callBackFunctionWeChatCertify.onCallBack("b");
        }else if(event.i == 412){
            callBackFunctionWeChatCertify.onCallBack("c");
        }
    }

    /**
     * Loads the page and registers the JavaScript handlers it can call. Each handler receives the
     * page's JSON string as data and a CallBackFunction it can answer with.
     */
    @Override
    protected void initView(Bundle bundle) {
        WebUtils.setZoomControlGone(webView);
        // The token is placed after the hash. A null token is appended as the text "null", as Java
        // string concatenation does.
        String url = "file:///android_asset/index.html#/mine?token=" + SystemParams.getInstance().getToken();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // From LOLLIPOP on, WebView blocks third-party cookies unless they are enabled per
            // view, and this method does not exist on older levels.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.loadUrl(url);
        // 打开客服聊天
        webView.registerHandler("message", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // If data is not JSON or has no "phone" key, phone stays empty and the chat opens
                // with an empty userId.
                String phone = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    phone = jsonObject.getString("phone");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the anonymous Observer can read it.
                final String finalPhone = phone;
                ((BaseActivity)mActivity).getRxPermissions().request(Manifest.permission.CAMERA,Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // ChatActivity opens with the phone as userId only when the
                                // request emits true. Otherwise the user is asked to grant the
                                // permissions in the app settings.
                                if(aBoolean){
                                    startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", finalPhone));
                                }else{
                                    ToastUtils.showToast("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限");
                                }
                            }

                            // Errors from the permission request are swallowed, so neither the
                            // chat nor the toast follows.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        // 退出
        webView.registerHandler("quit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Clears the five stored session values. The chat client is logged out only if it
                // is connected, and finishing the host activity keeps Back from returning to this
                // page.
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                if (EMClient.getInstance().isConnected()) {
                    EMClient.getInstance().logout(true);
                }
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }
        });
        // 未登录
        webView.registerHandler("notoken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same reset as quit but without the chat logout. The page calls it when its token
                // is rejected.
                ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }
        });
        //微信支付
        webView.registerHandler("weixinPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Maps the page's JSON onto a PayReq (packagex feeds packageValue) and sends it
                // through the shared API object. Malformed JSON makes Gson throw out of the
                // handler, and this flow keeps no page callback.
                Gson gson = new Gson();
                PayBean payBean = gson.fromJson(data, PayBean.class);//转换为实体类

                PayReq request = new PayReq();
                request.appId = payBean.appid;
                request.partnerId = payBean.partnerid;
                request.prepayId = payBean.prepayid;
                request.nonceStr = payBean.noncestr;
                request.timeStamp = payBean.timestamp;
                request.packageValue = payBean.packagex;
                request.sign = payBean.sign;
                request.extData = "app data"; // optional
                MyApplication.api.sendReq(request);//发送支付请求
                // paySelect is a static on MyApplication, so only the latest flow's value (4 here,
                // 9 for dfkwxPay, 11 for weixinrzPay) is kept.
                MyApplication.paySelect = 4;//选择支付回调类型
            }
        });
        // 拨打客服电话
        webView.registerHandler("phonecall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. A failed parse gives "tel:" with no number.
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
//        支付宝支付
        webView.registerHandler("zhifubaoPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // "dfsaf" matches neither check in mHandler, so this flow answers no page
                // callback; on success the page is only reloaded.
                type = "dfsaf";
                String payInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The "datasj" value is passed unchanged to payV2 as the order string. On a
                    // parse failure, an empty string is sent instead.
                    payInfo = jsonObject.getString("datasj");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalPayInfo = payInfo;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 runs on the new thread, and its result map is posted to mHandler
                        // as what = 1. This moves the result handling off the worker thread.
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
        //待付款微信支付
        webView.registerHandler("dfkwxPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("ssss", "sadfsadf");
                // Stored before the request is sent, so select can answer it when event 309, 310
                // or 311 arrives. A later dfkwxPay call replaces it.
                callBackFunctionWeChatPending = function;//微信待付款支付
                Gson gson = new Gson();
                PayBean payBean = gson.fromJson(data, PayBean.class);//转换为实体类

                PayReq request = new PayReq();
                request.appId = payBean.appid;
                request.partnerId = payBean.partnerid;
                request.prepayId = payBean.prepayid;
                request.nonceStr = payBean.noncestr;
                request.timeStamp = payBean.timestamp;
                request.packageValue = payBean.packagex;
                request.sign = payBean.sign;
                request.extData = "app data"; // optional
                MyApplication.api.sendReq(request);//发送支付请求
                MyApplication.paySelect = 9;//选择支付回调类型
            }
        });
//        支付宝待付款支付
        webView.registerHandler("zfbdfkPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("ssss", "sadfsadf1");
                // Paired with type "huidiao", so mHandler answers this callback with "10" on
                // success, "12" for status 6001 and "11" otherwise.
                callBackFunctionAliPending = function;//支付宝待付款
                type = "huidiao";
                String payInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    payInfo = jsonObject.getString("datasj");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalPayInfo = payInfo;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });

        //微信认证支付
        webView.registerHandler("weixinrzPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("ssss", "sadfsadf");
                // select answers this callback with "a", "b" or "c" on events 410, 411 and 412.
                callBackFunctionWeChatCertify = function;//微信认证
                Gson gson = new Gson();
                PayBean payBean = gson.fromJson(data, PayBean.class);//转换为实体类

                PayReq request = new PayReq();
                request.appId = payBean.appid;
                request.partnerId = payBean.partnerid;
                request.prepayId = payBean.prepayid;
                request.nonceStr = payBean.noncestr;
                request.timeStamp = payBean.timestamp;
                request.packageValue = payBean.packagex;
                request.sign = payBean.sign;
                request.extData = "app data"; // optional
                MyApplication.api.sendReq(request);//发送支付请求
                MyApplication.paySelect = 11;//选择支付回调类型
            }
        });
//        支付宝认证支付
        webView.registerHandler("zhifubaorzPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("ssss", "sadfsadf1");
                // Paired with type "renzheng", so mHandler answers with "d", "f" or "e". On
                // success the page is also reloaded.
                callBackFunctionAliCertify = function;//支付宝认证
                type = "renzheng";
                String payInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    payInfo = jsonObject.getString("datasj");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalPayInfo = payInfo;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
        // Reads the image URL and starts the download. The share itself is sent later by shareRe
        // with the chat-session scene.
        webView.registerHandler("wxtdShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    url = jsonObject.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                returnBitMap(url, SendMessageToWX.Req.WXSceneSession);
            }
        });
        // Same as wxtdShare but with the timeline scene.
        webView.registerHandler("pyqtdShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    url = jsonObject.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                returnBitMap(url, SendMessageToWX.Req.WXSceneTimeline);
            }
        });

        // Starts verification with the page's token. A pass answers "1", fail and cancel both
        // answer "0", and any other audit value answers nothing. The function is final so the
        // listener can use it.
        webView.registerHandler("facerecognition", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                String token = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    token = jsonObject.getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RPSDK.start(token, mActivity, new RPSDK.RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT audit, String s) {
                        //此处开发者进行业务逻辑处理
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
    }

    /**
     * Written on the UI thread in returnBitMap just before ShareReMineEvent is posted, and read
     * and recycled by shareRe.
     */
    Bitmap bitmapOne;   //Bitmap 对象保存图片资源

    /**
     * Runs on the main thread after returnBitMap has stored the decoded image. It wraps the image
     * as a media message, sends it with the scene carried in the event, then posts
     * OnPauseEvent("onResume").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareRe(ShareReMineEvent event) {
        WXImageObject imgObj = new WXImageObject(bitmapOne);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        bitmapOne.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = event.type;
        MyApplication.api.sendReq(req);
        EventBus.getDefault().post(new OnPauseEvent("onResume"));
    }

    /**
     * Starts a background download and returns at once with whatever bitmapOne held when called.
     * The downloaded image reaches shareRe only through ShareReMineEvent, which carries type as
     * the scene.
     */
    public Bitmap returnBitMap(String srcString, final int type) {
//加载一个网络图片，加载完成后再通知分享
        Thread getPic = new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;
                try {
                    // An empty URL, as left by a failed JSON parse, throws MalformedURLException
                    // here. imageurl then stays null and the thread ends without sharing.
                    imageurl = new URL(srcString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (imageurl == null) {
                    return;
                }
                try {
                    // The download runs on this worker thread because Android forbids network I/O
                    // on the main thread. An IOException ends it with no share.
                    HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream gives null for data that is not an image. In that case nothing
                    // is posted and no share happens. The image is handed over on the main thread,
                    // so that two shares at once each send their own.
                    if (bitmap != null) {
                        mActivity.runOnUiThread(() -> {
                            bitmapOne = bitmap;
                            EventBus.getDefault().post(new ShareReMineEvent(type));
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        getPic.start();
        return bitmapOne;
    }

    @Override
    protected void addListener() {
        // Both chooser paths first answer any still-pending callback with null, which closes the
        // page's earlier request. They then store the new one and open the picker with
        // MINE_REQUEST_CODE, the code onActivityResult checks.
        webView.setOpenFileChooserCallBack(new MyWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                mUploadMsg = uploadMsg;
                TackImgUtil.tackPhoto(mActivity, MyApplication.MINE_REQUEST_CODE, getActivity());
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
                mUploadMsgs = filePathCallback;
                TackImgUtil.tackPhoto(mActivity, MyApplication.MINE_REQUEST_CODE, getActivity());
            }

            // Console messages from the page are dropped.
            @Override
            public void hint(ConsoleMessage consoleMessage) {
            }
        });
        // The page reports moving to a secondary or a top-level page, and GoonEvent carries
        // View.GONE or View.VISIBLE to other subscribers.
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

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyApplication.MINE_REQUEST_CODE) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list.size() > 0) { //有返回值
                // The first item answers both pending callbacks and clears them. Any further items
                // still go through setImg but reach no callback.
                for (int i = 0; i < list.size(); i++) {
                    String path = TackImgUtil.setImg(list, i, mActivity);
                    imgPath = "cao";
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From N on, a content URI is built through FileProvider. The authority
                        // string must match a provider the app declares, or getUriForFile throws
                        // IllegalArgumentException.
                        imageUri = FileProvider.getUriForFile(mActivity, "com.lanvaren.store.fileprovider", new File(path));
                    } else {
                        imageUri = Uri.fromFile(new File(path));
                    }
                    if (null != mUploadMsg) {
                        mUploadMsg.onReceiveValue(imageUri);
                        mUploadMsg = null;
                    }
                    if (null != mUploadMsgs) {
                        mUploadMsgs.onReceiveValue(new Uri[]{imageUri});
                        mUploadMsgs = null;
                    }
                }
            } else { //在拍照界面点击返回箭头触发这里
                // Answering null tells the WebView the pick was cancelled, so the page can open
                // the chooser again.
                if (null != mUploadMsg) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (null != mUploadMsgs) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
            }
        }
    }

    // 支付宝支付结果
    private Handler mHandler = new Handler() {
        // mHandler uses the no-argument Handler constructor, so it is bound to the looper of the
        // thread that constructs the fragment. Only what = 1, the value every Alipay thread sends,
        // is handled.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            // 支付宝回调
            if (msg.what == 1) {
                // msg.obj is the map returned by payV2, and PayResult reads the result and the
                // status from it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果,请商户以服务器异步通知结果为准,客户端仅作为支付成功与失败的显示功能.
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Trace: type "huidiao" with "9000" shows the toast, answers "10" and returns
                    // without reloading. "renzheng" answers "d" and then reloads, and "dfsaf" only
                    // reloads.
                    ToastUtils.showToast("支付成功");
                    if (type.equals("huidiao")) {
                        callBackFunctionAliPending.onCallBack("10");
                        return;
                    }
                    if (type.equals("renzheng")) {
                        callBackFunctionAliCertify.onCallBack("d");
                    }
                    if (webView != null) {
                        String url = "file:///android_asset/index.html#/mine?token=" + SystemParams.getInstance().getToken();
                        webView.loadUrl(url);
                    }
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 6001 has its own branch with no toast: "huidiao" gets "12" and "renzheng"
                    // gets "f".
                    if (type.equals("huidiao")) {
                        callBackFunctionAliPending.onCallBack("12");
                    }
                    if (type.equals("renzheng")) {
                        callBackFunctionAliCertify.onCallBack("f");
                    }
                } else {
                    // 其他值判断为支付失败
                    ToastUtils.showToast("支付失败");
                    // Every other status counts as failure: "huidiao" gets "11" and "renzheng"
                    // gets "e".
                    if (type.equals("huidiao")) {
                        callBackFunctionAliPending.onCallBack("11");
                    }
                    if (type.equals("renzheng")) {
                        callBackFunctionAliCertify.onCallBack("e");
                    }
                }
            }

        }
    };

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

}
