/*
 * Sets up process-wide state when the app process starts: it picks the API host and saved session,
 * configures the shared image loader, records the screen size, initialises Volley and location
 * lookup, starts the notification service and starts the login check. Other code reads this state
 * through the static getInstance and the public fields. onCreate fills most of those fields. The
 * chat-core binder field is filled only when mServiceConnection receives a connection.
 */
package com.lorrobex.zhixiaoer.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.salesuite.saf.app.SAFApp;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.aidl.IZhiXiaoErChatCoreServer;
import com.lorrobex.zhixiaoer.manager.LoginManager;
import com.lorrobex.zhixiaoer.server.ZhiXiaoErNotificationService;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.LocationPositionManager;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ZhiXiaoErApp extends SAFApp {

    /**
     * Returned by getInstance; it holds the first assignment made in onCreate, so static
     * initialisers that call getInstance, such as APIConstant's, must not run before that point.
     */
    private static ZhiXiaoErApp mAppInstance;

    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    public String mAppVersion;
    /**
     * Width and height digits joined with no separator; for example, a 1080 by 1920 display gives
     * "10801920".
     */
    public String mScreen;
    public String mUrlHost;
    /**
     * Read from ImportDataPrefs in initConfig; it stays null until initConfig runs.
     */
    public String mCookieSession = null;

    public LocationPositionManager mLocationPositionManager;

    public IZhiXiaoErChatCoreServer mIZhiXiaoErChatCoreServer;

    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // AIDL's asInterface returns the local object when the binder lives in this process,
            // and otherwise a proxy that forwards calls across processes.
            mIZhiXiaoErChatCoreServer = IZhiXiaoErChatCoreServer.Stub
                    .asInterface(service);
        }
    };

    @Override
    public void onCreate() {

        setFileDir("/zxer/images");

        int pid = android.os.Process.myPid();
        CommonLogUtils.commonPrintLogDebug("ZhiXiaoErApp", "init  application !  PID = " + pid);

        // mAppInstance is set only after super.onCreate, so anything the base class calls back
        // during its own onCreate sees getInstance return null.
        super.onCreate();
        mAppInstance = this;
        // initConfig runs right after the instance is published, so mUrlHost and the session are
        // set before the later steps of onCreate.
        initConfig();
        initImageLoader(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mScreen = String.valueOf(mScreenWidth) + String.valueOf(mScreenHeight);
        VolleyRequestManager.init(this);

        mLocationPositionManager = new LocationPositionManager();
        mLocationPositionManager.requestLocationPosition(true);

        startPushService();
        // The login check is started last, after the host, session, Volley, location and push
        // service are all set up.
        startAutoLogin();

    }

    public static ZhiXiaoErApp getInstance() {
        return mAppInstance;
    }

    public String isTest() {
        if (getString(R.bool.is_test).equals("true")) {
            return "Y";
        } else {
            return "N";
        }
    }

    private void initConfig() {
        // The is_test resource chooses between the test and production base URLs.
        if (getString(R.bool.is_test).equals("true")) {
            mUrlHost = getString(R.string.api_base_interface_test_url);
        } else {
            mUrlHost = getString(R.string.api_base_interface_url);
        }
        mCookieSession = ImportDataPrefs.get(this).getUserSession();
    }

    private void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        DisplayImageOptions defaultOptions = getImageOptions();
        // The default is 3 threads, and only exact core counts change it: 1 core gives 2, 4 cores
        // give 5, 8 cores give 8, and any other count, such as 6, keeps 3.
        int threadPoolThreadNumber = 3;
        int cupCoreNumber = ToolsCommonUtils.getNumCores();
        if (cupCoreNumber == 1) {
            threadPoolThreadNumber = 2;
        } else if (cupCoreNumber == 2) {
            threadPoolThreadNumber = 3;
        } else if (cupCoreNumber == 4) {
            threadPoolThreadNumber = 5;
        } else if (cupCoreNumber == 8) {
            threadPoolThreadNumber = 8;
        }
        // Memory-cached bitmaps are limited to 480x800. Threads run at priority 3 (NORM_PRIORITY 5
        // minus 2). LIFO loads the most recently requested image first. The disk size is
        // 52,428,800 bytes (50 MB).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(threadPoolThreadNumber)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir)).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private DisplayImageOptions getImageOptions() {
        // The same drawable is shown while loading, for an empty URI and on failure. Images wait
        // 500 ms before loading, are subsampled by an integer factor, are decoded as RGB_565 at 2
        // bytes per pixel, and fade in over 100 ms.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.waiting_receive_max_image)
                .showImageForEmptyUri(R.drawable.waiting_receive_max_image)
                .showImageOnFail(R.drawable.waiting_receive_max_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .delayBeforeLoading(500)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
    }

    public void startPushService() {
        Intent service = new Intent(this, ZhiXiaoErNotificationService.class);
        startService(service);

    }

    public void startAutoLogin() {
        LoginManager.getInstance(this).startLoginCheck();
    }
}
