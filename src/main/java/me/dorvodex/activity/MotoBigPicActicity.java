/*
 * Shows a full-screen, swipeable set of large pictures that belong to one image key, and lets the
 * user like, comment on, save, share or set the current picture as wallpaper or call-screen image.
 * onCreate reads the key and counters from the launching Intent, wires the buttons and radial
 * menu, and calls getImagesURL, which fills bigpics and builds the pager adapter. onPageSelected
 * keeps bigimageURL on the current page, and every picture action goes through loadImageAndApply
 * with a type code from 1 to 5. Near the end of the set, random recommendations are fetched so
 * that the last page can offer two more keys, and picking one reloads the pager for that key. The
 * like count, comments posted here and menu counters go back to the caller as result extras when
 * the screen closes.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobstat.StatService;
import com.capricorn.RayMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.database.orm.LaiPhoneDisplayInfo;
import com.dorvodex.database.orm.QuPhoneDisplayInfo;
import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.weimeishijie.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dorvodex.adapter.MotoBigPicPagerAdapter;
import me.dorvodex.app.App;
import me.dorvodex.app.Util;
import me.dorvodex.bean.ImageInfo;
import me.dorvodex.http.NetworkUtils;
import me.dorvodex.view.HackyViewPager;
import me.dorvodex.view.PopupHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the listener for its own animations, the call-screen choice dialog, page changes and
 * most clicks, so each callback below branches on which view, button or state fired it.
 */
public class MotoBigPicActicity extends Activity implements Animation.AnimationListener, DialogInterface.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private HackyViewPager viewPager;
    /**
     * Large-image URLs shown by the pager, in server order; getImagesURL only appends, so callers
     * that change the key empty it first.
     */
    private ArrayList<String> bigpics;
    private MotoBigPicPagerAdapter pictureAdapter;
    private ProgressBar progress;
    private Button back;
    private Button save;
    private Button wraper;
    private Button share;
    private ViewGroup bottomGroup;
    private TextView zan;
    private TextView comment;
    private TextView detail;
    private TextView zan_one;
    private Animation animation;
    private TextView to_comment;
    /**
     * Small-image key of the picture set; static, so one value is shared by every instance of this
     * activity and a new instance overwrites it.
     */
    private static String word;
    /**
     * Like count passed in by the caller; it seeds the text of the like button, which from then on
     * holds the count.
     */
    private int zan_number = 0;
    /**
     * Number of comments posted from this screen only, sent back as the commentnumber extra.
     */
    private int commentNumber;
    /**
     * Total comment count shown on the comment button; it starts from the Intent and rises with
     * each posted comment.
     */
    private int real_commentNumber;
    private int page = 1;
    /**
     * Index of the page now selected, updated in onPageSelected.
     */
    private int position = 0;
    private ViewGroup topGroup;

    /**
     * Holds the bitmap from the most recent loadImageAndApply callback.
     */
    private Bitmap savebitmap = null;

    private Drawable drawable;
    /**
     * 是否点赞
     */
    private boolean iszan = false;

    /**
     * 异步加载图片
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ViewGroup motoDetail;
    private String name;
    private String sanwei;
    private String city;
    public static final String zanNumber = "zan";
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String COMMENTNUMBER = "commentnumber";
    public static final String SANWEI = "sanwei";
    public static final String CITY = "city";

    /**
     * Order matters: the index of each drawable is the case number the radial menu click handler
     * switches on.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.arc_setting_call, R.drawable.arc_livepaper,
            R.drawable.arc_down_loadingl, R.drawable.arc_comment, R.drawable.arc_back};
    private static final String[] item_title = {"电话墙", "下载", "评论", "壁纸", "返回"};
    /**
     * URL of the picture on the current page, used by every picture action; it is the first URL
     * until a page is selected.
     */
    private String bigimageURL;
    /**
     * Index of this picture in the calling list, returned unchanged in the result so the caller
     * can update that row.
     */
    private int itemPosition = 0;
    /**
     * Prefix joined with word to form the image id sent with likes and comments and the URL passed
     * to the comment list.
     */
    private static final String HOST = "http://images.example/thumbnail/";
    /**
     * Never added to the layout; it exists only as the display target ImageLoader needs to hand a
     * loaded bitmap to a listener.
     */
    private ImageView imageView;
    private ViewGroup recommendGroup;
    Dialog dialog;
    EditText comment_input;
    /**
     * Two random recommendations for the last page; click handlers and onPageScrolled read indexes
     * 0 and 1.
     */
    List<ImageInfo> recommendInfos = new ArrayList<ImageInfo>();
    private ImageView recommend_imageview01;
    private ImageView recommend_imageview02;
    private Animation tobottom;

    // 统计
    private int settingWallNumber = 0;

    private int settingphone = 0;

    /**
     * Interstitial ad; it is loaded here and reloaded after each dismissal so a new one is ready.
     */
    InterstitialAd interAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bigpics = new ArrayList<String>();
        // initData runs before any view lookups because the counters it reads seed the texts set
        // below.
        initData();
        tobottom = AnimationUtils.loadAnimation(MotoBigPicActicity.this, R.anim.grow_from_top);

        imageView = new ImageView(this);

        setContentView(R.layout.category_viewpager);

        viewPager = (HackyViewPager) findViewById(R.id.category_viewpager_vp);
        viewPager.setOnPageChangeListener(this);

        progress = (ProgressBar) findViewById(R.id.category_viewpager_progress);

        back = (Button) findViewById(R.id.category_viewpager_back);
        back.setOnClickListener(this);

        save = (Button) findViewById(R.id.category_viewpager_save);
        save.setOnClickListener(this);

        findViewById(R.id.category_viewpager_wraper).setOnClickListener(this);
        findViewById(R.id.category_viewpager_share).setOnClickListener(this);

        topGroup = (ViewGroup) findViewById(R.id.category_top);

        bottomGroup = (ViewGroup) findViewById(R.id.category_viewpager_bottom);

        findViewById(R.id.category_viewpager_back01).setOnClickListener(this);

        zan = (TextView) findViewById(R.id.category_viewpager_zan);
        zan.setOnClickListener(this);
        // The like button text is the live count; the like handler parses it back to an integer,
        // so it must stay a plain number.
        zan.setText(String.valueOf(zan_number));

        comment = (TextView) findViewById(R.id.category_viewpager_comment);
        comment.setOnClickListener(this);

        detail = (TextView) findViewById(R.id.category_viewpager_more);
        detail.setOnClickListener(this);

        zan_one = (TextView) findViewById(R.id.category_viewpager_zan_one);
        animation = AnimationUtils.loadAnimation(this, R.anim.zan_an);
        animation.setAnimationListener(this);

        to_comment = (TextView) findViewById(R.id.category_viewpager_tocomment);
        to_comment.setText(String.valueOf(real_commentNumber));
        to_comment.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
        viewPager.setOnClickListener(this);

        // ray menu
        RayMenu rayMenu = (RayMenu) findViewById(R.id.ray_menu);

        // Each menu item captures its own index in a final copy, since the loop variable cannot be
        // used inside the anonymous listener.
        final int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(ITEM_DRAWABLES[i]);
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            // 统计
                            BeautyShowAPI.updateNumber(word, "settingphone");
                            settingphone++;
                            AlertDialog.Builder builder = new AlertDialog.Builder(MotoBigPicActicity.this);
                            builder.setTitle("请选择模式");
                            builder.setMessage("  去电墙，在打电话时展示；来电墙，在接电话时展示。");
                            builder.setPositiveButton("来电墙", MotoBigPicActicity.this);
                            builder.setNegativeButton("去电墙", MotoBigPicActicity.this);
                            builder.show();
                            break;
                        // Index 1 shows the livepaper icon and runs type 1, setting the wallpaper;
                        // the server counter and local counter are bumped as soon as it is tapped,
                        // whether or not the load succeeds.
                        case 1:
                            // 统计
                            loadImageAndApply(1);
                            BeautyShowAPI.updateNumber(word, "settingwall");
                            settingWallNumber++;
                            break;
                        case 2:
                            loadImageAndApply(2);
                            break;
                        case 3:
                            showCommentDialog();
                            break;
                        case 4:
                            finish();
                        default:
                            break;
                    }
                }
            });
        }

        recommendGroup = (ViewGroup) findViewById(R.id.category_recommend);
        recommend_imageview01 = (ImageView) findViewById(R.id.recommend_image01);
        recommend_imageview02 = (ImageView) findViewById(R.id.recommend_image02);

        drawable = getResources().getDrawable(R.drawable.empty_photo);
        // Shows the placeholder while loading and on failure, caches in memory and on disk, and
        // decodes as RGB_565 at two bytes per pixel, half the memory of ARGB_8888.
        defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageOnFail(drawable).cacheOnDisc(true)
                .cacheInMemory(true).displayer(new FadeInBitmapDisplayer(50)).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Switches the screen to the first recommended picture set: the key is replaced, old URLs
        // and recommendations are cleared, the panel is hidden and getImagesURL builds a new
        // adapter for the new key.
        recommend_imageview01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                word = recommendInfos.get(0).getImageSmallUrl();
                bigpics.removeAll(bigpics);
                recommendGroup.setVisibility(View.GONE);
                recommendInfos.removeAll(recommendInfos);
                getImagesURL();
            }
        });

        // Same as the first recommendation, using the second entry.
        recommend_imageview02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                word = recommendInfos.get(1).getImageSmallUrl();
                bigpics.removeAll(bigpics);
                recommendGroup.setVisibility(View.GONE);
                recommendInfos.removeAll(recommendInfos);
                getImagesURL();
            }
        });

        // 获取图片url链接
        getImagesURL();

        // 插屏广告
        interAd = new InterstitialAd(this);

        interAd.setListener(new InterstitialAdListener() {

            @Override
            public void onAdReady() {
                Log.i("InterstitialAd", "onAdReady");
                // 广告已经下载完成
            }

            @Override
            public void onAdPresent() {
                Log.i("InterstitialAd", "onAdPresent");
                // 广告刚刚展示
            }

            @Override
            public void onAdFailed(String reason) {
                Log.i("InterstitialAd", "onAdFailed");
                // 广告请求失败
            }

            @Override
            public void onAdDismissed() {
                // 广告消失
                Log.i("InterstitialAd", "onAdDismissed");
                // Reloads so the next interstitial is ready after the one just closed.
                interAd.loadAd();
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                Log.i("InterstitialAd", "onAdClick");
                // 广告点击
            }
        });
        interAd.loadAd();
    }

    /**
     * 从 Intent 读取图片信息
     */
    public void initData() {
        // Creates pictureUrls, a list the other methods in this class never read or fill.
        pictureUrls = new ArrayList<String>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras read: url (image key), zan, commentnumber, position, name, sanwei and city;
        // getExtras must return a bundle or this line throws.
        word = bundle.getString("url");
        zan_number = bundle.getInt(zanNumber);
        real_commentNumber = bundle.getInt(COMMENTNUMBER);
        itemPosition = bundle.getInt(POSITION);
        name = bundle.getString(NAME);
        sanwei = bundle.getString(SANWEI);
        city = bundle.getString(CITY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics service pairs onResume and onPause calls to time each visit of this
        // screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Posts the current key as imageSmallUrl and, on a JSON array reply, appends each string to
     * bigpics, points bigimageURL at the first, hides the spinner and sets a new adapter so the
     * pager starts again from page 0.
     */
    private void getImagesURL() {
        progress.setVisibility(View.VISIBLE);
        RequestParams param = new RequestParams();
        param.add("imageSmallUrl", word);
        BeautyShowAPI.getBigPics(param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONArray json) {
                super.onSuccess(statusCode, json);
                if (json != null) {
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            // An element that cannot be read as a string is logged and skipped, so
                            // the list may be shorter than the reply.
                            bigpics.add(json.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With an empty array bigimageURL keeps its old value, and loadImageAndApply
                    // refuses to run because bigpics is empty.
                    if (bigpics != null && bigpics.size() > 0)
                        bigimageURL = bigpics.get(0);
                    progress.setVisibility(View.GONE);
                    // The top bar is passed to the adapter; what it does with it is decided inside
                    // MotoBigPicPagerAdapter.
                    pictureAdapter = new MotoBigPicPagerAdapter(MotoBigPicActicity.this, bigpics, topGroup);
                    viewPager.setAdapter(pictureAdapter);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * isfirstscroll and pageChangeCount are the scroll state read by onPageScrolled and the
     * page-change counter.
     */
    boolean isfirstscroll = false;
    int pageChangeCount = 0;

    /**
     * 页面滚屏状态变化
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 页面滚屏时
     */
    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
        // The log uses the old generic argument names for page, fraction offset and pixel offset.
        Log.d("MotoBigPic", "arg0:" + pagePosition + ",arg1:" + positionOffset + ",arg2:" + positionOffsetPixels);
        // The panel shows only on the last page at rest (offset 0). The first such callback just
        // arms isfirstscroll, and every later one, once two recommendations have arrived, shows the
        // panel and restarts the drop-in animation. The flag ends up true again after each
        // showing. With an empty list, size() - 1 is -1, so the panel never shows.
        if (pagePosition == bigpics.size() - 1 && positionOffsetPixels == 0) {
            if (isfirstscroll && recommendInfos.size() > 1) {
                recommendGroup.setVisibility(View.VISIBLE);
                isfirstscroll = false;
                recommendGroup.setAnimation(tobottom);
                tobottom.start();
            }
            isfirstscroll = true;
        }

    }

    /**
     * 页面切换后
     */
    @Override
    public void onPageSelected(int position) {
        // Stored so the current index is known outside the pager callback.
        this.position = position;

        // pageChangeCount counts every page change on this screen.
        pageChangeCount++;
        if (bigpics != null) {
            // Keeps bigimageURL on the selected page so save, share, wallpaper and call-screen act
            // on what is on screen.
            bigimageURL = bigpics.get(position);
        }

        // 统计
        StatService.onEvent(this, "5", "换页", 1);

        // 推荐,获取图片URL
        if (position == bigpics.size() - 2) {
            BeautyShowAPI.getRandomImageInfo(new ImageInfoAsyncHttpResponse() {

                @Override
                public void onSuccess(List<ImageInfo> infos) {
                    // Replaces any older recommendations; the two display calls then expect at
                    // least two entries in the reply.
                    recommendInfos.removeAll(recommendInfos);
                    recommendInfos.addAll(infos);
                    imageLoader.displayImage(HOST + infos.get(0).getImageSmallUrl(), recommend_imageview01, defaultOptions);
                    imageLoader.displayImage(HOST + infos.get(1).getImageSmallUrl(), recommend_imageview02, defaultOptions);
                }

                @Override
                public void onFailed(String info) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // One listener serves the activity buttons, the detail popup buttons and the comment
        // dialog buttons, told apart by view id.
        switch (v.getId()) {
            // 返回
            case R.id.category_viewpager_back:
                finish();
                break;
            // 设置壁纸
            case R.id.category_viewpager_wraper:
                // Type 1 is wallpaper, 3 is share and 2 is save; each also sends its own
                // statistics event.
                loadImageAndApply(1);

                // 统计
                StatService.onEvent(this, "2", "设置壁纸", 1);
                break;
            // 分享
            case R.id.category_viewpager_share:
                loadImageAndApply(3);

                // 统计
                StatService.onEvent(this, "3", "分享", 1);
                break;
            // 保存
            case R.id.category_viewpager_save:
                loadImageAndApply(2);

                // 统计
                StatService.onEvent(this, "1", "保存", 1);
                break;
            // 查看评论
            case R.id.category_viewpager_tocomment:
                // With no comments yet there is nothing to list, so the input dialog opens instead
                // of the comment list.
                if (real_commentNumber == 0) {
                    Toast.makeText(this, "还没人评论，来抢第一个沙发吧~", Toast.LENGTH_LONG).show();
                    showCommentDialog();
                    return;
                }
                Intent tointent = new Intent(this, CommentContentActivity.class);
                // The comment list is keyed by the full image id, the same value sent as imageid
                // when liking or commenting.
                tointent.putExtra("url", HOST + word);
                startActivity(tointent);
                break;
            case R.id.category_viewpager_back01:
                // Unlike the back-key path, this result carries no settingWallNumber or
                // settingphone extras.
                Intent intent = new Intent();
                intent.putExtra("position", itemPosition);
                intent.putExtra("number", zan.getText().toString());
                intent.putExtra("commentnumber", commentNumber);
                // The updated values travel in the extras.
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            // 喜欢
            case R.id.category_viewpager_zan:
                if (!iszan) {
                    // Sends like=1 for the full image id; the plain response handler takes no
                    // action on the reply, so the count shown rises even if the request fails.
                    RequestParams param = new RequestParams();
                    param.add("imageid", HOST + word);
                    param.add("like", "1");
                    NetworkUtils.setZan(param, new AsyncHttpResponseHandler());
                    String shownCount = ((TextView) v).getText().toString();
                    Log.d("MotoBigPic", "NUMBER:" + shownCount);
                    ((TextView) v).setText(String.valueOf(new Integer(shownCount) + 1));
                    Drawable drawable = getResources().getDrawable(R.drawable.comment_clicked);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its own minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) v).setCompoundDrawables(drawable, null, null, null);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.red));

                    zan_one.setVisibility(View.VISIBLE);
                    // Plays the +1 overlay; onAnimationEnd hides it again when the animation
                    // finishes.
                    zan_one.startAnimation(animation);
                    iszan = true;
                } else {
                    Toast.makeText(MotoBigPicActicity.this, "您已经喜欢了，流连忘返了吧，亲?", Toast.LENGTH_LONG).show();
                }
                break;
            // 评论
            case R.id.category_viewpager_comment:
                showCommentDialog();
                break;
            // 显示图片信息
            case R.id.category_viewpager_more:
                // Builds a popup with the name, measurements and city from the Intent, and routes
                // its buttons back into this onClick.
                PopupWindow window = PopupHelper.newBasicPopupWindow(this);
                View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moto_detail,
                        null);

                motoDetail = (ViewGroup) popupView.findViewById(R.id.moto_detial_gv);
                ((TextView) popupView.findViewById(R.id.detail_name)).setText("姓名：" + name);
                ((TextView) popupView.findViewById(R.id.detail_sanwei)).setText("三围：" + sanwei);
                ((TextView) popupView.findViewById(R.id.detail_city)).setText("城市：" + city);

                // detail_downlod and detail_wall are handled below as save and wallpaper;
                // detail_collection has no case and ends in default.
                popupView.findViewById(R.id.detail_downlod).setOnClickListener(MotoBigPicActicity.this);
                popupView.findViewById(R.id.detail_collection).setOnClickListener(MotoBigPicActicity.this);
                popupView.findViewById(R.id.detail_wall).setOnClickListener(MotoBigPicActicity.this);

                window.setContentView(popupView);

                getWindowManager().getDefaultDisplay().getHeight();
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                // The popup is placed next to the tapped view through PopupHelper with zero
                // offsets.
                PopupHelper.showLikeQuickAction(window, popupView, v, getWindowManager(), 0, 0);
                break;

            case R.id.dialog_comment_close:
                // These two ids belong to the comment dialog from showCommentDialog, which must
                // have run so that dialog and comment_input are set.
                dialog.cancel();
                break;
            case R.id.dialog_comment_ok:
                sendComment();
                break;
            case R.id.detail_downlod:
                loadImageAndApply(2);
                break;
            case R.id.detail_wall:
                loadImageAndApply(1);
                break;
            default:
                break;
        }

    }

    /**
     * Posts the typed comment for the current image id; on success it closes the dialog, raises
     * both comment counters and keeps a local copy of the current picture with the comment text.
     */
    private void sendComment() {
        // An empty input only shows a toast and leaves the dialog open; whitespace-only text is
        // sent.
        if (comment_input.getText().toString().equals("")) {
            Toast.makeText(MotoBigPicActicity.this, "请输入评论内容", Toast.LENGTH_LONG).show();
        } else {
            final String commentContentString = comment_input.getText().toString();
            RequestParams paramsContent = new RequestParams();
            paramsContent.add("imageid", HOST + word);
            paramsContent.add("commentcontent", commentContentString);
            NetworkUtils.setCommentContent(paramsContent, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    Toast.makeText(MotoBigPicActicity.this, "评论成功", Toast.LENGTH_LONG).show();
                    // 更新评论数
                    BeautyShowAPI.updateNumber(word, "commentnumber");
                    dialog.cancel();
                    commentNumber++;
                    real_commentNumber++;
                    to_comment.setText(String.valueOf(real_commentNumber));
                    // Loads the current large picture, usually from cache, into the off-screen
                    // view just to get its bitmap for the local comment record.
                    imageLoader.displayImage(bigimageURL, imageView, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                            CommentImageInfo commentImageInfo = new CommentImageInfo();
                            commentImageInfo.setCommentContent(commentContentString);
                            try {
                                // The record stores the file path from processImageFileName, the
                                // comment and the current time; a write failure skips the record
                                // and is only logged.
                                FileUtils.saveImageToFile(loadedImage, imageUri);
                                commentImageInfo.setImageBigPath(FileUtils.processImageFileName(imageUri));
                                commentImageInfo.setDate(Util.getCurrentTime());
                                CommentImageInfo.setCommentImageInfo(commentImageInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                }

                @Override
                // 评论失败
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only a toast is shown; the dialog stays open with the text, so the user can
                    // retry.
                    super.onFailure(statusCode, headers, responseBody, error);
                    Toast.makeText(MotoBigPicActicity.this, "评论失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ArrayList<String> pictureUrls;
    DisplayImageOptions defaultOptions;

    /**
     * 下载图片并按类型处理（壁纸、保存、分享、来电/去电显示）
     */
    private void loadImageAndApply(final int type) {

        // Until getImagesURL has filled the list there is no picture to act on, so the user is
        // asked to wait.
        if (bigpics == null || bigpics.size() == 0) {
            Toast.makeText(this, "正在玩命下载，请稍后...", Toast.LENGTH_LONG).show();
            return;
        }

        // Every action loads bigimageURL through the shared loader into the off-screen view and
        // does its work in onLoadingComplete, so a cached picture is reused and a new one is
        // downloaded once.
        imageLoader.displayImage(bigimageURL, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.d("MotoBigPic", "onLoadingFailed");
                Toast.makeText(MotoBigPicActicity.this, "sorry!操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {

                // Type codes: 1 wallpaper, 2 save, 3 share, 4 incoming-call picture, 5
                // outgoing-call picture.
                switch (type) {
                    // 壁纸设置
                    case 1:
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MotoBigPicActicity.this);
                            int width = getWindowManager().getDefaultDisplay().getWidth();
                            int height = getWindowManager().getDefaultDisplay().getHeight();
                            // Asks the wallpaper to be sized to the current display before the
                            // bitmap is set.
                            wallpaperManager.suggestDesiredDimensions(width, height);
                            if (loadedImage != null) {
                                wallpaperManager.setBitmap(loadedImage);
                                Toast.makeText(MotoBigPicActicity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(MotoBigPicActicity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MotoBigPicActicity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 保存图片
                    case 2:
                        try {
                            if (loadedImage != null) {
                                // The file is written first; the saved-image record then links the
                                // local path from processImageFileName to the source URL.
                                FileUtils.saveImageToFile(loadedImage, imageUri);
                                SaveImageInfo saveImageInfo = new SaveImageInfo();
                                saveImageInfo.setImageBigPath(FileUtils.processImageFileName(imageUri));
                                saveImageInfo.setImageBigUrl(imageUri);
                                SaveImageInfo.setSaveImageInfo(saveImageInfo);
                                Toast.makeText(MotoBigPicActicity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MotoBigPicActicity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MotoBigPicActicity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 图片分享
                    case 3:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        if (loadedImage != null) {
                            try {
                                // A bitmap is written to disk first because the share Intent
                                // points to a file; if the write fails, break leaves the switch
                                // and no share is started.
                                FileUtils.saveImageToFile(loadedImage, imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(MotoBigPicActicity.this, "sorry!操作失败", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        // The stream Uri is built from the same local path processImageFileName
                        // gives for the URL that was written.
                        Uri uri = Uri.fromFile(new File(FileUtils.processImageFileName(imageUri)));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/jpeg");
                        // The chooser is titled with this activity's own title.
                        startActivity(Intent.createChooser(shareIntent, getTitle()));
                        break;
                    // 来电显示
                    case 4:
                        try {
                            // The call-screen types write the file, store its path and a jpg type
                            // in App, and replace the stored record with a single new one.
                            FileUtils.saveImageToFile(loadedImage, imageUri);
                            App.setLaidianImagePath(FileUtils.processImageFileName(imageUri));
                            App.setImageType("jpg");

                            // clean runs before the insert so the table holds only the newest
                            // incoming-call picture.
                            LaiPhoneDisplayInfo.clean();
                            LaiPhoneDisplayInfo imageShow = new LaiPhoneDisplayInfo();
                            imageShow.setImageUrl(FileUtils.processImageFileName(imageUri));
                            imageShow.setImagetype("jpg");
                            LaiPhoneDisplayInfo.setLaiPhoneDisplayInfo(imageShow);

                            Log.d("MotoBigPic", "lai:" + App.getLaidianImagePath());
                            Intent showIntent = new Intent("com.dorvodex.phone");
                            // The broadcast type extra is 1 for incoming and 0 for outgoing, so
                            // any receiver of the action can tell the two apart.
                            showIntent.putExtra("type", 1);
                            sendBroadcast(showIntent);
                            Toast.makeText(MotoBigPicActicity.this, "~~亲，您设置成功了哦，可以去个人中心看看哦！", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MotoBigPicActicity.this, "设置失败", Toast.LENGTH_LONG).show();
                        }


                        break;
                    // 去电显示
                    case 5:
                        try {
                            FileUtils.saveImageToFile(loadedImage, imageUri);
                            App.setqudianImagePath(FileUtils.processImageFileName(imageUri));
                            App.setquImageType("jpg");

                            // The Intent is built here but sent only after the record below is
                            // written.
                            Intent showIntent = new Intent("com.dorvodex.phone");
                            showIntent.putExtra("type", 0);

                            // As for incoming calls, clearing first leaves one outgoing-call
                            // record.
                            QuPhoneDisplayInfo.clean();
                            QuPhoneDisplayInfo imageShow = new QuPhoneDisplayInfo();
                            imageShow.setImageUrl(FileUtils.processImageFileName(imageUri));
                            imageShow.setImagetype("jpg");

                            QuPhoneDisplayInfo.setQuPhoneDisplayInfo(imageShow);
                            Log.d("MotoBigPic", "qu:" + App.getqudianImagePath());
                            sendBroadcast(showIntent);
                            Toast.makeText(MotoBigPicActicity.this, "~~亲，您设置成功了哦，可以去个人中心看看哦！", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MotoBigPicActicity.this, "设置失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after the switch for every type, including a share whose file write failed.
                savebitmap = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // Hides the +1 overlay once its animation ends, so it shows only while playing.
        zan_one.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }

    @Override
    public void onAnimationStart(Animation anim) {

    }

    /**
     * 显示评论输入框
     */
    void showCommentDialog() {
        // A new dialog is built on each call and stored in dialog, so the close and send handlers
        // act on the latest one.
        dialog = new Dialog(MotoBigPicActicity.this, R.style.dialog);
        dialog.setContentView(R.layout.comment_dialog);
        dialog.findViewById(R.id.dialog_comment_close).setOnClickListener(MotoBigPicActicity.this);
        dialog.findViewById(R.id.dialog_comment_ok).setOnClickListener(MotoBigPicActicity.this);
        comment_input = (EditText) dialog.findViewById(R.id.dialog_comment_input);

        dialog.show();
        // Focus is requested after dialog.show, once the input is attached to a window.
        comment_input.setFocusable(true);
        comment_input.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the soft keyboard even though focus came from code, not from a touch.
        inputManager.showSoftInput(comment_input, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 点击后退键时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the recommendation panel is visible, back only hides it and the key is
            // consumed.
            if (recommendGroup.getVisibility() == View.VISIBLE) {
                recommendGroup.setVisibility(View.INVISIBLE);
                return true;
            } else {
                // Otherwise the current like text, comments posted here, and both menu counters
                // are returned to the caller.
                Intent intent = new Intent();
                intent.putExtra("position", itemPosition);
                intent.putExtra("number", zan.getText().toString());
                intent.putExtra("commentnumber", commentNumber);
                intent.putExtra("settingWallNumber", settingWallNumber);
                intent.putExtra("settingphone", settingphone);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 电话墙模式
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Log.d("MotoBigPic", "which:" + which);
        // Positive is the incoming-call button (type 4), negative the outgoing-call button (type
        // 5); any other button does nothing.
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:// 来电显示

                loadImageAndApply(4);
                break;

            case AlertDialog.BUTTON_NEGATIVE:// 去电显示

                loadImageAndApply(5);
                break;

        }
    }
}
