/*
 * Receives callbacks from the WeChat app. Both onCreate and onNewIntent pass the current intent to
 * the application's shared wxApi, which calls back into onReq or onResp. Requests from WeChat are
 * matched but ignored. A successful response tagged with the "login" transaction hands its code to
 * LoginActivity, and this screen closes shortly after. Every other outcome, success or failure,
 * closes it at once, with a toast on cancel, denial or error.
 */
package com.seltalix.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.ui.auth.LoginActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信登录回调接收Activity
 *
 * 当用户从微信App返回时，会回调到此Activity
 * 需要在这里解析微信返回的code，然后传递给LoginActivity完成登录
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val DEFAULT_CODE = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val channel = SeltaLixApplication.channel
        SeltaLixApplication.wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() in step with the newest callback intent before it is
        // handled.
        setIntent(intent)

        val channel = SeltaLixApplication.channel
        SeltaLixApplication.wxApi?.handleIntent(intent, this)
    }

    /**
     * 处理微信发出的请求（一般不需要处理）
     */
    override fun onReq(baseReq: BaseReq) {
        when (baseReq.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {
                // 微信请求应用分享内容
            }
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                // 微信请求应用显示自己的消息
            }
        }
    }

    /**
     * 处理微信返回的响应
     */
    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (baseResp.transaction) {
                    "login" -> {
                        // 登录成功，获取微信返回的code
                        val code = (baseResp as SendAuth.Resp).code
                        if (!code.isNullOrEmpty()) {
                            // 将code传递给LoginActivity完成登录

                            // 启动LoginActivity，传递code
                            val intent = Intent(this, LoginActivity::class.java).apply {
                                putExtra("wechat_code", code)
                                // CLEAR_TOP + SINGLE_TOP：复用已存在的LoginActivity
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            }
                            startActivity(intent)

                            // 关闭当前Activity（使用延迟确保新Activity已启动）
                            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 100L)
                        } else {
                            Log.e("WXEntryActivity", "微信登录返回的code为空")
                            Toast.makeText(this, "微信登录失败：未获取到授权码", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                    else -> {
                        // 其他类型的成功响应，如分享成功
                        finish()
                    }
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // 用户取消授权
                Toast.makeText(this, "微信登录已取消", Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // 用户拒绝授权
                Toast.makeText(this, "请同意使用微信登录", Toast.LENGTH_SHORT).show()
                finish()
            }
            else -> {
                // 其他错误
                Log.e("WXEntryActivity", "微信登录失败: errCode=${baseResp.errCode}, errStr=${baseResp.errStr}")
                Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
