/*
 * Shows a web page from the app's assets, passing the stored token in its URL fragment, and
 * connects it to native features through named bridge handlers. The page can ask to save images
 * once storage permission is granted, to clear the saved login and open the login screen, to post
 * navigation events, and to start two kinds of in-app payment. File chooser requests from the page
 * wait in two callback fields until onActivityResult answers them with the picked photo. Payment
 * results come back on a worker thread to mHandler, which reloads the task page after a success
 * when type is "1". The fragment registers with EventBus in initData, and select reacts to
 * MainSelectEvent codes 1 and 102.
 */
package com.lanvaren.store.login.ui.fragment;

import android.Manifest;
import android.content.Intent;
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

import com.alipay.sdk.app.PayTask;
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
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.login.bean.ImgBean;
import com.lanvaren.store.login.bean.PayBean;
import com.lanvaren.store.login.bean.PayResult;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.utils.DonwloadSaveImg;
import com.lanvaren.store.utils.MyWebChromeClient;
import com.lanvaren.store.utils.TackImgUtil;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.utils.WebUtils;
import com.lanvaren.store.weight.TitleBar;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 任务系统
 */

public class TaskFragment extends BaseFragment {
    @BindView(R.id.web_view)
    ZpWebView webView;
    @BindView(R.id.top_view_q)
    View topViewq;
    /**
     * Pending callback from the single-Uri chooser path; a new request first answers any earlier
     * one with null, so at most one waits at a time.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending callback from the Uri-array chooser path, handled the same way as mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsgs;
    String imgPath;
    /**
     * zhifubaoPay sets this to "1" and zhifubaozdPay sets it to "2"; mHandler reloads the task
     * page after a successful payment only when it is "1".
     */
    String type="1";
    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The guard stops a repeated initData from registering twice, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Gives topViewq the platform status bar height; getIdentifier returns 0 when that
            // dimension does not exist.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = 0;
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }else {
                // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so without the dimension
                // the spacer fills its parent's height.
                height = -1;
            }
            ViewGroup.LayoutParams layoutParams = topViewq.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topViewq.setLayoutParams(layoutParams);
        }
    }
    /**
     * Delivered on the main thread because the handler works on webView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select(MainSelectEvent event){
        // Code 1 calls the page's "yjzk" handler with "1" and shows whatever string the page sends
        // back as a toast.
        if (event.i==1){
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        }
        // Code 102 reloads the task page with the current token and shows a waiting-for-review
        // toast; the null check covers a view that has already been unbound.
        if (event.i==102){
            if(webView!=null){
                String url = "file:///android_asset/index.html#/task?token=" + SystemParams.getInstance().getToken();
                webView.loadUrl(url);
                ToastUtils.showToast("等待审核");
            }
        }
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        WebUtils.setZoomControlGone(webView);
        // String concatenation turns a null token into the text "null" in the URL.
        String url = "file:///android_asset/index.html#/task?token=" + SystemParams.getInstance().getToken();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, WebView blocks third-party cookies by default; this lets the page
            // keep them.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void addListener() {
        //保存图片
        webView.registerHandler("oneclicksave", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                ((BaseActivity)mActivity).getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean){
                            try {
                                Gson gson = new Gson();
                                // The page sends JSON with an "img" list of image addresses.
                                // Images are numbered from 1, so three entries are pictures 1, 2
                                // and 3. Malformed JSON or a missing list ends in the catch and is
                                // only logged.
                                ImgBean imgBean = gson.fromJson(data,ImgBean.class);
                                for (int i=0;i<imgBean.img.size();i++){
                                    DonwloadSaveImg.donwloadImg(mActivity,imgBean.img.get(i),i+1);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            // On denial the user only gets a toast, and the page gets no reply
                            // through function.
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
        //token调登录
        webView.registerHandler("notoken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Clears the saved icon, name, token, mobile and password before opening the login
                // screen, and finishing mActivity keeps the user from going back to this page.
                ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                startActivity(new Intent(mActivity,LoginActivity.class));
                mActivity.finish();
            }
        });
        webView.setOpenFileChooserCallBack(new MyWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                // An older request that is still waiting gets null first, so that upload is
                // cancelled and not left open.
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                mUploadMsg = uploadMsg;
                // The pick happens in another screen, and its result comes back to
                // onActivityResult under TACK_REQUEST_CODE.
                TackImgUtil.tackPhoto(mActivity, MyApplication.TACK_REQUEST_CODE, getActivity());
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileParams) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
                // Same as the single-Uri path, but the result is later delivered as a one-element
                // array.
                mUploadMsgs = uploadMsg;
                TackImgUtil.tackPhoto(mActivity, MyApplication.TACK_REQUEST_CODE, getActivity());
            }

            @Override
            public void hint(ConsoleMessage consoleMessage) {

            }
        });
        webView.registerHandler("secondarypage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Both navigation handlers only post a GoonEvent; GONE and VISIBLE are read by
                // whichever subscriber handles GoonEvent.
                EventBus.getDefault().post(new GoonEvent(View.GONE));
            }
        });
        webView.registerHandler("levelpage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                EventBus.getDefault().post(new GoonEvent(View.VISIBLE));
            }
        });
        //微信支付
        webView.registerHandler("weixinPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Gson gson = new Gson();
                PayBean payBean = gson.fromJson(data,PayBean.class);
                // Gson fills PayBean fields by matching JSON key names; a missing key leaves that
                // field null in the request.
                PayReq req = new PayReq();
                req.appId = payBean.appid;
                req.partnerId = payBean.partnerid;
                req.prepayId = payBean.prepayid;
                req.nonceStr = payBean.noncestr;
                req.timeStamp = payBean.timestamp;
                req.packageValue = payBean.packagex;
                req.sign = payBean.sign;
                req.extData = "app data";
                MyApplication.api.sendReq(req);
                // Records value 3 in MyApplication.paySelect for code that reads it later;
                // weixinzdPay sends the same request without setting it.
                MyApplication.paySelect = 3;
            }
        });
        //微信支付
        webView.registerHandler("weixinzdPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Same request as weixinPay, except MyApplication.paySelect is left unchanged.
                Gson gson = new Gson();
                PayBean payBean = gson.fromJson(data,PayBean.class);
                PayReq req = new PayReq();
                req.appId = payBean.appid;
                req.partnerId = payBean.partnerid;
                req.prepayId = payBean.prepayid;
                req.nonceStr = payBean.noncestr;
                req.timeStamp = payBean.timestamp;
                req.packageValue = payBean.packagex;
                req.sign = payBean.sign;
                req.extData = "app data";
                MyApplication.api.sendReq(req);
            }
        });
        //支付宝支付
        webView.registerHandler("zhifubaoPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Starts empty, so malformed JSON or a missing "datasj" key still starts the
                // payment, with an empty order string.
                String params="";
                try {
                    params = new JSONObject(data).getString("datasj");
                }catch (Exception e){
                    e.printStackTrace();
                }
                final String  finalPayInfo = params;
                // payV2 blocks until the user finishes, so it runs on a new thread and passes the
                // result map to mHandler as message 1 for the main thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo,true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                type="1";
            }
        });
        //支付宝支付
        webView.registerHandler("zhifubaozdPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Same flow as zhifubaoPay, but type "2" keeps the page from reloading after a
                // success.
                String params="";
                try {
                   params = new JSONObject(data).getString("datasj");
                }catch (Exception e){
                    e.printStackTrace();
                }
                final String  finalPayInfo = params;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo,true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                type="2";
            }
        });

    }
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment, which
     * is where handleMessage runs.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    // For what 1, msg.obj is always the map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast("支付成功");
                        // After a zhifubaoPay success (type "1") the task page reloads and a
                        // waiting-for-review toast follows; after type "2" only the success toast
                        // shows.
                        if (type.equals("1")){
                            if (webView!=null){
                                String url = "file:///android_asset/index.html#/task?token=" + SystemParams.getInstance().getToken();
                                webView.loadUrl(url);
                                ToastUtils.showToast("等待审核");
                            }
                        }
                    } else {
                        ToastUtils.showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode == MyApplication.TACK_REQUEST_CODE) {
            // Reads the picked photos from the result Intent; an empty list goes to the else
            // branch.
            List<LocalMedia> tackPhotos = PictureSelector.obtainMultipleResult(data);
            if (tackPhotos.size() > 0) {
                // Each loop pass hands its Uri to the waiting callbacks, but they are cleared
                // after the first pass, so with three photos only the first reaches the page.
                for (int i = 0; i < tackPhotos.size(); i++) {
                    String path = TackImgUtil.setImg(tackPhotos,i,mActivity);
                    imgPath = "cao";
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mActivity, "com.lanvaren.store.fileprovider", new File(path));
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(uri);
                        mUploadMsg = null;
                    }
                    if (mUploadMsgs != null) {
                        mUploadMsgs.onReceiveValue(new Uri[]{uri});
                        mUploadMsgs = null;
                    }
                }
            } else {
                // Answering null tells the WebView the pick was cancelled, so the page can open
                // the chooser again.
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


    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }
}
