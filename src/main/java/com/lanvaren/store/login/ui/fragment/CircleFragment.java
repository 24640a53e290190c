/*
 * Hosts the bundled web app's trading-area page in a ZpWebView and serves the page's JavaScript
 * bridge calls. These calls hide or show shared UI through GoonEvent, log the user out, start
 * WeChat and Alipay payments, and pick images for file inputs. Each payment handler keeps the
 * page's CallBackFunction in a field. Alipay results come back from a worker thread through
 * mHandler, and WeChat results arrive later as MainSelectEvent codes on the EventBus; both are
 * answered through those stored callbacks. Image picking keeps the web view's ValueCallback until
 * onActivityResult gives it a file URI.
 */
package com.lanvaren.store.login.ui.fragment;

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

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;
import com.lanvaren.store.base.BaseFragment;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.GoonEvent;
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.event.WXPayEvent;
import com.lanvaren.store.login.bean.PayBean;
import com.lanvaren.store.login.bean.PayResult;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.utils.MyWebChromeClient;
import com.lanvaren.store.utils.TackImgUtil;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.utils.WebUtils;
import com.lanvaren.store.weight.TitleBar;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CircleFragment extends BaseFragment {
    ZpWebView webView;
    /**
     * Spacer at the top of the layout, sized to the status bar height in initData.
     */
    View topViewQ;
    /**
     * These four hold the page's callback from the latest zhifubaoPay, weixinPay, zfbdfkPay and
     * dfkwxPay call, and each stays null until its handler first runs. A later call of the same
     * kind replaces the stored callback.
     */
    CallBackFunction callBackFunctionAli;
    CallBackFunction callBackFunctionWeChat;
    /**
     * Path of the last image processed in onActivityResult.
     */
    String imgPath;
    CallBackFunction callBackFunctionAliPending;
    CallBackFunction callBackFunctionWeChatPending;
    /**
     * Pending file-chooser callbacks from the web view: mUploadMsg for the single-URI form and
     * mUploadMsgs for the array form. Each is answered once and then set to null.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Chooses where mHandler sends an Alipay result: "huidiao" after zfbdfkPay, empty after
     * zhifubaoPay. The field is shared, so it reflects whichever Alipay call started last.
     */
    String type = "";
    private ValueCallback<Uri[]> mUploadMsgs;

    public CircleFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, and nothing here reads from it.
     */
    public static CircleFragment newInstance() {
        Bundle args = new Bundle();
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // EventBus throws if the same instance is registered twice, so registration happens only
        // when needed.
        if (!EventBus.getDefault().isRegistered(this))//加上判断
        {
            EventBus.getDefault().register(this);
        }
        // Above KitKat, the top spacer is given the height of the system status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Stays -1 if the platform dimen is not found; -1 is the value of MATCH_PARENT.
            int statusBarHeight = -1;
            if (resourceId > 0) {
                // 根据资源ID获取响应的尺寸值
                statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
            }

            ViewGroup.LayoutParams lp = topViewQ.getLayoutParams();
            lp.height = statusBarHeight;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topViewQ.setLayoutParams(lp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select(MainSelectEvent event) {
        // Event 3 runs the page's yjzk handler with "1" and shows its returned string as a toast.
        // The else-if chain maps codes 301, 302 and 303 to "4", "5" and "6" on the weixinPay
        // callback, and 320, 321 and 322 to "7", "8" and "9" on the dfkwxPay callback; for
        // example, event 321 sends "8". Any other code answers neither callback.
        if (event.i == 3) {
            webView.callHandler("yjzk", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    ToastUtils.showLongToast(data);
                }
            });
        }
        if (event.i == 301) {
            callBackFunctionWeChat.onCallBack("4");


        } else if (event.i == 302) {

            callBackFunctionWeChat.onCallBack("5");


        } else if (event.i == 303) {
            callBackFunctionWeChat.onCallBack("6");


        } else if (event.i == 320) {
            callBackFunctionWeChatPending.onCallBack("7");


        } else if (event.i == 321) {

            callBackFunctionWeChatPending.onCallBack("8");


        } else if (event.i == 322) {

            callBackFunctionWeChatPending.onCallBack("9");


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxToken(WXPayEvent wxPayEvent) {
    }

    @Override
    protected void addListener() {
        // Both chooser paths first answer any request still waiting with null, because the web
        // view expects an answer to each chooser request. They then keep the new callback and open
        // the image picker with CIRCLE_REQUEST_CODE, whose result arrives in onActivityResult.
        webView.setOpenFileChooserCallBack(new MyWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                mUploadMsg = uploadMsg;
                TackImgUtil.tackPhoto(mActivity, MyApplication.CIRCLE_REQUEST_CODE, getActivity());

            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                    mUploadMsgs = null;
                }
                mUploadMsgs = filePathCallback;

                TackImgUtil.tackPhoto(mActivity, MyApplication.CIRCLE_REQUEST_CODE, getActivity());

            }

            @Override
            public void hint(ConsoleMessage consoleMessage) {

            }
        });
        // secondarypage and levelpage post GoonEvent with GONE and VISIBLE. They ignore the page's
        // data and never answer its callback.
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
        webView.registerHandler("notoken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Clears the stored icon, name, token, mobile and password, opens LoginActivity,
                // and finishes the host activity so that it leaves the back stack.
                ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                SystemParams.getInstance().setIcon(null);
                SystemParams.getInstance().setName(null);
                SystemParams.getInstance().setToken(null);
                SystemParams.getInstance().setMobile(null);
                SystemParams.getInstance().setPassword(null);
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }

        });
        // The page's JSON is parsed into PayBean and sent as a PayReq. paySelect = 2 marks this
        // flow. callBackFunctionWeChat then waits for events 301 to 303.
        webView.registerHandler("weixinPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is kept so that a later MainSelectEvent can answer the page; this
                // handler itself returns nothing.
                callBackFunctionWeChat = function;
                Gson gson = new Gson();
                // Gson maps the page's JSON onto PayBean. Malformed JSON makes fromJson throw
                // here, before any request is sent.
                PayBean payBean = gson.fromJson(data, PayBean.class);
                PayReq req = new PayReq();
                req.appId = payBean.appid;//你的微信appid
                req.partnerId = payBean.partnerid;//商户号
                req.prepayId = payBean.prepayid;//预支付交易会话ID
                req.nonceStr = payBean.noncestr;//随机字符串
                req.timeStamp = payBean.timestamp;//时间戳
                req.packageValue = payBean.packagex;//扩展字段,这里固定填写Sign=WXPay
                req.sign = payBean.sign;
                req.extData = "app data"; // optional
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信

                MyApplication.api.sendReq(req);
                MyApplication.paySelect = 2;
            }

        });
        webView.registerHandler("zhifubaoPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Resetting type makes mHandler answer callBackFunctionAli rather than the pending
                // callback.
                callBackFunctionAli = function;
                type = "";
                String finalPayInfo = "";
                // The order string is read from the datasj key. If the JSON is malformed or lacks
                // that key, the exception is only printed and payV2 runs with an empty string.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    finalPayInfo = jsonObject.getString("datasj");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String finalPayInfo1 = finalPayInfo;
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
                // map goes back through mHandler as a message with what set to 1.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo1, true);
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
        // Same as weixinPay, except that paySelect = 10 and the answer arrives on
        // callBackFunctionWeChatPending through events 320 to 322.
        webView.registerHandler("dfkwxPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("ssss", "sadfsadf");
                // Same flow as weixinPay, but the callback is stored for the 320 to 322 events.
                callBackFunctionWeChatPending = function;
                Gson gson = new Gson();
                PayBean payBean = gson.fromJson(data, PayBean.class);
                PayReq req = new PayReq();
                req.appId = payBean.appid;//你的微信appid
                req.partnerId = payBean.partnerid;//商户号
                req.prepayId = payBean.prepayid;//预支付交易会话ID
                req.nonceStr = payBean.noncestr;//随机字符串
                req.timeStamp = payBean.timestamp;//时间戳
                req.packageValue = payBean.packagex;//扩展字段,这里固定填写Sign=WXPay
                req.sign = payBean.sign;
                req.extData = "app data"; // optional
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信

                MyApplication.api.sendReq(req);
                MyApplication.paySelect = 10;
            }

        });
        // Same as zhifubaoPay, except that type becomes "huidiao", which routes the result to
        // callBackFunctionAliPending with codes 10, 11 or 12. zhifubaoPay sets type back.
        webView.registerHandler("zfbdfkPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("ssss", "sadfsadf1");
                // Same flow as zhifubaoPay; the datasj parsing behaves the same way.
                callBackFunctionAliPending = function;
                type = "huidiao";
                String finalPayInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    finalPayInfo = jsonObject.getString("datasj");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String finalPayInfo1 = finalPayInfo;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(finalPayInfo1, true);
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
    }

    /**
     * new Handler() binds to the looper of the thread that creates the fragment, so results
     * handled here run on that thread. Only what 1, the Alipay result map, is handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 answers "1", or "10" when type is huidiao; 6001 answers "3" or
                    // "12"; any other status answers "2" or "11". For example, a zfbdfkPay payment
                    // that returns 6001 sends "12" to callBackFunctionAliPending.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast("支付成功");
                        if (type.equals("huidiao")) {
                            callBackFunctionAliPending.onCallBack("10");
                            return;
                        }
                        if (webView != null) {
                            callBackFunctionAli.onCallBack("1");
                        }


                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (type.equals("huidiao")) {
                            callBackFunctionAliPending.onCallBack("12");
                            return;
                        }
                        callBackFunctionAli.onCallBack("3");


                    } else {
                        ToastUtils.showToast("支付失败");
                        if (type.equals("huidiao")) {
                            callBackFunctionAliPending.onCallBack("11");
                            return;
                        }
                        callBackFunctionAli.onCallBack("2");

                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    }
                    break;
                }

            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebUtils.setZoomControlGone(webView);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the web view blocks third-party cookies by default, so they are
            // turned on for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Loads the bundled index.html at route #/trading_area with the saved token in the query.
        // A null token is appended as the text null.
        String url = "file:///android_asset/index.html#/trading_area?token=" + SystemParams.getInstance().getToken();
        webView.loadUrl(url);

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each selected image becomes a file URI and goes to whichever chooser callback is
        // waiting. From Nougat on, the URI comes from the app's FileProvider, because plain file
        // URIs can't be shared there.
        if (requestCode == MyApplication.CIRCLE_REQUEST_CODE) {
            Uri uri = null;
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // Each callback is cleared after its first answer, so only the first selected
                // image reaches the page; later items only overwrite imgPath.
                for (int i = 0; i < selectList.size(); i++) {
                    imgPath = TackImgUtil.setImg(selectList, i, mActivity);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mActivity, "com.lanvaren.store.fileprovider",
                                new File(imgPath));
                    } else {
                        uri = Uri.fromFile(new File(imgPath));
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
            }
            else {
                // An empty selection answers any waiting callback with null, which ends that
                // chooser request so another can open.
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


}
