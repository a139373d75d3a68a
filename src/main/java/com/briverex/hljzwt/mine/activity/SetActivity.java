/*
 * Settings screen with three actions: clearing the app's cache directory, opening the about screen
 * and logging out. Its own onClick dispatches on the view id, and the logout button is shown only
 * when U.isLogin() reports a logged-in user.
 */
package com.briverex.hljzwt.mine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.util.U;

import java.io.File;

public class SetActivity extends Activity implements View.OnClickListener{
	 private Intent in;
	 private RelativeLayout relaClearCacheSet;
	 private RelativeLayout relaAboutSet;
	 private Button bt_blue_exit;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_set);
			initview();
		}

		private void initview() {
			relaClearCacheSet = (RelativeLayout) findViewById(R.id.relaClearCacheSet);//清除缓存set
			relaClearCacheSet.setOnClickListener(this);
			relaAboutSet = (RelativeLayout) findViewById(R.id.relaAboutSet);//关于 set
			relaAboutSet.setOnClickListener(this);
			bt_blue_exit = (Button)findViewById(R.id.bt_blue);//退出登录
			bt_blue_exit.setText("退出");
			bt_blue_exit.setOnClickListener(this);
			// Hides the exit button for users who are not logged in, so the logout branch can only
			// be reached while logged in.
			if (!U.isLogin()) {
				bt_blue_exit.setVisibility(View.GONE);
			} else {
				bt_blue_exit.setVisibility(View.VISIBLE);
			}

		}
		@Override
		public void onClick(View v) {
	 switch (v.getId()) {
	 case R.id.relaClearCacheSet: //清除缓存
		 // Deletes only the entries directly inside the cache directory. File.delete fails on a
		 // non-empty subdirectory, and the success toast is shown whatever each delete returns.
		 for (File file : getCacheDir().listFiles()) {
			 file.delete();
		 }
		 U.toast(this, "清除成功");
		 break;
	 case R.id.relaAboutSet: //关于
		 startActivity(new Intent(this, AboutActivity.class));
		break;
	 case R.id.bt_blue: //退出登录
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("确定退出登录?");
		 builder.setTitle("提示信息");
		 //设置按钮
		 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 // Logout wipes every key in the userInfo preferences with a synchronous commit,
				 // resets U.login_state to 0, then opens LoginActivity and finishes this screen.
				 SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
				 SharedPreferences.Editor ed = sp.edit();
				 ed.clear();
				 ed.commit();
				 U.login_state = 0;//登陆状态的重置
				 in=new Intent();
				 in.setClass(SetActivity.this, LoginActivity.class);
				 startActivity(in);
				 finish();
			 }
		 });
		 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		 });
		 builder.create().show();
		 break;
       default:
		break;
    }
	}
		public void back(View v) {
			finish();
		}

}
