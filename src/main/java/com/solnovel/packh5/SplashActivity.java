/*
 * Shows a splash image and asks for phone-state permission. Once permission is granted, it posts
 * device data and a launch count to the app-init endpoint. The reply either shows a status hint
 * and closes this activity, or stores the game URL and opens GuideActivity or MainActivity once
 * the remaining splash time has passed. The reply can also name a custom splash image: its URL,
 * whether to use it and its display seconds go into this activity's preferences, and the file goes
 * into the cache directory for the next launch. A Handler carries the delayed steps and is cleared
 * in onDestroy.
 */
package com.solnovel.packh5;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnovel.packh5.api.ApiService;
import com.solnovel.packh5.api.Result;
import com.solnovel.packh5.api.RetrofitManager;
import com.solnovel.packh5.model.AppInfo;
import com.solnovel.packh5.model.AppInit;
import com.solnovel.packh5.util.AppManager;
import com.solnovel.packh5.util.DeviceUtil;
import com.solnovel.packh5.util.MD5;
import com.solnovel.packh5.util.MResource;
import com.solnovel.packh5.util.SP;
import com.solnovel.packh5.widget.CustomProgress;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Keys in this activity's preferences. USE_START is -1 while unset, 0 when the server sent no
     * image and 1 to show the cached file; START_SECOND is the splash length in seconds; START_IMG
     * is the URL of the image now cached.
     */
    public static final String VERSION_CODE = "version_code";
    public static final String USE_START = "use_start";
    public static final String START_IMG = "start_img";
    public static final String START_SECOND = "start_second";
    private CustomProgress progress;

    ImageView ivSplash;
    private SharedPreferences sp;
    /**
     * Creation moment, which startHome subtracts from the splash length so the network wait counts
     * toward it.
     */
    private long enterTime;
    private Handler mHandler;
    /**
     * Request code that ties the permission reply back to the request made in initPermission.
     */
    private final int READSTATE = 1111;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "R.layout.activity_splash"));
        ivSplash = findViewById(MResource.getIdByName(this, "R.id.iv_splash"));

        // Preferences private to this activity class, separate from the SP store where the game
        // URL is kept.
        sp = getPreferences(Context.MODE_PRIVATE);
        enterTime = System.currentTimeMillis();
        mHandler = new Handler();

        SP.init(this);
        setSplash();

        AppManager.getInstance().addActivity(this);
        // Network init starts only after permission is granted, either right here or in
        // onRequestPermissionsResult.
        initPermission();
    }

    private void initPermission() {
        /* IMEI 读取权限*/
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READSTATE);
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case READSTATE:
                // An empty result array counts as a denial, the same as an explicit refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    }
                    // With the permission refused there is no way forward, so the app exits
                    // through AppManager.
                    AppManager.getInstance().exit();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initData() {
        // Constant.init must run before AppInfo is built, because AppInfo reads its ids from
        // Constant and Constant.deviceBean is read just below.
        Constant.init(this);

        long timestamp = System.currentTimeMillis();
        // Returns the count from before this launch, so the first launch sends 0.
        int open_cnt = getOpenCount(); //本地打开统计次数
        // Hashes the same path that ApiService.appInit posts to, followed by the timestamp also
        // sent in the form, so the path, the timestamp and the sign must stay in step.
        String sign = MD5.md5("app/system/appinit.do" + timestamp);

        AppInfo appInfo = new AppInfo(timestamp, open_cnt, sign);
        appInfo.setDevice(Constant.deviceBean); //基本参数内容
        KLog.i("HS_APPID", Constant.HS_APPID);

        // Each entry becomes one form field through @FieldMap.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appInfo.getApp_id());
        map.put("from", appInfo.getFrom());
        map.put("agentgame", appInfo.getAgentgame());
        map.put("timestamp", appInfo.getTimestamp());
        map.put("device_id", appInfo.getDevice_id());
        map.put("userua", appInfo.getUserua());
        map.put("deviceinfo", appInfo.getDeviceinfo());
        map.put("idfv", appInfo.getIdfv());
        map.put("idfa", appInfo.getIdfa());
        map.put("mac", appInfo.getMac());
        map.put("open_cnt", appInfo.getOpen_cnt());
        map.put("sign", appInfo.getSign());

        // The dialog is cancelled in both callbacks, so it closes whatever the outcome.
        progress = new CustomProgress(this);
        progress.show();
        //进入主页面 参数获取失败初始化失败
        RetrofitManager.getInstance().createReq(ApiService.class).appInit(map).enqueue(new Callback<Result<AppInit>>() {
            @Override
            public void onResponse(Call<Result<AppInit>> call, Response<Result<AppInit>> response) {
                progress.cancel();
                // An error status has no body and fails as an unreachable server does. With no data,
                // the server message is shown and the screen stays on the splash.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                } else if (response.body().getData() != null) {
                    AppInit appInit = response.body().getData();
                    if (appInit != null) {
                        setAppInit(appInit);
                    }
                } else {
                    Toast.makeText(SplashActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result<AppInit>> call, Throwable t) {
                progress.cancel();
                t.printStackTrace();
                Toast.makeText(SplashActivity.this, "初始化失败，请重新启动", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAppInit(final AppInit appInit) {
        // The status indexes Constant.appStatusHint. An empty hint lets the app go on; any other
        // hint is shown and the activity closes two seconds later without opening home.
        String hint = Constant.appStatusHint[appInit.getStatus()];
        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            // commit writes synchronously, so the URL is stored before the home screen can start.
            SP.putString(Constant.SP_KEY_URL, appInit.getUrl()).commit();
            // Home is scheduled before the image is handled, so a newly downloaded image only
            // appears on a later launch.
            startHome();
            // A null or empty image URL, or a display time of 0, turns the custom splash off.
            if (!TextUtils.isEmpty(appInit.getStart_img()) && appInit.getStart_time() != 0) {
                String start_img = sp.getString(START_IMG, null);
                // Same URL as the cached one: no download, only re-enable it with the new
                // duration. If the file is missing, setSplash still falls back to the default
                // image.
                if (appInit.getStart_img().equals(start_img)) {
                    sp.edit().putInt(USE_START, 1).commit();
                    sp.edit().putInt(START_SECOND, appInit.getStart_time()).commit();
                } else {
                    RetrofitManager.getInstance().createReq(ApiService.class).downloadImg(appInit.getStart_img()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                // The body is streamed, so both reading it and the commits run off
                                // the main thread.
                                new AsyncTask<Void, Long, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        boolean isWrite = writeResponseBodyToDisk(response.body());
                                        if (isWrite) {
                                            sp.edit().putInt(USE_START, 1).commit();
                                            sp.edit().putInt(START_SECOND, appInit.getStart_time()).commit();
                                            // START_IMG is stored only after a whole write, so a
                                            // failed download leaves the old URL and is retried on
                                            // the next launch.
                                            sp.edit().putString(START_IMG, appInit.getStart_img()).commit();
                                        }
                                        return null;
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("h5app", "down img fail", t);
                        }
                    });
                }
            } else {
                sp.edit().putInt(USE_START, 0).commit();
            }
        }
    }

    private void setSplash() {
        // For -1 the bundled image is shown; for 0 neither branch runs and the layout's own image
        // stays; for 1 the cached file is used.
        int use_start = sp.getInt(USE_START, -1);
        /*默认显示*/
        int idDefault = MResource.getIdByName(this, "R.mipmap.splash");
        if (use_start == -1) {
            // An id of 0 is never set on the view, so the layout's image stays.
            if (idDefault != 0){
                ivSplash.setImageResource(idDefault);
            }
        } else if (use_start == 1) {
            Uri uri = getImageUri();
            if (uri != null) {
                ivSplash.setImageURI(uri);
            } else {
                if (idDefault != 0){
                    ivSplash.setImageResource(idDefault);
                }
            }
        }
    }

    /**
     * Copies the body into a temporary file, which then replaces the cache file, so a failed
     * download leaves any earlier one whole. Returns false on any exception.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // Copies in 2 KB chunks, so the whole image is never held in memory.
            byte[] fileReader = new byte[2048];

            inputStream = body.byteStream();
            File imgCacheFile = getImgCacheFile();
            File tmpFile = new File(imgCacheFile.getPath() + ".tmp");
            outputStream = new FileOutputStream(tmpFile);

            int len;
            while ((len = inputStream.read(fileReader)) != -1) {
                outputStream.write(fileReader, 0, len);
            }

            outputStream.flush();

            // If the rename fails, false is returned and the caller leaves the preferences as they
            // were.
            return tmpFile.renameTo(imgCacheFile);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Uri getImageUri() {
        File imgCacheFile = getImgCacheFile();
        return imgCacheFile.exists() ? Uri.fromFile(imgCacheFile) : null;
    }

    @NonNull
    private File getImgCacheFile() {
        // A fixed name, so each new image overwrites the same cache file, and getImageUri needs no
        // stored path to find it.
        String fileName = MD5.md5("SPLASH_IMG");
        return new File(getCacheDir(), fileName);
    }


    private void startHome() {
        // Example: with the default of 2 seconds and 1.5 s already spent, timeUse truncates to 1
        // and delay is 1000 ms. After 3 s, delay is -1000 and is clamped to 0 below.
        int delaySecond = sp.getInt(START_SECOND, 2);
        int timeUse = (int) ((System.currentTimeMillis() - enterTime) / 1000);
        int delay = (delaySecond - timeUse) * 1000;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored version that differs from the installed one sends the user to
                // GuideActivity, and on the first run the stored value is the default 0. The new
                // version is saved first, so the guide shows once per version change.
                int preVersion = sp.getInt(VERSION_CODE, 0);
                int curVersion = DeviceUtil.getAppVersionCode(SplashActivity.this);
                sp.edit().putInt(VERSION_CODE, curVersion).commit();
                Intent intent = new Intent(SplashActivity.this,
                        preVersion != curVersion ? GuideActivity.class : MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, delay < 0 ? 0 : delay);
    }

    /*APP打开统计次数*/
    private int getOpenCount() {
        // Kept in the same activity preferences and raised by one on each initData call.
        int cnt = sp.getInt("OPEN_CNT", 0);
        sp.edit().putInt("OPEN_CNT", cnt + 1).commit();
        return cnt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts, so a destroyed activity neither starts home nor calls finish again.
        mHandler.removeCallbacksAndMessages(null);
    }
}
