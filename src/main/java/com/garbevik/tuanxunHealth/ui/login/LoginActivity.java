/*
 * Signs a user in from saved credentials, a username and password, or a QQ or Weibo account, then
 * opens the main screen or a profile form. Taps go through onClick. SDK callbacks and profile
 * lookups report back by posting numbered messages to handler, which shows or cancels the progress
 * dialog and finally calls UserManager.otherLogin. UserManager answers through onSuccess and
 * onError, keyed by request type. The fields qq_openid, wb_openid, nickname, sex, photo and
 * login_type are shared state that those callbacks fill before message 1 sends them.
 */
package com.garbevik.tuanxunHealth.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.BaseUIListener;
import com.tencent.Util;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserLoginResBean;
import com.garbevik.tuanxunHealth.ui.login.business.UserManager;
import com.garbevik.tuanxunHealth.ui.set.ModifyPersonalInfoActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.anim.AnimationShake;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.Utils;
import com.garbevik.tuanxunHealth.view.ProDialog;
import com.garbevik.tuanxunHealth.view.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements BusinessHttp.ResultCallback,
        View.OnClickListener
{
    private EditText etUserName;
    private EditText etPassWord;
    private TextView registrationAccount;
    private TextView forgotPassword;
    private Button loginBtn;
    private UserManager manager;

    private QQAuth mQQAuth;
    private Tencent mTencent;

    /**
     * Both start empty and are attached to every login result, so each login carries whatever
     * openids were collected earlier in this activity.
     */
    private String qq_openid = "";
    private String wb_openid = "";
    private String nickname = ""; // 用户昵称
    /**
     * 1 male, 2 female, 3 when the provider's gender is neither recognized value or no profile was
     * loaded.
     */
    private int sex = 3; // 性别
    private String photo = ""; // 用户头像
    /**1代表QQ登录，2代表新浪微博登录 */
    private int login_type;

    private AuthInfo mAuthInfo; // 微博Web授权类，提供登陆等功能
    private TextView tv_change;

    private ProDialog mProDialog;
    private UserInfo mInfo = null;
    private SsoHandler mSsoHandler;

    // 获取授权
    private Oauth2AccessToken mAccessToken;
    private UsersAPI mUsersAPI;
    /**
     * Handles the Weibo profile lookup started by message 3. A parsed user fills the shared
     * profile fields, sets login_type to 2 and posts 1; an unparsable response only shows a toast.
     * Message 0 follows for any non-empty response, while an empty one posts nothing and leaves
     * the dialog shown.
     */
    private RequestListener mListener = new RequestListener()
    {

        @Override
        public void onComplete (String response)
        {
            if (!TextUtils.isEmpty(response))
            {
                User user = User.parse(response);
                if (user != null)
                {
                    nickname = user.screen_name;
                    // Weibo gender "m" maps to 1, "f" to 2, anything else to 3.
                    if (TextUtils.equals("m", user.gender))
                    {
                        sex = 1;
                    }
                    else if (TextUtils.equals("f", user.gender))
                    {
                        sex = 2;
                    }
                    else
                    {
                        sex = 3;
                    }
                    photo = user.profile_image_url;
                    login_type = 2;
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    ToastView.showToastLong(R.string.load_userinfo_fail);
                }
                // Queued after 1, so it runs second; cancelProDialog checks isShowing, so the
                // repeated cancel does nothing.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onWeiboException (WeiboException e)
        {
            ToastView.showToastLong(R.string.load_userinfo_fail);
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Message codes: 0 hides the dialog, 1 sends the collected profile to otherLogin, 2 fetches
     * the QQ profile, 3 fetches the Weibo profile, 10 carries a QQ profile in obj, and 11 and 12
     * report a failed lookup. Created as a field of the activity, it runs its cases on the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage (Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                cancelProDialog();
                break;
            case 1:
                // Cancels first, then logs in; the openid sent is qq_openid when login_type is 1,
                // otherwise wb_openid.
                cancelProDialog();
                // 调用第三方登陆接口
                manager.otherLogin(login_type, login_type == 1 ? qq_openid : wb_openid, nickname, sex, photo);
                break;
            case 2:
                mProDialog.show();
                // Uses the current QQ token; the listener is given this handler, and case 10
                // expects the profile JSONObject in msg.obj.
                mInfo = new UserInfo(LoginActivity.this, mQQAuth.getQQToken());
                mInfo.getVipUserInfo(new BaseUIListener(LoginActivity.this, handler));
                break;
            case 3:
                mProDialog.show();
                mUsersAPI = new UsersAPI(LoginActivity.this,
                        "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The Weibo uid must be a decimal number; Long.parseLong throws
                // NumberFormatException otherwise, after the dialog is already showing.
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);
                break;
            case 10:
                // Needs a JSONObject with a nickname key; figureurl_qq_1 and gender must also
                // exist, or getString throws and the catch only shows a toast. QQ gender "男" maps
                // to 1, "女" to 2, anything else to 3.
                JSONObject response = (org.json.JSONObject) msg.obj;
                if (response != null && response.has("nickname"))
                {
                    try
                    {
                        photo = response.getString("figureurl_qq_1");
                        nickname = response.getString("nickname");
                        String gender = response.getString("gender");
                        if (TextUtils.equals("男", gender))
                        {
                            sex = 1;
                        }
                        else if (TextUtils.equals("女", gender))
                        {
                            sex = 2;
                        }
                        else
                        {
                            sex = 3;
                        }
                        login_type = 1;
                        handler.sendEmptyMessage(1);
                    }
                    catch (Exception e)
                    {
                        ToastView.showToastLong(R.string.load_userinfo_fail);
                    }
                }
                else
                {
                    ToastView.showToastLong(R.string.load_userinfo_fail);
                }
                // Runs on every path of this case, so the dialog closes even when parsing failed.
                cancelProDialog();
                break;
            case 11:
                ToastView.showToastLong(R.string.load_userinfo_fail);
                cancelProDialog();
                break;
            case 12:
                ToastView.showToastLong(R.string.load_userinfo_fail);
                cancelProDialog();
                break;
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Non-empty saved username and password mean the user is already logged in:
        // reLoginImmediate is set and MainActivity opens without this layout. Every field set in
        // the else branch then stays null; finishing inside onCreate makes the activity skip
        // onResume, which reads etPassWord.
        if (!TextUtils.isEmpty(Share.getUserName())
                && !TextUtils.isEmpty(Share.getPassWord()))
        {
            ConnectService.reLoginImmediate = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // 获取qq登录对象
            mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

            // 获取微博登录对象
            mAuthInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                    "http://www.health-app.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

            // 创建微博授权实例
            if (mSsoHandler == null && mAuthInfo != null)
            {
                mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
            }

            // Not cancelable, so it stays up until a handler message calls cancelProDialog.
            mProDialog = new ProDialog(this);
            mProDialog.setMessage(R.string.pro_user_auth);
            mProDialog.setCancelable(false);

            // This activity is both context and result callback, so UserManager replies arrive in
            // onSuccess and onError.
            manager = new UserManager(this, this);

            setContentView(R.layout.login_activity);
            finview();
            listener();
        }
    }

    private void finview ()
    {
        etUserName = (EditText) findViewById(R.id.login_activity_username);
        etPassWord = (EditText) findViewById(R.id.login_activity_pwd);
        registrationAccount = (TextView) findViewById(R.id.login_activity_yhzc);
        forgotPassword = (TextView) findViewById(R.id.login_activity_zhmm);
        loginBtn = (Button) findViewById(R.id.login_activity_login_btn);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setVisibility(View.GONE);

        // Prefills the saved username; onResume sets it again together with the saved password.
        etUserName.setText(Share.getUserName());
    }

    private void listener ()
    {
        registrationAccount.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.login_activity_qq).setOnClickListener(this);
        findViewById(R.id.login_activity_xlwb).setOnClickListener(this);
    }

    @Override
    protected void onResume ()
    {
        super.onResume();
        // Refills both fields from Share on every resume and moves focus to the password field
        // whenever a username is stored.
        String user = Share.getUserName();
        String pwd = Share.getPassWord();
        if (pwd != null)
        {
            etPassWord.setText(pwd);
        }
        if (user != null)
        {
            etUserName.setText(user);
            etPassWord.requestFocus(View.FOCUS_BACKWARD);
        }
    }

    @Override
    public void onPause ()
    {
        super.onPause();
    }

    @Override
    public Object onPreExecute (BusinessRequest bRequest)
    {
        return null;
    }

    @Override
    public void onSuccess (BusinessRequest bRequest, Object object)
    {
        switch (bRequest.reqTypeInt)
        {
            // 用户名登录
        case 2015012801:
            UserLoginResBean res = (UserLoginResBean) object;
            if (res != null && res.isSuccess() && res.data != null)
            {
                // Hashed with Utils.md5 just as login() sent it, then joined with the login source
                // and both openids before Share.setUserInfo stores the record.
                res.data.password = Utils.md5(etPassWord.getText().toString());
                res.data.login_type = login_type;
                res.data.qq_openid = qq_openid;
                res.data.wb_openid = wb_openid;
                ConnectService.reLoginImmediate = true;
                Share.setUserInfo(res.data);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                ToastView.showToastLong(getString(R.string.login_fail));
            }
            break;
            // 第三方登录(qq、新浪微博)
        case 2015012802:
            UserLoginResBean response = (UserLoginResBean) object;
            if (response != null && response.isSuccess() && response.data != null)
            {
                response.data.login_type = login_type;
                response.data.qq_openid = qq_openid;
                response.data.wb_openid = wb_openid;
                ConnectService.reLoginImmediate = true;
                // 个人信息完整则进入主页，否则进入完善个人信息界面
                if (response.data.height > 0 && response.data.weight > 0
                        && !TextUtils.isEmpty(response.data.birthday)
                        && response.data.sex > 0)
                {
                    // Reached only for a complete profile: height and weight above 0, a non-empty
                    // birthday, sex above 0. Otherwise the record goes unsaved to
                    // ModifyPersonalInfoActivity under the "userInfo" key.
                    Share.setUserInfo(response.data);
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(this,
                            ModifyPersonalInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", response.data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Runs for both destinations, so back never returns to this screen.
                finish();
            }
            else
            {
                ToastView.showToastLong(getString(R.string.login_fail));
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onError (BusinessRequest bRequest, Object object)
    {
        // Both login types share one error path: the server's msgInfo is shown when present,
        // otherwise the generic login_fail text. Other request types are ignored.
        switch (bRequest.reqTypeInt)
        {
        case 2015012801:
        case 2015012802:
            UserLoginResBean res = (UserLoginResBean) object;
            if (res != null && !TextUtils.isEmpty(res.msgInfo))
            {
                ToastView.showToastLong(res.msgInfo);
            }
            else
            {
                ToastView.showToastLong(getString(R.string.login_fail));
            }
            break;
        }
    }

    /**
     * Does nothing when the dialog is null or already hidden, so handler cases may call it more
     * than once.
     */
    private void cancelProDialog ()
    {
        if (mProDialog != null && mProDialog.isShowing())
        {
            mProDialog.cancel();
        }
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
        case R.id.login_activity_zhmm:
            resetPwd();
            break;
        case R.id.login_activity_yhzc:
            regist();
            break;
        case R.id.login_activity_login_btn:
            login();
            break;
        case R.id.login_activity_qq:
            loginUseQQ();
            break;
        case R.id.login_activity_xlwb:
            loginUseWB();
            break;
        default:
            break;
        }
    }

    private void regist ()
    {
        Intent intent = new Intent(this, RegistActivity.class);
        // Request code 1 lets onActivityResult finish this screen once registration returns
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }

    private void resetPwd ()
    {
        Intent intent = new Intent(this, RestPwdActivity.class);
        startActivity(intent);
    }

    private void login ()
    {
        // Checks the username first and shakes only the first empty field, so an empty password is
        // reported only once a username is entered. The password is sent as its Utils.md5 hash,
        // not as typed.
        if (TextUtils.isEmpty(etUserName.getText().toString()))
        {
            etUserName.startAnimation(AnimationShake.getShake());
            ToastView.showToastLong(getString(R.string.please_input_username));
        }
        else if (TextUtils.isEmpty(etPassWord.getText().toString()))
        {
            etPassWord.startAnimation(AnimationShake.getShake());
            ToastView.showToastLong(getString(R.string.please_input_password));
        }
        else
        {
            manager.login(true, etUserName.getText().toString(),
                    Utils.md5(etPassWord.getText().toString()));
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result or request code is ignored and the login screen stays.
        switch (resultCode)
        {
        case RESULT_OK:
            switch (requestCode)
            {
            case 1:
                finish();
                break;
            }
            break;
        }
    }

    /** 使用QQ登录 */
    private void loginUseQQ ()
    {
        // Without a valid session the SDK login runs first, and BaseUiListener posts 2 after
        // reading the openid. With a session, 2 is posted at once and the qq_openid already held
        // is reused.
        if (!mQQAuth.isSessionValid())
        {
            IUiListener listener = new BaseUiListener()
            {
                @Override
                protected void doComplete (JSONObject values)
                {

                }
            };
            mTencent.login(this, "all", listener);
        }
        else
        {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Receives the QQ SDK login result. onComplete reads openid from the response's string form,
     * posts 2, then calls the doComplete hook, which gets null if parsing failed. Errors and
     * cancellation only call Util.dismissDialog.
     */
    private class BaseUiListener implements IUiListener
    {
        @Override
        public void onComplete (Object response)
        {
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(String.valueOf(response));
                qq_openid = jsonObject.getString("openid");
                handler.sendEmptyMessage(2);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            doComplete(jsonObject);
        }

        protected void doComplete (JSONObject values)
        {

        }

        @Override
        public void onError (UiError e)
        {
            Util.dismissDialog();
        }

        @Override
        public void onCancel ()
        {
            Util.dismissDialog();
        }
    }

    /** 使用新浪微博登录 */
    private void loginUseWB ()
    {
        // A valid cached token skips authorization and goes straight to the profile lookup in
        // message 3. Otherwise authorize runs, and its errors and cancellation do nothing; the
        // progress dialog is shown only in case 3, so none is left open.
        if (mAccessToken != null && mAccessToken.isSessionValid())
        {
            handler.sendEmptyMessage(3);
        }
        else
        {
            if (mSsoHandler != null)
            {
                mSsoHandler.authorize(new WeiboAuthListener()
                {
                    @Override
                    public void onWeiboException (WeiboException e)
                    {

                    }

                    @Override
                    public void onComplete (Bundle valus)
                    {
                        // mAccessToken must be set before message 3, which reads its uid; the same
                        // uid is kept as wb_openid for the login call.
                        mAccessToken = Oauth2AccessToken.parseAccessToken(valus);
                        wb_openid = valus.getString("uid");
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onCancel ()
                    {
                    }
                });
            }
        }
    }
}
