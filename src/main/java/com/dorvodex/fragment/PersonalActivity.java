/*
 * Shows the user's personal page: a header image plus outgoing (qu) and incoming (lai) call images
 * read from paths stored in App, and tappable views that open the download, comment and
 * CaiNixihuanActivity screens. An empty stored path means nothing is set. In that case the view
 * keeps its layout image, and a tap on a call image sends the user to MainActivity's tab "ONE"
 * instead of a preview. The header image is redrawn in onActivityResult after
 * PersonalTopDiyActivity returns. The call images are redrawn by the inner receiver, which is
 * registered in onCreate for action and unregistered in onDestroy.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.weimeishijie.R;

import me.dorvodex.activity.MainActivity;
import me.dorvodex.activity.PreviewActivity;
import me.dorvodex.app.App;

public class PersonalActivity extends Activity implements View.OnClickListener {
    private ImageView personal_top_diy;
    private ImageView lai_imageview;
    private ImageView qu_imageview;

    // 注册接收广播
    PhoneImageBrocastReveiver receiver;
    // 发广播的Action
    public static final String action = "com.dorvodex.phone";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal);
        personal_top_diy = (ImageView) this.findViewById(R.id.personal_top_diy);
        lai_imageview = (ImageView) this.findViewById(R.id.personal_lai);
        lai_imageview.setOnClickListener(this);
        qu_imageview = (ImageView) this.findViewById(R.id.personal_qu);
        qu_imageview.setOnClickListener(this);
        personal_top_diy.setOnClickListener(this);
        if (!App.getPersonalImagePath().equals("")) {
            ImageLoader.getInstance().displayImage("file://" + App.getPersonalImagePath(), personal_top_diy);
        }
        if (!App.getLaidianImagePath().equals("")) {
            ImageLoader.getInstance().displayImage("file://" + App.getLaidianImagePath(), lai_imageview);
        }
        if (!App.getqudianImagePath().equals("")) {
            ImageLoader.getInstance().displayImage("file://" + App.getqudianImagePath(), qu_imageview);
        }
        // onReceive writes to qu_imageview and lai_imageview, so registration comes after they are
        // bound; broadcasts arrive only while this activity is between onCreate and onDestroy.
        receiver = new PhoneImageBrocastReveiver();
        IntentFilter filter = new IntentFilter(action);
        registerReceiver(receiver, filter);
        findViewById(R.id.personal_download).setOnClickListener(this);
        findViewById(R.id.personal_comment).setOnClickListener(this);
        findViewById(R.id.personal_cainixihuan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 进入选择个人头图的界面
        case R.id.personal_top_diy:
            Intent intent = new Intent(this, PersonalTopDiyActivity.class);
            // Request code 0 is not checked on return; onActivityResult reloads the header image
            // for any result.
            startActivityForResult(intent, 0);
            break;
        // 如果已设置去电图片则预览，否则跳到首页去选图
        case R.id.personal_qu:
            if (!App.getqudianImagePath().equals("")) {
                intent = new Intent(this, PreviewQuActivity.class);
                startActivity(intent);
            } else {
                // Uses MainActivity's static tab host and first radio button to switch to the tab
                // tagged "ONE", where an image can be chosen.
                MainActivity.mHost.setCurrentTabByTag("ONE");
                MainActivity.firstCheck.setChecked(true);
            }
            break;
        // 如果已设置来电图片则预览，否则跳到首页去选图
        case R.id.personal_lai:
            if (!App.getLaidianImagePath().equals("")) {
                intent = new Intent(this, PreviewActivity.class);
                startActivity(intent);
            } else {
                MainActivity.mHost.setCurrentTabByTag("ONE");
                MainActivity.firstCheck.setChecked(true);
            }
            break;
        // 进入下载的界面
        case R.id.personal_download:
            // A null list and an empty list both count as no downloads and show a toast.
            if (SaveImageInfo.getAll() == null || (SaveImageInfo.getAll()).size() < 1) {
                Toast.makeText(this, "赶快去下载图片", Toast.LENGTH_LONG).show();
            } else {
                intent = new Intent(this, MyDownLoadActivity.class);
                startActivity(intent);
            }
            break;
        // 进入评论图片的界面
        case R.id.personal_comment:
            // Same rule as downloads: a null or empty comment list shows a toast instead of
            // opening MyCommentActivity.
            if (CommentImageInfo.getAll() == null || (CommentImageInfo.getAll()).size() < 1) {
                Toast.makeText(this, "赶快去评论一下吧", Toast.LENGTH_LONG).show();
            } else {
                intent = new Intent(this, MyCommentActivity.class);
                startActivity(intent);
            }
            break;
        // 进入猜你喜欢的界面
        case R.id.personal_cainixihuan:
            intent = new Intent(this, CaiNixihuanActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's own key handling and reports
        // every key as unhandled here.
        return false;
    }

    /**
     * 选择个人头图之后刷新显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including a cancelled picker; the path is decoded straight into a
        // bitmap instead of going through ImageLoader.
        if (!App.getPersonalImagePath().equals("")) {
            personal_top_diy.setImageBitmap(BitmapFactory.decodeFile(App.getPersonalImagePath()));
        }
    }

    /**
     * 收到广播后刷新去电（type 0）或来电（type 1）图片
     */
    public class PhoneImageBrocastReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getInt returns 0 when "type" is missing, so a broadcast with extras
                    // but no type refreshes the outgoing image; values other than 0 and 1 change
                    // nothing.
                    int type = bundle.getInt("type");
                    if (type == 0) {
                        if (!App.getqudianImagePath().equals("")) {
                            qu_imageview.setImageBitmap(BitmapFactory.decodeFile(App.getqudianImagePath()));
                        }
                    } else if (type == 1) {
                        if (!App.getLaidianImagePath().equals("")) {
                            lai_imageview.setImageBitmap(BitmapFactory.decodeFile(App.getLaidianImagePath()));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }
}
