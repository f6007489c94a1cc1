/*
 * Runs an Alipay payment on a worker thread and reports the outcome back through a Handler. pay
 * stores the callback and starts a thread that calls PayTask.pay, which blocks. It then posts the
 * raw result string to the Handler, where its status picks onSuccess or onError.
 */
package com.evtaza.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付辅助类
 * 封装支付宝的支付逻辑
 */
public class AlipayHelper {
    /**
     * Tag for the only message type the handler reacts to; messages with other what values are
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Context context;
    private AlipayCallback callback;

    public interface AlipayCallback {
        void onSuccess();
        void onError(String errorMsg);
    }

    public AlipayHelper(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so
     * callbacks run there rather than on the pay thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" reaches onSuccess; the four listed codes get their own
                    // messages, and every other status gets the generic failure text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback.onSuccess();
                    } else {
                        String errorMsg;
                        if (TextUtils.equals(resultStatus, "8000")) {
                            errorMsg = "支付结果确认中";
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            errorMsg = "取消支付";
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            errorMsg = "网络连接出错";
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            errorMsg = "未知支付结果";
                        } else {
                            errorMsg = "支付失败";
                        }
                        callback.onError(errorMsg);
                    }
                    break;
                }
            }
        }
    };

    public void pay(final String payInfo, AlipayCallback callback) {
        // Kept in a field the handler reads later, so a second pay before the first returns sends
        // both results to the newer callback.
        this.callback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The helper must be constructed with an Activity, because the worker casts
                // context to one.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
