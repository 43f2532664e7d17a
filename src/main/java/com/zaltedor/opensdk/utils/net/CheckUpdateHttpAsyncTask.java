/*
 * Runs a two-step startup check against the SDK's online host. It posts the given request to the
 * message endpoint, and when the reply's switch is 1 and a stored uid token exists, a nested task
 * posts that token with app and channel IDs to the account endpoint. Returned accounts with a
 * non-empty "p" are merged into two ordered maps and written as "key:value;" strings to two
 * stores. The last account is shown in a dialog whose button downloads the reply's url, after a
 * storage-write permission request on Android 6 and later. Most early exits, such as a null reply,
 * cancellation or a switch other than 1, end in initResult.
 */
package com.zaltedor.opensdk.utils.net;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.IYXSDKListener;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.ASPUtil;
import com.zaltedor.opensdk.utils.files.AccountSaveUtils;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.yx.sdk.DownLoadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result is filled by an unchecked cast of the JSONObject reply, and onPostExecute casts it back,
 * so Result must accept a JSONObject.
 */
public class CheckUpdateHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

    /**
     * Only the three-argument constructor sets this; initResult forwards it to the SDK singleton,
     * so with the other constructors null is forwarded.
     */
    private InitResult mResult;
    private List<IYXSDKListener> mListeners;

    /**
     * Set by showBindAccount and read by saveCurrentImage, so the capture must run after the bind
     * dialog has been shown.
     */
    AlertDialog dialog;
    private String TAG = "CheckUpdateHttpAsyncTask";
    /**
     * Holds the reply's "doc" text, which showBindAccount splits on ';' into lines and then uses
     * as a format string for the username and password.
     */
    String doc;
    /**
     * Holds the download address from the reply and is read by the install button; doInBackground
     * declares a local of the same name that hides it.
     */
    String url;
    ScrollView scrollView;
    TextView tvShowContent;
    Button btInstall;

    /**
     * Both map account "a" to password "p", keeping insertion order, because the first entry of
     * each becomes the stored username and password; re-putting an existing key keeps its old
     * position.
     */
    LinkedHashMap<String,String> sdMap = new LinkedHashMap<>();
    LinkedHashMap<String,String> spMap = new LinkedHashMap<>();

    public CheckUpdateHttpAsyncTask(Context context) {
        super(context);
    }

    public CheckUpdateHttpAsyncTask(Context context, boolean showDialog, boolean isCancel) {
        super(context, showDialog, isCancel);
    }

    /**
     * Passes false and true to the base constructor, the same pair order as showDialog and
     * isCancel in the constructor above.
     */
    public CheckUpdateHttpAsyncTask(Activity activity, InitResult mResult, List<IYXSDKListener> mListeners){
        super(activity, false, true);
        this.mResult = mResult;
        this.mListeners = mListeners;
    }

    @Override
    protected Result doInBackground(JSONObject... jsonObjects) {
        // Only the first argument is used; calling execute with no arguments would throw here.
        JSONObject request = jsonObjects[0];

        String url = YXSDK.getInstance().getOLHost()+"/login/init/getMsg";
        LogUtil.iT(TAG, "url:" + url);

        // A null reply means the request failed; the check below turns it into a null result.
        JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString(),3000);
        LogUtil.iT(TAG, "resultObj:" + resultObj);

        // Cancellation is checked after the request returns, so a cancelled task still waits for
        // the network call.
        if(resultObj == null || isCancelled()) {
            return null;
        } else {
            return (Result)resultObj;
        }
    }


    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // Cancellation and a null reply both continue SDK init through initResult instead of
        // showing anything.
        if (isCancelled()) {
            initResult();
        }else if (result == null) {
            initResult();
        } else {
            JSONObject jsonObject = (JSONObject) result;
            LogUtil.iT(TAG, "result:" + jsonObject.toString());
            // optInt yields 0 when "switch" is missing, so any reply without switch equal to 1
            // goes straight to initResult.
            if (jsonObject.optInt("switch") == 1) {
                doc = jsonObject.optString("doc");
                url = jsonObject.optString("url");

                // The token is stored as JSON array text; the empty default sends the flow to
                // initResult below.
                String uidToken = ASPUtil.getString(mContext, "uid_token", "");
                LogUtil.iT(TAG, "uid_token length:" + uidToken.length());
                if (!TextUtils.isEmpty(uidToken)) {

                    final JSONObject request = new JSONObject();
                    JSONArray token;
                    try {
                        // Stored text that is not a JSON array throws JSONException, caught below,
                        // which ends in initResult.
                        token = new JSONArray(uidToken);
                        request.put("a", YXSDK.getInstance().getCKAppID());
                        request.put("b", YXSDK.getInstance().getSubCKAppId());
                        request.put("c", YXSDK.getInstance().getCurrChannel());
                        request.put("t", token);
                    } catch (JSONException e) {
                        initResult();
                        e.printStackTrace();
                        return;
                    }
                    // From here initResult is reached only through the nested task's callbacks,
                    // not through this method.
                    new GetAccountsHttpAsyncTask<>(mContext).execute(request);
                } else {
                    initResult();
                }
            } else {
                initResult();
            }
        }
    }

    /**
     * Non-static, so it shares TAG, mContext, the two maps and accountArray with the outer task.
     */
    class GetAccountsHttpAsyncTask<Results> extends BaseAsyncTask<JSONObject, Void, Results>{
        public GetAccountsHttpAsyncTask(Context context) {
            // Shows a cancelable progress dialog while the account request runs.
            super(context, true, true);
        }

        @Override
        protected Results doInBackground(JSONObject... jsonObjects) {

            JSONObject request = jsonObjects[0];
            // Loads the stored list into spMap on the background thread before the request, so
            // SaveAccountToSP merges into it later.
            getSpData();
            String url = YXSDK.getInstance().getOLHost()+"/login/init/ckAccount";
            LogUtil.iT(TAG, "url:" + url);
            // Unlike the first request, no extra numeric argument is passed here.
            JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());

            if(resultObj == null || isCancelled()) {
                return null;
            } else {
                return (Results)resultObj;
            }
        }

        @Override
        protected void onPostExecute(Results result) {
            super.onPostExecute(result);

            if (isCancelled()) {
                initResult();
            } else if (result == null) {
                initResult();
            } else {
                JSONObject jsonObject = (JSONObject) result;
                LogUtil.iT(TAG, "GetAccountsHttpAsyncTask code:" + jsonObject.optInt("code"));
                // Only code 0 counts as success; a missing code reads as 0 through optInt.
                if (jsonObject.optInt("code") == 0){
                    accountArray = jsonObject.optJSONArray("accounts");
                    try {
                        // The accounts are written to the first store before the branches below,
                        // so they are saved even when the dialog is skipped.
                        SaveAccountToSP(accountArray);
						if (YXSDK.getInstance().getSDKParams().getInt("showCKLogin") == 1) {
							// With the showCKLogin parameter at 1, the flag is stored and init
							// continues without the dialog or any permission request.
							SPUtil.setInt(mContext, "change_ck_account", 1);
							initResult();
						} else if (accountArray.length() == 0) {
							initResult();
						} else {
							// The runtime permission request is used only when both the device and
							// the app's target SDK are API 23 or higher; otherwise the data is
							// shown and saved directly.
							int appversion = mContext.getApplicationInfo().targetSdkVersion;
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && appversion >= android.os.Build.VERSION_CODES.M) {
								// The callback is registered before the request so the permission
								// result reaches the handler that shows the dialog.
								setActivityCallBack();
								// Request code WRITE (2) is what the registered callback matches
								// on.
								ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE);
							} else {
								resolveData();
							}
						}
                    } catch (JSONException e) {
                        e.printStackTrace();
                        initResult();
                    }
                } else {
                    initResult();
                }
            }
        }
    }

    /**
     * Shared by the nested task, the permission callback and the permission dialog; set only after
     * a successful account reply.
     */
    private JSONArray accountArray;
    private static final int WRITE = 2;

    /**
     * Parses the stored "key:value;" list into spMap, splitting at the first ':' so a value may
     * hold ':' but a key may not. Pieces without ':' or with an empty value are skipped:
     * "u1:p1;u2:;x" adds only u1=p1.
     */
    public void getSpData(){
        String spDatas = ASPUtil.getString(mContext, "ckaccount_user_list", "");
        LogUtil.iT(TAG, "spData length："+spDatas.length());
        String[] spData = spDatas.split(";");
        for (int i = 0; i<spData.length; i++){

            if (spData[i].contains(":")){
                String key = spData[i].substring(0, spData[i].indexOf(":"));
                String value = spData[i].substring(spData[i].indexOf(":")+1,spData[i].length());
                if (!TextUtils.isEmpty(value)){
                    spMap.put(key,value);
                }
            }
        }
    }

    /**
     * Waits 100 ms on the main looper so the dialog shown just before has been laid out before its
     * view is captured.
     */
    public void prtscreen(){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveCurrentImage();
            }
        },100);
    }

    /**
     * Reads the dialog root view's drawing cache and writes it as a PNG at quality 100 into DCIM
     * under a millisecond timestamp name. Nothing happens unless external storage is mounted, and
     * write errors are only printed or ignored.
     */
    public void saveCurrentImage() {
        Bitmap.createBitmap(
                dialog.getWindow().getDecorView().getRootView().getWidth(),
                dialog.getWindow().getDecorView().getRootView().getHeight(),
                Bitmap.Config.ARGB_8888);

        View v = dialog.getWindow().getDecorView().getRootView();

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();

        String saveFileStatus = android.os.Environment.getExternalStorageState();
        if(saveFileStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File imgCache = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (null != imgCache){
                File imgFile = new File(imgCache, "ck_login_"+System.currentTimeMillis()+".png");
                try{
                if (!imgFile.exists()){
                    imgFile.createNewFile();
                }
                // try-with-resources closes the stream before the file is registered with the
                // media store.
                try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                    if (imgFile.exists()) {
                        saveImageToPhoto(mContext, imgFile);
                    }
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                } catch (IOException e){
                    e.printStackTrace();
                } catch (Exception e){

                }
            }
        }

    }

    /**
     * Inserts a media-store row pointing at the file's path and also broadcasts a scan request for
     * it, so the image appears in the gallery.
     */
    private void saveImageToPhoto(Context context,File imgFile) {
        ContentResolver resolver = context.getContentResolver();
        long date = System.currentTimeMillis();
        ContentValues imageValues = getImageContentValues(context,imgFile, date);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imgFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * All three date columns get the same timestamp, and DATA holds the absolute path that the row
     * refers to.
     */
    private ContentValues getImageContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return values;
    }

    /**
     * Shows the dialog before saving to the second store; the dialog's own username and password
     * writes are therefore overwritten by SaveAccountToSD for that store.
     */
    public void resolveData() throws JSONException {
        showBindAccount(accountArray);
        SaveAccountToSD(accountArray);
    }

    /**
     * Walks the array from last to first, skipping accounts with an empty "p", and also fills
     * sdMap for SaveAccountToSD. With spMap empty and accounts [u1,u2], the order becomes u2,u1,
     * giving "u2:p2;u1:p1;" and stored username u2. A key already loaded from storage keeps its
     * earlier position and takes the new password.
     */
    private synchronized void SaveAccountToSP(JSONArray array) throws JSONException {
        for (int i = array.length() - 1; i >= 0; i--){
            JSONObject cur = array.getJSONObject(i);
            if (!TextUtils.isEmpty(cur.optString("p"))){
                sdMap.put(cur.optString("a"), cur.optString("p"));
                spMap.put(cur.optString("a"), cur.optString("p"));
            }
        }
        String dataSaveToSP = getData(spMap);

        LogUtil.iT(TAG, "SaveAccountToSP:"+spMap.keySet());

        String[] usernameAndPasswords = dataSaveToSP.split(";");
        // An empty list splits to one empty piece without ':', so the stored username and password
        // are left unchanged.
        if (usernameAndPasswords.length>0 && usernameAndPasswords[0].contains(":")){
            // Splits at the last ':' here, while getSpData splits at the first, so the two agree
            // only when at most one ':' appears.
            int cursor = usernameAndPasswords[0].lastIndexOf(":");
            String username = usernameAndPasswords[0].substring(0,cursor);
            String password = usernameAndPasswords[0].substring(cursor+1,usernameAndPasswords[0].length());
            ASPUtil.setUsername(mContext, username);
            ASPUtil.setPassword(mContext,password);
        }
        ASPUtil.setString(mContext, "ckaccount_user_list", dataSaveToSP);
    }

    /**
     * Every entry, the last included, ends with ';', so the string round-trips through the split
     * used by getSpData and getSdData.
     */
    private String getData(Map<String, String> data){
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            sb.append(key).append(":").append(val).append(";");
        }
        return sb.toString();
    }

    /**
     * sdMap already holds this reply's accounts from SaveAccountToSP, so getSdData appends only
     * stored keys not yet present. The first entry, and so the username saved here, is the last
     * array account with a non-empty "p".
     */
    private synchronized void SaveAccountToSD(JSONArray array) throws JSONException {
        getSdData();
        for (int i = array.length() - 1; i >= 0; i--){
            JSONObject cur = array.getJSONObject(i);
            if (!TextUtils.isEmpty(cur.optString("p"))){
                sdMap.put(cur.optString("a"), cur.optString("p"));
            }
        }
        String dataSaveToSD = getData(sdMap);

        LogUtil.iT(TAG, "SaveAccountToSD:"+sdMap.keySet());

        String[] usernameAndPasswords = dataSaveToSD.split(";");
        if (usernameAndPasswords.length>0 && usernameAndPasswords[0].contains(":")){
            int cursor = usernameAndPasswords[0].lastIndexOf(":");
            String username = usernameAndPasswords[0].substring(0,cursor);
            String password = usernameAndPasswords[0].substring(cursor+1,usernameAndPasswords[0].length());
            AccountSaveUtils.setUsername(mContext,username);
            AccountSaveUtils.setPassword(mContext,password);
        }
        AccountSaveUtils.setString(mContext, "ckaccount_user_list", dataSaveToSD);
    }

    /**
     * Same format and rules as getSpData, but reads the second store into sdMap.
     */
    private void getSdData(){
        String sdDatas = AccountSaveUtils.getString(mContext, "ckaccount_user_list", "");
        LogUtil.iT(TAG, "sdDatas length："+sdDatas.length());
        String[] sdData = sdDatas.split(";");
        for (int i = 0; i<sdData.length; i++){

            if (sdData[i].contains(":")){
                String key = sdData[i].substring(0, sdData[i].indexOf(":"));
                String value = sdData[i].substring(sdData[i].indexOf(":")+1,sdData[i].length());
                if (!TextUtils.isEmpty(value)){
                    sdMap.put(key,value);
                }
            }
        }
    }

    /**
     * Each ';'-separated piece of doc becomes a tab-indented line, and the result is formatted
     * with the username and then the password. The last array account is written to both stores as
     * the current login before the dialog appears.
     */
    private void showBindAccount(JSONArray array) throws JSONException {

        StringBuilder sb = new StringBuilder();
        String[] msg = doc.split(";");
        for (int i = 0; i < msg.length; i ++){
            sb.append("\t").append(msg[i]).append("\n");
        }
        String resultMsg = sb.toString();

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        dialog = builder.create();
        View view = View.inflate(mContext, UniR.getLayoutId("dialog_yx_update"), null);

        scrollView = (ScrollView) view.findViewById(UniR.getViewID("slShowBindAccount"));
        tvShowContent = (TextView) view.findViewById(UniR.getViewID("tvShowBindAccount"));
        btInstall = (Button) view.findViewById(UniR.getViewID("bt_install"));
        // For an empty array the index becomes 0 and getJSONObject throws JSONException; the empty
        // case is already routed to initResult before this is reached.
        JSONObject lastObj = array.getJSONObject(array.length()-1<0 ? 0 : array.length()-1);
        String username = lastObj.optString("a");
        String password = lastObj.optString("p");
        ASPUtil.setUsername(mContext, username);
        ASPUtil.setPassword(mContext,password);
        AccountSaveUtils.setUsername(mContext, username);
        AccountSaveUtils.setPassword(mContext,password);

        String tips = String.format(resultMsg,username,password);

        tvShowContent.setText(tips);

        btInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "下载：" + url);
                // Casts mContext to Activity, so the task must be built with an Activity for the
                // download to start.
                DownLoadManager.getInstance().startDownLoad((Activity) mContext, url);
            }
        });

        // The dialog cannot be dismissed by back or outside touches, and the shown code never
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //这一步骤必须放在show()方法之后
        dialog.setContentView(view);
    }

    /**
     * Runs after a denied grant. If the permission is granted on this check, the data is shown and
     * saved without the screenshot step.
     */
    private void checkPermission() {
        int permissionWriteStorage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.iT(TAG, "permission_WRITE_EXTERNAL_STORAGE=" + permissionWriteStorage);
        // 判断是否有相应的权限
        if (permissionWriteStorage == PackageManager.PERMISSION_DENIED){
            LogUtil.iT(TAG, "WRITE_EXTERNAL_STORAGE 未同意");

            // 如果用户拒绝过此权限请求，返回true, 那么需要再次提示用户这个权限的重要性:
            boolean mustPermission = ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (mustPermission){
                LogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
            } else {
                LogUtil.iT(TAG, "被拒绝，且点击不再提示的");
            }
            //显示权限说明弹框
            showWritePermission(mContext,mustPermission);
        } else{
            LogUtil.iT(TAG, "WRITE_EXTERNAL_STORAGE 已同意");
            try {
                resolveData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the explanation dialog on the main thread in one of two modes. With isForePermission
     * true, only the confirm button shows, and it re-requests the permission so the registered
     * callback runs again. Otherwise, the settings button opens the app's settings and leaves the
     * dialog up, and the exit button can continue.
     */
    private void showWritePermission(final Context context, final boolean isForePermission){
        YXSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "弹出权限说明框");
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View view = View.inflate(context, UniR.getLayoutId(context, "dialog_permission_des"), null);
                Button exitGame = (Button) view.findViewById(UniR.getViewID(mContext, "exitGame"));
                Button toSetting = (Button) view.findViewById(UniR.getViewID(mContext, "toSetting"));
                TextView bt_permission_des = (TextView) view.findViewById(UniR.getViewID(mContext, "bt_permission_des"));
                if(isForePermission){
                    //强制获取
                    bt_permission_des.setText(context.getString(UniR.getStringId("ck_writepermissiondes_2")));
                    toSetting.setText(context.getString(UniR.getStringId("ck_confirm")));
                    exitGame.setVisibility(View.GONE);
                }else{
                    //非强制获取
                    bt_permission_des.setText(context.getString(UniR.getStringId("ck_writepermissiondes_1")));
                    toSetting.setText(context.getString(UniR.getStringId("ck_tosetting")));
                    exitGame.setVisibility(View.VISIBLE);
                }
                // Content is set after show(), the same order used in showBindAccount.
                dialog.show();
                dialog.setContentView(view);
                toSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.iT(TAG, "进入权限设置页");

                        if (isForePermission) {
                            ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE);
                            dialog.dismiss();
                        } else {
                            DeviceUtil.getAppDetailSettingIntent(context);
                        }
                    }
                });

                exitGame.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("static-access")
                    @Override
                    public void onClick(View v) {
                        LogUtil.iT(TAG, "继续游戏");
                        // Continuing depends on READ_PHONE_STATE, not on the storage permission;
                        // while it is denied only a toast appears and the dialog stays.
                        int permission_READ_PHONE_STATE = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE);
                        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_DENIED){
                            //读取机器码权限被拒绝
                            Toast toast = Toast.makeText(context, context.getString(UniR.getStringId("ck_writepermissiondes_1")), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            dialog.cancel();
                            try {
                                // Continues without the screenshot, since the storage permission
                                // may still be missing.
                                resolveData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Replaces the callback held by the SDK singleton, so each registration overrides any earlier
     * one.
     */
    private void setActivityCallBack(){
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                LogUtil.iT(TAG, "requestCode:"+requestCode);
                for (int i = 0;i < grantResults.length; i++ ){
                    // Indexes permissions with the grantResults bound, relying on both arrays
                    // having the same length.
                    LogUtil.iT(TAG, "permissions:"+i+"=="+permissions[i]+"grantResult"+i+"=="+grantResults[i]);
                }
                switch (requestCode) {
                    case WRITE:
                        // An empty result array, which arrives when the request is interrupted,
                        // leaves the flow waiting with no dialog.
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                LogUtil.iT(TAG,"设备信息 已经获取对应权限");
                                try {
                                    // the screenshot captures the bind account dialog, so it must be shown first
                                    showBindAccount(accountArray);
                                    prtscreen();
                                    SaveAccountToSD(accountArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtil.iT(TAG,"设备信息 未获取到授权，弹出权限说明框");
                                // A denial goes back through checkPermission, which rechecks the
                                // state and shows the explanation dialog when still denied.
                                checkPermission();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The common exit that hands mResult on to the SDK's permission step instead of showing any
     * account dialog.
     */
    private void initResult() {
        LogUtil.i(TAG, "initResult listener");
        YXSDK.getInstance().initRequestPermisson(mResult);
    }

    /**
     * Reads the application context's display metrics and returns width then height in pixels as
     * boxed Integers.
     */
    public static final Integer[] getDisplayMetrics(Context context)
    {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return new Integer[]{ metrics.widthPixels, metrics.heightPixels };
    }
}
