/*
 * Checks a web service for a newer version code on a background thread and, if it is above the
 * installed versionCode, offers an update. On acceptance it downloads the APK to external storage
 * with a percent progress bar, then checks the package name and signing certificates before
 * opening the system installer. Background threads reach the UI only through two Handlers: handler
 * carries percent progress (below 100 updates the bar, 100 or more closes it), and updateHandler
 * carries steps (10 offer, 20 install, 30 already current). progressDialog is shared state: it is
 * created in the accept click, shown by downloadFile and cancelled by both handlers.
 */
package com.bradatro.myf.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bradatro.myf.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @描述:    更新软件工具类.
 */

public class UpdateAppUtil {
	private Context context;
	private KsoapUtil ksoapUtil = new KsoapUtil();
	private String returnWebServiceXml;
	
	private int appVersionCode=0, serverVersionCode=0;
	private String serverVersionName="", serverUpdateContent="";
	
	//下载进度
	private ProgressDialog progressDialog;

	public UpdateAppUtil(Context context){
		this.context=context;
	}
	
	/*
	 * 检查是否有新的版本
	 */
	public void updateApp(String fromFlag){
		// The web-service call and package lookup block, so they run on a new thread; this try
		// only covers starting the thread, not failures inside run.
		try {
			new Thread(){
				public void run(){
					boolean updateFlag = checkUpdateFlag();
					if(updateFlag){
						updateHandler.sendEmptyMessage(10);
					}else{
						// With "TaxMain" no "already latest" toast is sent; any other flag,
						// including null, reports message 30.
						if(!"TaxMain".equals(fromFlag)){
							updateHandler.sendEmptyMessage(30);
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//得到最新的软件版本
	private int getSeverVersionCode() {
		ArrayList arrayList = new ArrayList<>();
		// Calls "getTjsatVersionCode" with an empty parameter list and keeps the raw reply in
		// returnWebServiceXml.
		returnWebServiceXml=ksoapUtil.getWebServiceXml("getTjsatVersionCode", arrayList);
		Map<String, String> serverCodeMap = ksoapUtil.parseResultXml(returnWebServiceXml);
		// On a null or empty map the fields keep their previous values, so on a first call
		// serverVersionCode stays 0 and no update is offered.
		if(serverCodeMap!= null && !serverCodeMap.isEmpty()){
			serverVersionCode = Integer.parseInt(serverCodeMap.get("app_versionCode"));
			serverVersionName = serverCodeMap.get("app_versionName");
			serverUpdateContent = serverCodeMap.get("app_content");
		}
		return serverVersionCode;
	}

	//检查更新
	private boolean checkUpdateFlag() {
		boolean updateFlag=false;
		serverVersionCode = getSeverVersionCode();
		try {
			// Compared with the installed versionCode of the fixed package name: server 12 against
			// installed 11 gives true, while equal codes give false.
			appVersionCode = context.getPackageManager().getPackageInfo("com.bradatro.myf.activity", 0).versionCode;	
			if (serverVersionCode > appVersionCode) {
				updateFlag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, updateFlag stays false and no dialog appears.
			e.printStackTrace();
		}
		return updateFlag;
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A value of 100 or more means the whole file has arrived, so the bar is closed rather
			// than updated.
			if(msg.what>=100){
				progressDialog.cancel();
			}else{
				progressDialog.setProgress(msg.what);
			}
		};
	};
	
	private Handler updateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==10){
				String tipMsg = context.getResources().getText(R.string.update_app_tipmsg).toString();
				//提示下载对话框
				Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage(tipMsg)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {           			
          					public void onClick(DialogInterface dialoginterface, int i) {           				
              						//开始下载
              						progressDialog = new ProgressDialog(context);
              						progressDialog.setTitle("正在下载");
              						progressDialog.setMessage("请耐心等待...");
              						progressDialog.setCancelable(false);
              						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	
              						// The second path is a directory under external storage;
              						// downloadFile writes TjsatClient.apk inside it, matching the
              						// path used for message 20.
              						downloadFile("http://update.example/HtWebServiceCenter/TjsatClient.apk",progressDialog,"/TjsatClient/download");
          					}           			
					})
					.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {           			
          					// Declining only dismisses the dialog; nothing is stored, so the next
          					// check asks again.
          					public void onClick(DialogInterface dialoginterface, int i) {           				
          					}           			
					})
					.create();
				dialog.show();
			}
			
			// Sent by the download thread only after the file is written and closed.
			if(msg.what==20){
				update("/TjsatClient/download/TjsatClient.apk");
			}
			
			if(msg.what==30){
				Toast.makeText(context, "当前已是最新版本", 2000).show();
			}
		};
	};
	
	/*
	 * 下载文件
	 */
	public void downloadFile(final String url,final ProgressDialog progressDialog,final String filePath){
		// The dialog is shown only when one is passed.
		if(progressDialog!=null){
			progressDialog.show();
		}
		new Thread(){
			public void run(){
				HttpClient client=new DefaultHttpClient();
				HttpGet get=new HttpGet(url);
				try {
					HttpResponse response=client.execute(get);
					HttpEntity entity=response.getEntity();
					long fileLength=entity.getContentLength();
					InputStream is=entity.getContent();
					FileOutputStream fos=null;
					if(is!=null){
						File pathFile=new File(Environment.getExternalStorageDirectory(),filePath);
						if(!pathFile.exists()){
							// mkdirs also creates any missing parent directories.
							pathFile.mkdirs();
						}
						File file=new File(Environment.getExternalStorageDirectory(),filePath+"/TjsatClient.apk");
						// Opening the stream replaces any earlier download of the same name.
						fos=new FileOutputStream(file);
						//每次读取长度为1k
						byte[] b=new byte[1*1024];
						int ch=-1;
						//总共读取长度
						int len=0;
						while((ch=is.read(b))!=-1){
							fos.write(b, 0, ch);
							len+=ch;
							// Percent is bytes read times 100 divided by the content length, in
							// long arithmetic so len*100 cannot overflow int: 524288 bytes of
							// 2097152 gives 25.
							handler.sendEmptyMessage((int) (len*100L/fileLength));
						}
						fos.flush();
						if(fos!=null){
							fos.close();
						}
						
						if(is!=null){
							is.close();
						}
						
						// Sent only after both streams are closed, so the installer step sees the
						// complete file.
						updateHandler.sendEmptyMessage(20);
					}
				} catch (Exception e) {
					// Errors are only logged; message 20 is not sent, so no install follows.
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/*
	 * 更新APK
	 */
	private void update(String filePath) {
         progressDialog.cancel();
         
         // Resolved under external storage, the same base downloadFile writes to.
         File apkFile = new File(Environment.getExternalStorageDirectory(),filePath);
         // An archive that fails the check is deleted and the installer is not opened.
         if (!hasInstalledAppSignatures(apkFile)) {
             apkFile.delete();
             Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
             return;
         }
         
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
         // NEW_TASK lets the installer start even when context is not an Activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
	}
	
	/*
	 * 校验安装包与当前应用的包名及签名一致
	 */
	private boolean hasInstalledAppSignatures(File apkFile) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Fails when the archive cannot be parsed, carries no signatures, or declares a
			// different package name.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !"com.bradatro.myf.activity".equals(archiveInfo.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo("com.bradatro.myf.activity", PackageManager.GET_SIGNATURES).signatures;
			if (installed == null || installed.length == 0) {
				return false;
			}
			// Set comparison ignores order and collapses duplicates; the archive passes only if it
			// has exactly the installed app's certificates, no more and no fewer.
			return new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
