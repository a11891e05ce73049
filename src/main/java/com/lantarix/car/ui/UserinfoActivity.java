/*
 * Settings and profile screen. It shows either a login prompt or the signed-in user's avatar and
 * name, and routes taps to login, favourites, about, update check, cache clearing, sharing and
 * logout. showUser re-reads the stored login on create, on every resume and after logout, so the
 * panels always match UserInfo. The activity also acts as a share-platform listener: it turns
 * user-info results into messages for its own handler, and handleMessage refreshes the view on
 * login success or failure.
 */
package com.lantarix.car.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lantarix.car.R;
import com.lantarix.car.Welcome;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.tool.ImageLoader;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.tool.UserItem;
import com.lantarix.car.update.UpdateManager;
import com.lantarix.car.widget.CircleImageView;
import com.lantarix.car.widget.SwitchButton;

import java.util.HashMap;

public class UserinfoActivity  extends Activity implements View.OnClickListener,PlatformActionListener, Handler.Callback{
	private SwitchButton switchbutton;
	public TextView quitbut;
	private TextView uname;
	public LinearLayout userlayout;
	public RelativeLayout loginlayout;
	public UserItem user;
	private Context context;
	private Handler handler;
	private int logintype;
	private CircleImageView user_icon;
	private ProgressDialog dialog;
	private Platform platform;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		// Created here on the UI thread with this activity as Callback, so posted messages reach
		// handleMessage on the UI thread.
		handler=new Handler(this);
		this.context=this;
		findViewById(R.id.cleardata).setOnClickListener(this);
		findViewById(R.id.recommend).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.collect).setOnClickListener(this);
		findViewById(R.id.abuotus).setOnClickListener(this);
		switchbutton=(SwitchButton) findViewById(R.id.tuisong_switch);
		// The switch starts from the stored push preference; onClick writes any change back.
		switchbutton.setChecked(UserInfo.getPush(context));
		switchbutton.setOnClickListener(this);
		quitbut=(TextView) findViewById(R.id.quit);
		quitbut.setOnClickListener(this);
		userlayout=(LinearLayout) findViewById(R.id.userinfo);
		loginlayout=(RelativeLayout) findViewById(R.id.userlogin);
		user_icon=(CircleImageView) findViewById(R.id.user_icon);
		uname=(TextView) findViewById(R.id.uname);
		findViewById(R.id.login_but).setOnClickListener(this);
		findViewById(R.id.go_back).setOnClickListener(this);
		// Runs last because it needs every view looked up above.
		showUser();
	}
	 @Override
	 protected void onResume() {
		 // Re-reading on each resume shows a login done in LoginActivity as soon as the user
		 // returns.
		 showUser();
		super.onResume();
	 } 
	 /**
	  * A null login record means signed out: only the login panel shows and the quit button is
	  * hidden. Otherwise the user's icon URL is used when non-null and non-empty, else
	  * Config.USER_ICON_URL. Relies on the static Welcome.imageloader having been set.
	  */
	 public void showUser(){
		 user=UserInfo.getlogininfo(context);
		 if(user!=null){
			 loginlayout.setVisibility(View.GONE);
			 userlayout.setVisibility(View.VISIBLE);
			 if(user.getUicon()!=null&&!user.getUicon().equals("")){
				 Welcome.imageloader.DisplayImage(user.getUicon(), user_icon);
			 }else{
				 Welcome.imageloader.DisplayImage(Config.USER_ICON_URL, user_icon);
			 }
			 uname.setText(user.getUname());
			 quitbut.setVisibility(View.VISIBLE);
		 }else{
			 loginlayout.setVisibility(View.VISIBLE);
			 userlayout.setVisibility(View.GONE);
			 quitbut.setVisibility(View.GONE);
		 }
	 }
	 public void showDialog(){
	    	// Confirming wipes stored user info, the image cache and the WebView databases in that
	    	// order; cancelling only closes the dialog.
	    	new AlertDialog.Builder(this)
			.setTitle("是否清除缓存？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					UserInfo.clear(UserinfoActivity.this);
					ImageLoader loader=new ImageLoader(UserinfoActivity.this);
					loader.clearCache();
					//网页缓存
				    delWebData(UserinfoActivity.this);
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {									
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	 //网页缓存删除		 
	 public void delWebData(Context context){
			// Removes the WebView databases by name and empties NewsListActivity's static
			// collectId collection, which is null-checked because it may not exist yet.
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			if (NewsListActivity.collectId!=null) {
				NewsListActivity.collectId.clear();
			}			
		}

	public void oneKeyShare(){
		// The SDK is initialised before OnekeyShare is built and shown.
		ShareSDK.initSDK(this);	
		OnekeyShare oks = new OnekeyShare();
		String showTitle ="";
		String shareTxt="";
		String title=this.getString(R.string.share_app_name);
		String url=Config.SHARE_APP_URL;
		String imgUrl=Config.SHARE_IMAGE;
		String summary=getString(R.string.share_app_summary);
		if(!TextUtils.isEmpty(title)){
				// A 20-character app name becomes its first 15 characters plus "..."; a name of 15
				// or fewer is kept; an empty name leaves the title "".
				if(title.length() > 15){
					showTitle = title.substring(0, 15) +"...";
				}else{
					showTitle = title;
				}
		}
		oks.setTitleUrl(url);  //标题的超链接
		oks.setTitle(showTitle);  //标题
        oks.setUrl(url);   //网友点进链接后，可以看到分享的详细内容的url
		// An empty or null summary falls back to the full, untruncated title as the share text.
		if(summary==null||summary.equals("")){
			summary=title;
		}
		shareTxt+=summary;
        oks.setText(shareTxt);      //分享文本
        oks.setImageUrl(imgUrl);  //网络图片的url
        oks.setCallback(new PlatformActionListener() {	
			public void onError(Platform platform, int action, Throwable t) {
			}
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			}
			public void onCancel(Platform platform, int action) {
			}
		});
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				platform.getName();
				//通过getSortId，可以获得当前所选中的九宫格
				platform.getSortId();
			}});
		oks.show(UserinfoActivity.this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.login_but:
			Intent intent=new Intent(context,LoginActivity.class);
			// Runs as a separate activity; onResume refreshes the panels when it returns.
			startActivityForResult(intent, 1);
			break;
		case R.id.collect:
			 intent=new Intent(context,CollectActivity.class);
			startActivity(intent);
			break;
		case R.id.cleardata:
			showDialog();
			break;
		case R.id.recommend:
			oneKeyShare();
			break;
		case R.id.abuotus:
			intent=new Intent(context,AboutusActivity.class);
			startActivity(intent);
			break;
		case R.id.update:
			// Any exception from the update check is only printed, so the screen stays open.
			try {
				UpdateManager manager = new UpdateManager(this,1);
	            manager.checkUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;
		case R.id.tuisong_switch:
			// Saves whatever checked state the switch reports after the tap.
			UserInfo.setPush(context, switchbutton.isChecked());
			break;
		case R.id.quit:
			// With the stored login cleared, showUser reads null and switches back to the login
			// panel.
			UserInfo.clearlogininfo(context);
			showUser();
		default:
			break;
		}
	}
	 /**
	  * Only user-info results are forwarded, posted as what Config.MSG_AUTH_COMPLETE with the
	  * platform name and the response map, so any UI work happens on the handler's thread.
	  */
	 public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (action == Platform.ACTION_USER_INFOR) {
				Message msg=new Message();
				msg.what=Config.MSG_AUTH_COMPLETE;
				msg.obj=new Object[]{platform.getName(),res};
				handler.sendMessage(msg);
			}
		}
		 
		/**
		 * Only user-info failures notify the handler, but the platform's stored account is removed
		 * after any failed action.
		 */
		public void onError(Platform platform, int action, Throwable t) {
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(Config.MSG_AUTH_ERROR);
			}
			platform.removeAccount();
			t.printStackTrace();
		}

	 
		public void onCancel(Platform platform, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(Config.MSG_AUTH_CANCEL);
			}
		}
	
	 
		/**
		 * SUCCESS and FAILURE dismiss the progress dialog if one exists, then refresh the panels
		 * or show a failure toast. Other what values are ignored here, and returning false lets
		 * the Handler's own handling run too.
		 */
		public boolean handleMessage(Message m) {
			switch (m.what) {	
			case Config.SUCCESS:// 登陆成功
				if(dialog!=null){
					dialog.dismiss();
				}
				showUser();
				break;
			case Config.FAILURE:// 登陆失败
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(context, R.string.login_failure,
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
}
