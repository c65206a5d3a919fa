/*
 * Hosts the app's web pages in a WebView and connects them to native features. setContent installs
 * two handlers, builds the WebView in init and loads the start address through loadurl. loadurl
 * checks connectivity and shows a loading dialog; it sends phone, mail, map and sms links to other
 * apps, opens the QR scanner or camera for the ev123: schemes, and loads anything else in the
 * WebView. Results come back through onActivityResult: a picked file goes to the page's file
 * input, a scanned code is loaded only if it matches an allowed prefix, and a photo is compressed
 * and passed to the "action.doUpFile" action. The page's JavaScript reaches location, stored login
 * and document opening through the "android" bridge.
 */
package com.ev123.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cyvilia.R;
import com.ev123.map.Location;
import com.ev123.util.BaseSP;
import com.ev123.util.DialogUtil;
import com.ev123.util.FileUtils;
import com.ev123.util.SharePreferenceUtils;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import xt.crm.mobi.c.base.BaseActivity;
import xt.crm.mobi.o.util.FileUtil;
import xt.crm.mobi.o.util.WifiUtil;

public class EV123Activity extends BaseActivity {
	

	@Override
	protected void setContent() {
		// get ctrler
		super.setContent();
		// load UI form
		setContentView(R.layout.web);		
		// This uses ctrler, so it must come after super.setContent().
		bSP = new BaseSP(ctrler);		
		//广播版本检测
        Intent versionCheck = new Intent("com.ev123.broadcast.VersionCheckReceiver");
        sendBroadcast(versionCheck);  
		// handle message and action communicate
		ctrler.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only JSONObject payloads are handled. Each one is first shown raw in a toast.
				if (msg.obj instanceof JSONObject) {
					JSONObject obj = (JSONObject) msg.obj;				 	
					Toast.makeText(EV123Activity.this, obj.toString(), Toast.LENGTH_LONG).show();
					try {
						// If "name" or "result" is missing, getString throws and the catch below
						// swallows it, so only the toast appears. "result" is itself a JSON
						// string. Example:
						// {"name":"upfile","result":"{\"res\":1,\"url\":\"...\"}"} loads that url
						// into wv.
						if(obj.getString("name").equals("upfile")){
							String result = obj.getString("result");
							if(new JSONObject(result).length()>0){
								if(new JSONObject(result).getInt("res")==1){
									String url = new JSONObject(result).getString("url");
									wv.loadUrl(url);
								}							
							}						
						}				
					} catch (JSONException e) {
						e.printStackTrace();
					}  	 
				}				
			}
			
			
		};
		// apply page logic
		handler = new Handler(){		
			public void handleMessage(Message msg){	
				// 0 shows the loading dialog and 1 dismisses it. loadurl and the chrome client
				// send these codes from other threads.
				switch(msg.what){
				case 0:
					//加载提示
					if (pd!=null&&pd.isShowing()){
						// While a dialog is showing, a repeated 0 creates neither a second dialog
						// nor another timer.
						break;
					}
					pd = DialogUtil.showDialog(EV123Activity.this);	
					// This is a fallback that closes the dialog after 10000 ms even if progress
					// never reaches 100. TimerTask runs on the timer's own thread, so it posts
					// message 1 back through handler instead of touching the dialog directly.
					Timer timer = new Timer();
					TimerTask task = new TimerTask()
					{
				       @Override
				       public void run() {
				    	   handler.obtainMessage(1).sendToTarget();
				      }
					};	
					timer.schedule(task, 10000);
				break;
				case 1:
					//加载完成
					if (pd!=null) pd.dismiss();
				break;
				}
				super.handleMessage(msg);
			}
		};		
		// init must run before loadurl because it assigns wv, which loadurl and the handlers use.
		init();	
		Bundle extras = getIntent().getExtras();
		// WelcomeActivity passes an empty "imgurl" for a normal start. A non-empty value becomes
		// the start address, cancels notification id 1 and sets quitOnBack so that back closes the
		// activity instead of stepping through history.
		if(extras.getString("imgurl").length()>0){
			//判断是否是点击消息窗口进来的
			url = extras.getString("imgurl");
			 NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
			 manager.cancel(1); 
			 quitOnBack=true;
		 }		
		// apply page data
		if (url.length()==0) url = ctrler.getSystemProperty("URL");
		// The "URL" system property is used only when no start address came with the intent.
		loadurl(wv, url);
	}
	
	
	//初始化
	public void init(){
		// Settings on this WebView must be applied before the first loadurl.
		wv = findViewById(R.id.webView);		

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true); 

		// The WebView database is stored in the app's private "database" directory.
		String databasePath = wv.getContext().getDir("database",Context.MODE_PRIVATE).getPath();
		wv.getSettings().setDatabasePath(databasePath);		 
		//取消滚动条
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上	
			
	    wv.setWebChromeClient(new myWebChromeClient());	    		
		wv.setWebViewClient(new WebViewClient(){
            @Override           
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows goes through loadurl, so the connectivity check and
                // special schemes apply. Returning true stops the WebView from loading the address
                // on its own.
                loadurl(view,url);
                    return true;                
              }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	// The page host recorded here is what getLocalInfo compares before it returns
            	// credentials. The field is volatile because bridge calls run on a different
            	// thread from the WebView callbacks.
            	pageUrl = url;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	// Any load error brings up the no-network dialog, whatever the actual cause.
            	noInternet(view);
            	super.onReceivedError(view, errorCode, description, failingUrl);
            }
		});
	    //注册一个对象，供js调用	
	    wv.addJavascriptInterface(new WebAppInterface(this), "android");			
	}
	
	//载入一个URL，先找是联网
	public void loadurl(final WebView view, final String url) {
		Log.i("--->url", url);
		// Only an "ok" result from WifiUtil.HttpTest loads anything. Every other result shows the
		// no-network dialog.
		String state = WifiUtil.HttpTest(this);
		if(state.equals("ok")){
			// The background thread shows the dialog first. Each special branch sends 1 at once
			// because no page will finish loading to close it. Example: "tel:123" opens the dialer
			// through ACTION_VIEW.
			new Thread(){
				public void run() {
					handler.sendEmptyMessage(0);
					if(url.startsWith("mailto:")||url.startsWith("geo:")||url.startsWith("tel:")||url.startsWith("sms:")){
						handler.sendEmptyMessage(1);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}else if (url.startsWith("ev123:qrcode")) {
						handler.sendEmptyMessage(1);
						Intent intent = new Intent(EV123Activity.this,
								CaptureActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
					}else if (url.startsWith("ev123:camera")) {
						handler.sendEmptyMessage(1);
						openCamera();
					}
					else{
						// WebView methods must run on the UI thread, so the normal load is posted
						// there.
						runOnUiThread(new Runnable() {
							public void run() {
								view.loadUrl(url);
							}
						});
					}
		             
				}
			}.start();             
		}else{
			noInternet(view);
		}
	}
	/////////////////摄像头返回--图片压缩上传处理

	String imagePaths = Environment.getExternalStorageDirectory()+ File.separator + "ev123/temp"+ File.separator+"new.jpg";
	String compressPath = Environment.getExternalStorageDirectory()+ File.separator + "ev123/temp";
	Uri cameraUri;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	/**
	 * The capture is always written to the fixed path imagePaths. An existing file is deleted, or
	 * the missing parent directories are created. Because EXTRA_OUTPUT is set, the photo arrives
	 * in that file rather than in the result intent, and afterOpenCamera reads it from there.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			vFile.delete();
		}
		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}
	
	//没有网络提示
	public void noInternet(final WebView view){
		// The confirm button only closes the dialog. Retry reloads the WebView's current address,
		// or the activity's start address if the WebView has none yet.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);  
		ad.setTitle("提示").setMessage("没有检测到网络连接!");  
		ad.setPositiveButton("确定",  new DialogInterface.OnClickListener()  
		   {                
		       @Override  
		       public void onClick(DialogInterface dialog, int i)  
		          {                    
		       }  
		          }).setNegativeButton("重试", new DialogInterface.OnClickListener() {  
		         @Override  
		         public void onClick(DialogInterface dialog, int which) {  
		        	 //调用保存在webview里的
		        	 if(view.getUrl()!=null){
		        		 loadurl(view, view.getUrl());
		        	 }else{
		        		 loadurl(view, url);
		        	 }	          	           
		     }     
		  
		}).show();		
	}
	
	
	 //点击返回上一页面而不是退出浏览器	 
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  		 
		 // Back is intercepted only while the WebView has history. Otherwise the default handling
		 // leads to onBackPressed and its double-press exit.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {   
			Log.i("####goback", wv.getUrl());
			String currentUrl = wv.getUrl();
			String baseUrl = ctrler.getSystemProperty("URL");
			// On the home page, the login pages or the fixed login addresses below, back closes
			// the activity instead of returning to an earlier page.
			if(currentUrl.equals(baseUrl+"/mx/#!/c=home&a=index")){
				quit();
			}else if(currentUrl.equals(baseUrl+"/mx/#!/c=login&a=index")){
				quit();
			}
			else if(currentUrl.equals(baseUrl+"/mx/")){
				quit();
			}else if (currentUrl.equals("https://www.vendor.example/mx/login.xt")){
				quit();
			}else if(currentUrl.equals("http://www.vendor.example/mx/#!/c=login&a=index&logout=1")){
				quit();
			}else if(quitOnBack){
				quit();
			}else if(wv.canGoBack()){
				try {				
					// If going back throws, the activity finishes instead.
					wv.goBack();
				} catch (Exception e) { 	 
					e.printStackTrace();
					this.finish();
				} 
			}else{
				quit();
			}					
	        // Returning true consumes the key, so onBackPressed is not called for it.
	        return true;   
	     }   
		 return super.onKeyDown(keyCode, event);   		
	 } 


	
	/**
	 * 退出事件
	 */
	private void quit(){		   
        // The WebView is destroyed before finish so it stops loading and running scripts.
        if (wv != null) {
            wv.destroy();
        } 
		this.finish();
	}    	 
	 /**
	  * Static, so the double-press flag is shared by all instances of this activity.
	  */
	 private static Boolean isExit = false;  	  	 
	 @Override	 

	 

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

	// Dispatch uses the request codes FILE_SELECTED, REQUEST_CODE and REQ_CAMERA.
	if (requestCode == FILE_SELECTED) {

	if (null == mUploadMessage)

	return;

	// A cancelled or empty pick still delivers null, which completes the page's pending file
	// request.
	Uri result = intent == null || resultCode != EV123Activity.RESULT_OK ? null

	: intent.getData();

	mUploadMessage.onReceiveValue(result);

	// The callback is cleared so each chooser request is answered only once.
	mUploadMessage = null;

	} 
	else if(requestCode == REQUEST_CODE){
		if(intent!=null){
			// The "" + prefix turns a missing extra into the text "null". Appending "/" lets a
			// code that is a bare host without a trailing slash still match an allowed prefix.
			// Codes matching none of the three prefixes are rejected with a toast.
			String qrCode = "" + intent.getStringExtra("qrCode");
			if (wv != null) {
				if((qrCode+"/").startsWith("http://app.customer-a.example/")||(qrCode+"/").startsWith("http://oa.customer-b.example/")||(qrCode+"/").startsWith("http://admin.customer-c.example/")){
					Toast.makeText(this, "正在加载信息", Toast.LENGTH_LONG).show();
					wv.loadUrl(qrCode);
				}else{
					Toast.makeText(this, "二维码无效", Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}else if(requestCode == REQ_CAMERA){
		Log.i("##debug","onActivityResult拍照结束返回");		
		// Only a successful capture is compressed and uploaded.
		if (resultCode == RESULT_OK) afterOpenCamera();	

	}
	super.onActivityResult(requestCode, resultCode, intent);

	}
	

	/**
	 * Makes sure the compression directory and compress.jpg exist, and compresses the captured
	 * photo into compress.jpg. The file path is then handed to "action.doUpFile". JSON messages
	 * named "upfile" are the ones ctrler.handler turns into a page load.
	 */
	private void afterOpenCamera() { 
		Log.i("##debug","afterOpenCamera");
	  File f = new File(imagePaths);
	  //压缩文件目录
	  if(!FileUtil.isExistDir(compressPath)){FileUtil.createDirs(compressPath);}	  
	  //压缩文件 名称
	  String filep = compressPath+"/compress.jpg";
	  if(!com.ev123.util.FileUtil.isExistFile(filep)){com.ev123.util.FileUtil.createFile(filep);}
	  File newFile=FileUtils.compressFile(imagePaths,filep); 
	  newFile.mkdirs();
	  ctrler.doAction("action.doUpFile",filep);	  
	 }

	//把图片加入相册
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Page JavaScript calls these methods as window.android.
	 */
	public class WebAppInterface {
	        Context mContext;

	        /** Instantiate the interface and set the context */
	        WebAppInterface(Context c) {
	            mContext = c;
	        }
	        
	        /** 获取定位 */
	        public void getMapPosition(final String au) {
	        	// au is carried in the listener and passed back to the page together with the
	        	// coordinates once a fix arrives.
	        	mLocation = new Location(EV123Activity.this, new MyLocationListener(au));
	    		mLocation.startLocationClient();	        	
	        }
	        
	        /** 储存用户的登录信息  */
	        public void setLocalInfo(String oaUserId,String passWord) {	        	
	        	SharePreferenceUtils.putString(EV123Activity.this, "userName", oaUserId);
	        	SharePreferenceUtils.putString(EV123Activity.this, "passCode", passWord);
	        }

	        /** 获取用户信息，只给门户网站的页面 */
	        public String getLocalInfo() {   
	        	// Credentials are returned only when the current page's host equals the host of
	        	// the "URL" property. Otherwise the result is "," (two empty fields). Example:
	        	// stored "u1" and "p1" give "u1,p1".
	        	if (!Uri.parse(ctrler.getSystemProperty("URL")).getHost().equals(Uri.parse(pageUrl).getHost())) return ",";
	        	String userName = SharePreferenceUtils.getString(EV123Activity.this, "userName");
	        	String password = SharePreferenceUtils.getString(EV123Activity.this, "passCode");
	            return userName+","+password;
	        }

	        /** 清除保存的登录信息  */
	        public void exit() {
        		SharePreferenceUtils.putString(EV123Activity.this, "userName", "");
	        	SharePreferenceUtils.putString(EV123Activity.this, "passCode", "");
	        	// Besides clearing the stored login, this makes the next back press close the
	        	// activity.
	        	quitOnBack = true;
	        }
	        /** 
	         * 打开文件
	         */
	        public void openDoc(String url) {
				// Hands the address to whatever app handles ACTION_VIEW for it.
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
		        startActivity(intent);
	        }	        
   }	
	

	protected class myWebChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int progress) {
	
			// A fully loaded page closes the loading dialog, which cancels the 10-second
			// fallback's effect.
			if (progress == 100) {
				
				handler.sendEmptyMessage(1);
	
			}
	
			super.onProgressChanged(view, progress);
			
	
		}
	
		/**
		 * These three overloads match the signatures that different WebView releases call for a
		 * file input. Each one stores the callback and opens a chooser for any type under
		 * FILE_SELECTED.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
	
			// A new request replaces any callback still waiting in mUploadMessage.
			mUploadMessage = uploadMsg;
	
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	
			i.addCategory(Intent.CATEGORY_OPENABLE);
	
			i.setType("*/*");
	
			startActivityForResult(Intent.createChooser(i, "请选择"), EV123Activity.FILE_SELECTED);
	
		}
	
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	
			mUploadMessage = uploadMsg;
	
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	
			i.addCategory(Intent.CATEGORY_OPENABLE);
	
			i.setType("*/*");
	
			startActivityForResult(Intent.createChooser(i, "请选择"), EV123Activity.FILE_SELECTED);
	
		}
	
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	
			mUploadMessage = uploadMsg;
	
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	
			i.addCategory(Intent.CATEGORY_OPENABLE);
	
			i.setType("*/*");
				
	
			startActivityForResult(Intent.createChooser(i, "请选择"), EV123Activity.FILE_SELECTED);
	
		}
	
	}
	
	//百度地图
	private class MyLocationListener implements BDLocationListener {
		String au;
		public MyLocationListener(String au) {
			this.au = au;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
		
			// The position is formatted as "latitude,longitude", for example "31.2,121.5".
			String position = "" + location.getLatitude() + ","
			+ location.getLongitude();
			
			// Calls the page's qddk function with the request's au value and the position.
			wv.loadUrl("javascript:qddk('"+au+"','"+position+"')");
			
			// The client is stopped after the first fix, so each getMapPosition call answers the
			// page once.
			mLocation.stopLocationClient();
		}
	}		
	/**
	 * Reached only when onKeyDown did not consume back, meaning the WebView has no history.
	 */
	@Override
	public void onBackPressed() {
		exitBy2Click(); // 调用双击退出函数
	}

	/**
	 * The first press sets isExit, shows a toast and schedules a reset after 1000 ms. A second
	 * press inside that second destroys the WebView and ends the process with System.exit(0).
	 */
	private void exitBy2Click() {
		Timer tExit = null;

		if (isExit == false) {

			isExit = true; // 准备退出

			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

			tExit = new Timer();

			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 1000); // 如果1秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			quit();
			System.exit(0);
		}

	}
			
	/**
	 * These codes differ from REQ_CAMERA (2), so onActivityResult can tell the scanner (104) and
	 * the file chooser (4) apart.
	 */
	private static final int REQUEST_CODE = 104;
	static final int FILE_SELECTED = 4;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * This is the loading-dialog handler, separate from ctrler.handler, which handles action
	 * results.
	 */
	Handler handler;
	/**
	 * Holds the page's pending file-input callback; null when no request is open.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	Location mLocation;
	BaseSP bSP;
	WebView wv;
	
	AlertDialog pd;
	
	boolean quitOnBack = false;
	/**
	 * The start address, which is also the retry fallback in noInternet.
	 */
	String url = "";
	volatile String pageUrl = "";
}
