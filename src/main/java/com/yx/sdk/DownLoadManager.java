/*
 * Downloads one package from a URL with the FileDownloader library, shows its progress in a
 * DownLoadDialog, reacts to network changes and hands the finished file to the installer. The
 * usual entry is startDownLoad(Activity, url), which initializes the library and registers the
 * listeners if needed, shows the dialog and then picks a path by network type: Wi-Fi starts at
 * once, no network waits for the receiver, and mobile data asks the user first. The status
 * listener then drives the dialog and registers the network receiver. On completion it either
 * restarts or installs. The methods share mContext, mUrl, the dialog, the receiver and the
 * isDownLoading, isOk and isFromPause flags, so mContext must be set before any start call.
 */
package com.yx.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.io.File;
import java.text.NumberFormat;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;
import org.wlf.filedownloader.util.InstallUtils;
import org.wlf.filedownloader.util.NetworkUtil;
import org.wlf.filedownloader.widget.DownLoadDialog;

public class DownLoadManager {
	
	private static DownLoadManager instance;
	
	private DownLoadManager() {}
	
	/**
	 * Returns null whenever PluginFactory reports plugin 1 as unsupported, so every caller must
	 * check the result. Otherwise the single instance is created on the first call and reused
	 * after that.
	 */
	public static DownLoadManager getInstance(){
		if (PluginFactory.getInstance().isSupportPlugin(1)) {
			if (instance == null) {
				instance = new DownLoadManager();
				
			}
			return instance;
		} else {
			return null;
		}
	}

	/** 上下文对象 */
	private Activity mContext;
	/** 下载地址 */
	private String mUrl;
	/** 是否正在下载 */
	protected boolean isDownLoading;
	/** 下载进度条 */
	private DownLoadDialog alertDialog;
	/** 注册网络改变广播接收器 */
	private NetworkConnectChangedReceiver receiver;
	
	/**
	 * When false, all dialog updates are skipped and a failure is shown as a Toast instead.
	 */
	private boolean isShowDialog;
	/**
	 * Becomes true once the user picks continue in the mobile-data prompt. From then on, a mobile
	 * connection starts the download without asking again, and no shown code resets it.
	 */
	boolean isOk = false;
	/**
	 * Shortcut that keeps the progress dialog on.
	 */
	public void init(Activity context) {
		init(context, true);
	}
	/**初始化下载属性
	 * @param context 上下文对象
	 */
	public void init(Activity context, boolean isShowDialog) {
		this.mContext = context;
		this.isShowDialog = isShowDialog;
		// 1.创建Builder
		FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);

		// 2.配置Builder
		builder.configDownloadTaskSize(3);// 配置下载的任务数为3
		builder.configRetryDownloadTimes(5);// 配置失败时尝试重试的次数
		builder.configDebugMode(true);// 开启调式模式
		builder.configConnectTimeout(25000);// 配置连接网络超时时间为25s

		// 3.使用配置文件初始化FileDownloader
		FileDownloadConfiguration configuration = builder.build();
		// The library configuration is global and static. startDownLoad calls init only while
		// FileDownloader.isInit() is false, so a later call with different settings does not
		// reapply them.
		FileDownloader.init(configuration);
	}
	
	/**
	 * 注册监听对象
	 */
	public void registerListener() {
		// Both listeners are instance fields, so unRegisterListener can remove exactly these
		// objects later.
		FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
		FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);
	}
	
	/**
	 * Called lazily, from the prepared callback or from the no-network case. The non-null receiver
	 * field is what stops a second registration.
	 */
	private void registerReceive() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		receiver = new NetworkConnectChangedReceiver();
		mContext.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * 解除监听
	 */
	public void unRegisterListener() {
		// Does nothing unless the library was initialized. pauseAll pauses every task, not only
		// mUrl. Setting receiver back to null lets registerReceive run again on a later download.
		boolean init = FileDownloader.isInit();
		if (init) {
			FileDownloader.pauseAll();
			FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
			FileDownloader.unregisterDownloadFileChangeListener(mOnDownloadFileChangeListener);
			if (receiver != null) {
				mContext.unregisterReceiver(receiver);
				receiver = null;
			}
		}
			
	}
	
	/**
	 * Every download event passes through these callbacks, which update the dialog, the flags and
	 * the receiver.
	 */
	OnSimpleFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {

		@Override
		public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
			Log.i("test", "正在重试下载");
		}

		@Override
		public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
			Log.i("test", "等待下载");
		}

		@Override
		public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
			Log.i("test", "准备中");
		}

		@Override
		public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
			Log.i("test", "已准备好");
			long fileSizeLong = downloadFileInfo.getFileSizeLong();
			Log.i("test", "fileSizeLong:" + fileSizeLong);
			// The dialog maximum is in KB. For example, a 157286400-byte file gives a max of
			// 153600. isDownLoading is cleared here only when the dialog is shown.
			if (isShowDialog) {
				isDownLoading = false;
				// 设置下载进度的最大值, in KB so that a package over 2 GB still fits an int
				if (alertDialog != null) {
					alertDialog.setMax((int) (fileSizeLong / 1024));
				}
			}
			
			// The receiver is registered once the download is prepared, so network switches during
			// the transfer are seen.
			if (receiver == null) {
				Log.i("test", "注册网络切换的广播");
				registerReceive();
			}
		}

		@Override
		public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
			// While this is true, the receiver does not call start again when Wi-Fi reconnects.
			isDownLoading = true;
			Log.i("test", "正在下载");
			Log.i("test", "downloadSpeed:" + downloadSpeed);
			Log.i("test", "remainingTime:" + remainingTime);
			long sizeLong = downloadFileInfo.getDownloadedSizeLong();
			long fileSize = downloadFileInfo.getFileSizeLong();
			NumberFormat nt = NumberFormat.getPercentInstance();
			nt.setMinimumFractionDigits(2);
			// Example: 52428800 of 104857600 bytes gives 0.5, which the percent format with two
			// fraction digits prints as 50.00%. The progress becomes 51200, in the same KB unit as
			// the max.
			float f = (float) sizeLong / (float) fileSize;

			Log.i("test", "sizeLong:" + sizeLong);
			Log.i("test", "fileSize:" + fileSize);
			if (isShowDialog) {
				if (alertDialog != null) {
					boolean showing = alertDialog.isShowing();
					Log.i("test", "已经下载showing:" + showing);
					alertDialog.setProgress((int) (sizeLong / 1024));
					Log.i("test", "已经下载:" + nt.format(f));
					alertDialog.setText("下载中... " + nt.format(f));
				}
			}
		}

		@Override
		public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
			Log.i("test", "下载已被暂停");
			isDownLoading = false;
			if (isShowDialog) {
				if (alertDialog != null) {
					// Only a pause set up by NetChangeDialog shows the paused text. Any other
					// pause, including one from PauseDownLoad, shows the restart text and arms
					// exitGame.
					if (isFromPause) {
						isFromPause = false;
						alertDialog.setText("暂停下载");
					} else {
						alertDialog.setText("下载终止，请重启游戏");
						exitGame();
					}
				}
			}
		}

		@Override
		public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
			Log.i("test", "下载完成");
			isDownLoading = false;
			String filePath = downloadFileInfo.getFilePath();
			String packageName = mContext.getPackageName();
			String authorities = packageName + ".fileprovider";
			Log.i("test", "filePath:" + filePath);
			Log.i("test", "authorities:" + authorities);
			
			
			long downLoadSizeLong = downloadFileInfo.getDownloadedSizeLong();
			long fileSizeLong = downloadFileInfo.getFileSizeLong();
			Log.i("test", "downLoadSizeLong:" + downLoadSizeLong);
			Log.i("test", "fileSizeLong:" + fileSizeLong);
			
			// Completion is checked by comparing the length on disk with the size the library
			// reports. On a mismatch the file is deleted and mUrl restarted, so the status
			// callbacks run again.
			File file = new File(downloadFileInfo.getFilePath());
			long length = file.length();
			Log.i("test", "length:" + length);
			if (length != fileSizeLong) {
				Log.i("test", "下载的文件没有全部下载完成");
				boolean delete = file.delete();
				Log.i("test", "删除未下载完成的文件,重新下载:" + delete);
				FileDownloader.reStart(mUrl);
			} else {
				Log.i("test", "下载完成，取消注册监听");
				// On a full download, the listeners and receiver are detached before the install
				// starts.
				unRegisterListener();
				SubmitExtraDataUtil.submitOrSaveData(12);
				//安装应用
				InstallUtils.changeApkFileMode(file);
				InstallUtils.installAPK(mContext, filePath, authorities, new InstallUtils.InstallCallBack() {
					
					@Override
					public void onSuccess() {
						Log.i("test", "正在安装");
						SubmitExtraDataUtil.submitOrSaveData(16);
						if (isShowDialog) {
							if (alertDialog != null) {
								// After a successful hand-off, the back key in the dialog closes
								// the app.
								exitGame();
								alertDialog.setText("请重启游戏，进行安装");
							}
						}
						
					}
					
					@Override
					public void onFail(Exception e) {
						Log.i("test", "安装失败：" + e.getMessage());
						e.printStackTrace();
						SubmitExtraDataUtil.submitOrSaveData(18);
						if (isShowDialog) {
							if (alertDialog != null) {
								// If the install fails, the dialog shows a folder path built from
								// the package name so the package can be installed by hand.
								alertDialog.setText("请到Android/data/" + mContext.getPackageName() + "/files/yxsdk 目录下，找到游戏包安装");
							}
						}
					}
				});
				
			}
		}
		
	
		// Requires alertDialog to be non-null, and both callers check that first. Back then
		// releases the SDK, finishes the activity and ends the process with System.exit(0). Every
		// other key returns false and is not consumed.
		private void exitGame() {
			// 设置返回监听，返回时关闭游戏
			alertDialog.setCancelable(true);
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						YXSDK.getInstance().release();
						mContext.finish();
						System.exit(0);
						flag = true;
					}
					return flag;
				}
			});
			
		}
		

		@Override
		public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
			Log.i("test", "下载失败");
			isDownLoading = false;
			// The default message carries the raw fail type. The known types below replace it, and
			// any other type keeps the default.
			String failType = failReason.getType();
			String failUrl = failReason.getUrl();
			String message = "下载失败，请关闭游戏后再次下载：" + failType;
			SubmitExtraDataUtil.submitOrSaveData(14);
			if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
				Log.i("test", "url错误");
				message = "下载链接错误:" + failType;
			} else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
				Log.i("test", "本地存储空间不足");
				message = "存储空间不足:" + failType;
			} else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
				Log.i("test", "无法访问网络");
				message = "请检查网络，重启下载：" + failType;
			} else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
				Log.i("test", "连接超时：" + failType);
				message = "连接超时";
			} else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST.equals(failType)) {
				Log.i("test", "TYPE_HTTP_FILE_NOT_EXIST");
				message = "TYPE_HTTP_FILE_NOT_EXIST：" + failType;
			} else {
				Log.i("test", "更多错误");
			}
			
			// These details are read only for logging.
			Throwable failCause = failReason.getCause();
			String failMsg = failReason.getMessage();
			int lineNumber = failReason.getStackTrace()[0].getLineNumber(); 
			String method = failReason.getStackTrace()[0].getMethodName();
			String className = failReason.getStackTrace()[0].getClassName();
			String failReasonName = failReason.getClass().getName();
			
			Log.i("test", "failMsg:" + failMsg);
			Log.i("test", "failType:" + failType);
			Log.i("test", "failUrl:" + failUrl);
			Log.i("test", "failCause:" + failCause);
			Log.i("test", "lineNumber:" + lineNumber);
			Log.i("test", "method:" + method);
			Log.i("test", "className:" + className);
			Log.i("test", "failReasonName:" + failReasonName);

			// With the dialog off, the message is shown as a Toast instead.
			if (isShowDialog) {
				if (alertDialog != null) {
					alertDialog.setText(message);
				}
			} else {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 下载文件变化监听对象
	 */
	OnDownloadFileChangeListener mOnDownloadFileChangeListener = new OnDownloadFileChangeListener() {

		// All three change callbacks are empty. The listener is registered and unregistered only
		// alongside the status listener.
		@Override
		public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {

		}

		@Override
		public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, OnDownloadFileChangeListener.Type type) {
		}

		@Override
		public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
		}
	};

	/**
	 * Uses the stored mContext, so an earlier init or the two-argument overload must have set it.
	 * Unlike the overload, it skips the network check and only re-shows an existing dialog, never
	 * creating one.
	 */
	public void startDownLoad(String url) {
		this.mUrl = url;
		Log.i("test", "下载连接:" + url);
		boolean init = FileDownloader.isInit();
		if (!init) {
			init(mContext);
			registerListener();
		}
		FileDownloader.start(url);
		if (isShowDialog) {
			if (alertDialog != null) {
				alertDialog.show();
			}
		}
		
	}
	
	/**
	 * Replaces the stored context and URL, so every later callback uses this activity.
	 */
	public void startDownLoad(Activity mContext, String url) {
		this.mContext = mContext;
		this.mUrl = url;
		Log.i("test", "下载连接:" + url);
		boolean init = FileDownloader.isInit();
		if (!init) {
			Log.i("test", "初始化下载，注册监听init:" + init);
			init(mContext);
			registerListener();
		}
		if (isShowDialog) {
			if (alertDialog == null) {
				// The first call builds the dialog, and later calls only show it again.
				showDilalog();
			} else {
				alertDialog.show();
			}
			
		}
		String networkState = NetworkUtil.getNetworkState(mContext);
		// The string from NetworkUtil chooses the path. Each path, including the unknown one,
		// submits 10.
		switch (networkState) {
		case "WIFI":
			FileDownloader.start(url);
			SubmitExtraDataUtil.submitOrSaveData(10);
			// The return and the break at the end of the other cases both leave the method, so
			// they act the same.
			return;
		case "No_Network":
			if (isShowDialog && alertDialog != null) {
				alertDialog.setText("请检查网络");
			}
			// With no network, nothing is started. The connectivity branch of the receiver starts
			// mUrl once a connection arrives.
			if (receiver == null) {
				registerReceive();
			}
			SubmitExtraDataUtil.submitOrSaveData(10);
			return;
		case "2G":  case "3G": case "4G": case "Mobie":
			// On mobile data the download starts only if the user already accepted. Otherwise the
			// prompt pauses all tasks and asks.
			if (isOk) {
				FileDownloader.start(mUrl);
			} else {
				NetChangeDialog();
			}
			SubmitExtraDataUtil.submitOrSaveData(10);
			break;
		// For an unrecognized network string, no download is started.
		default:
			SubmitExtraDataUtil.submitOrSaveData(10);
			break;
		}
	}
	
	/**
	 * The style and title are looked up by resource name through UniR. Touching outside does
	 * nothing and the back key is consumed, so the dialog cannot be dismissed by the user.
	 */
	private void showDilalog() {
		Log.i("test", "showDilalog");
		alertDialog = new DownLoadDialog(mContext, UniR.getStyleId(mContext, "MyDialog"));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setTitle(mContext.getResources().getString(UniR.getStringId(mContext, "app_name")));
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					flag = true;
				}
				return flag;
			}
		});
		alertDialog.show();
	}
	/**
	 * 暂停下载
	 * @param url
	 */
	public void PauseDownLoad(String url) {
		// The paused callback sees isFromPause as false for this pause, so it shows the restart
		// text and arms the back-key exit.
		FileDownloader.pause(url);
	}
	
	/**
	 * 删除文件
	 * @param url
	 */
	public void delete(String url) {
		Log.i("test", "删除文件：" + url);
		// The delete callbacks only log, so the caller gets no result back.
		FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {

			@Override
			public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
				Log.i("test", "删除文件成功：");
			}

			@Override
			public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
				Log.i("test", "删除文件准备中：");
			}

			@Override
			public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, OnDeleteDownloadFileListener.DeleteDownloadFileFailReason failReason) {
				Log.i("test", "删除文件失败：");
			}
		});
	}

	public class NetworkConnectChangedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Wi-Fi being switched on or off is only logged, and every case just breaks.
			if ("android.net.wifi.WIFI_STATE_CHANGED".equals( intent.getAction())) {
	            //这个监听wifi的打开与关闭，与wifi的连接无关
	            int wifiState = intent.getIntExtra("wifi_state", 0);
	            Log.e("test", "wifiState:" + wifiState);
	            switch (wifiState) {
	            case WifiManager.WIFI_STATE_DISABLED:
	                break;
	            case WifiManager.WIFI_STATE_ENABLING:
	                break;
	            case WifiManager.WIFI_STATE_ENABLED:
	                break;
	            case WifiManager.WIFI_STATE_UNKNOWN:
	                break;
	            default:
	                break;
	            }
	        }
	        //这个监听wifi的连接状态即是否连上了一个有效无线路由
	        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
	            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	            if (null != parcelableExtra) {
	                //获取联网状态的NetWorkInfo对象
	                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
	                //获取的State对象则代表着连接成功与否等状态
	                NetworkInfo.State state = networkInfo.getState();
	                //判断网络是否已经连接
	                boolean isConnected = state == NetworkInfo.State.CONNECTED;
	                Log.e("test", "isConnected:" + isConnected);

	            }
	        }

	        //这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
	        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
	        	//获取联网状态的NetworkInfo对象
	        	NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(

	        	ConnectivityManager.EXTRA_NETWORK_INFO);

	        	if (info != null) {

	        	//如果当前的网络连接成功并且网络连接可用
	        	if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
	        		if (info.getType() == ConnectivityManager.TYPE_WIFI) {

	        		Log.i("test", "wifi连接上");
	        		// Restarts mUrl when Wi-Fi connects, unless a download is already running.
	        		// mUrl must already be set by a start call.
	        		if (!isDownLoading) {
	        			FileDownloader.start(mUrl);
					}

	        		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

	        		Log.i("test", "移动网络连接上");
	        		// Follows the same mobile-data rule as startDownLoad: start if already
	        		// accepted, otherwise ask.
	        		if (isOk) {
	        			FileDownloader.start(mUrl);
					} else {
						NetChangeDialog();
					}

	        		}
	        	} else {
	        		// Disconnects are only logged, and a running task is not paused here.
	        		if (info.getType() == ConnectivityManager.TYPE_WIFI) {

	        		Log.i("test", "wifi断开");

	        		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

	        		Log.i("test", "移动网络断开");

	        		}
	        	}

	        	}
	        }
		
		}
		
	}
	
	/** 是否来自暂停 */
	private boolean isFromPause = false;
	
	/**
	 * 网络改变时的Dialog
	 */
	private void NetChangeDialog() {
		// The flag is set before pauseAll so the resulting paused callback shows the pause text
		// instead of arming the exit.
		isFromPause = true;
		FileDownloader.pauseAll();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
		.setMessage("您的网络为数据流量，是否继续下载")
		.setNegativeButton("稍后下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Choosing later detaches everything, releases the SDK and ends the process.
				unRegisterListener();
				YXSDK.getInstance().release();
				mContext.finish(); 
				System.exit(0);
			}
		}).setPositiveButton("继续下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the flag and setting isOk means later mobile connections start without
				// another prompt.
				isFromPause = false;
				isOk = true;
				FileDownloader.start(mUrl);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// The back key is consumed, so only the two buttons close this prompt.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					flag = true;
				}
				return flag;
			}
		});
		dialog.show();
		
	}
	
	/**
	 * A static method that does not touch the instance state. A new file is created in the given
	 * folder under the given name and started, an existing one is simply started, and a failure is
	 * ignored.
	 */
	public static void detect(String url, final String newFileDir, final String newFileName) {
		//检测URL对应的文件变化，对文件变化进行监听
		FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
		    @Override
		    public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
		    	FileDownloader.createAndStart(url, newFileDir, newFileName);
		    }

		    @Override
		    public void onDetectUrlFileExist(String url) {
		    	FileDownloader.start(url);
		    }

		    @Override
		    public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason failReason) {

		    }
		});
	}
	
}
