/*
 * Shows a news article or a passed-in post as a long card and lets the user share or save a
 * screenshot of it. onCreate picks the mode from the "id" extra: with an id it fetches the article
 * through HttpHelper and bindArticle fills the title, vote counts, sources and first image;
 * without one it fills the card from the name, time, head image and content extras. Each share
 * button and the save button first capture the scroll view into the shared bitmap field, then hand
 * it to the WeChat helper, the QQ auth manager or the storage code. Saving checks write permission
 * and, if it is missing, requests it and saves from the grant callback.
 */
package com.alteren.blockchain.ui.news;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.SearchInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.permissions.RxPermissions;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShareNewsActivity extends AppActivity implements View.OnClickListener {

    TextView titleView;
    TextView timeView;
    TextView fromView;
    TextView contentView;
    TextView goodText;
    TextView badText;
    private ImageView qrCode;
    private View goodView;
    /**
     * Article id from the "id" extra; empty selects the post mode, otherwise it is fetched and
     * later sent as forward_id.
     */
    private String shareId;
    /**
     * Assigned only in bindArticle, so it stays null until the article request succeeds; the
     * forward button reads it.
     */
    private String title;
    private String content;
    private String createdTime;

    /**
     * Read once from preferences and sent with the article request.
     */
    private String token;
    private WeChatApi weChatApi;

    private ShareAuthManager authManager;
    private Activity activity;
    /**
     * Starts as the intent extra and is replaced by the article's member_id in bindArticle; the
     * forward intent sends whichever value is current.
     */
    private int memberId;
    /**
     * Written by every share and save path just before use; the permission callback reads it
     * later, so it holds the most recent capture.
     */
    private Bitmap bitmap;
    private ScrollView scrollView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Lets the layout draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_share_news2);
        requestStoragePermission();
        setPageName("ShareNewsActivity");
        token = UserPreferences.getToken(this);
        weChatApi = new WeChatApi(this);
        authManager = new ShareAuthManager(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentView = (TextView) findViewById(R.id.tv_content);
        fromView = (TextView) findViewById(R.id.tv_from);
        goodView = findViewById(R.id.good_view);
        goodText = (TextView) findViewById(R.id.tv_good);
        badText = (TextView) findViewById(R.id.tv_bad);
        qrCode = (ImageView) findViewById(R.id.iv_QRCode);
        ImageView headImage = (ImageView) findViewById(R.id.img_head);
        TextView name = (TextView) findViewById(R.id.text_name);


        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_wechatsession).setOnClickListener(this);
        findViewById(R.id.iv_wechattimeline).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        LinearLayout forwardLayout = (LinearLayout) findViewById(R.id.iv_alteren);
        forwardLayout.setOnClickListener(this);
        findViewById(R.id.iv_download).setOnClickListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_good);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linnear_name);
        // The QR image is a fixed path on the API base URL, loaded the same way in both modes.
        String url = HttpHelper.getBaseUrl() + "/qr/download/download.png";
        Glide.with(this).load(url).into(qrCode);

        //分享的id
        shareId = getIntent().getStringExtra("id");
        // Falls back to 1 when the caller passes no member id.
        memberId = getIntent().getIntExtra("to_member_id", 1);
        // No id means the caller supplied the post's fields directly, so no network request is
        // made.
        if (StringUtils.isEmpty(shareId)) {
            String name_str = getIntent().getStringExtra("name");
            String time = getIntent().getStringExtra("time");
            String head_img = getIntent().getStringExtra("head_img");
            String content = getIntent().getStringExtra("content");
            String type = getIntent().getStringExtra("type");
            if (!StringUtils.isEmpty(type)) {
                //有类型时隐藏转发入口
                forwardLayout.setVisibility(View.GONE);
            }

            // Post mode shows the name row and hides the vote bar, source line and title, which
            // only articles fill.
            linearLayout.setVisibility(View.VISIBLE);
            name.setText(name_str);
            relativeLayout.setVisibility(View.GONE);
            fromView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            Glide.with(this).load(head_img).into(headImage);
            timeView.setText(time);
            // Content is first converted to plain text, then both phrases are highlighted in the
            // button text color wherever they appear.
            String[] regexes = new String[]{"网页链接", "全文"};
            contentView.setText(TextHelper.highlightRegexes(ContextCompat.getColor(activity, R.color.text_color_botton), ClipboardUtils.toPlainText(content), regexes));
        }else{
            // The views stay as laid out until the asynchronous request succeeds.
            loadArticle(shareId);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_wechatsession://分享到微信联系人
                if (WXManager.isWebchatAvaliable()) {
                    // The capture is written to a file and passed with scene 1; the timeline
                    // button does the same with scene 2.
                    bitmap = BitmapUtils.captureScrollView(scrollView);
                    File file = BitmapUtils.saveToFile(bitmap);
                    weChatApi.shareWeChatCircle(file, 1);
                } else {
                    // The toast text asks the user to install WeChat first.
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_wechattimeline://分享到微信朋友圈
                if (WXManager.isWebchatAvaliable()) {
                    bitmap = BitmapUtils.captureScrollView(scrollView);
                    File file1 = BitmapUtils.saveToFile(bitmap);
                    weChatApi.shareWeChatCircle(file1, 2);
                } else {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_qq://qq好友
                // QQ gets the path returned by saveBitmap as its image argument and image share
                // type; title, summary and link are empty.
                bitmap = BitmapUtils.captureScrollView(scrollView);
                authManager.shareToQq("", "", BitmapUtils.saveBitmap(bitmap), "", QQShare.SHARE_TO_QQ_TYPE_IMAGE, 2);
                break;
            case R.id.iv_alteren: {
                Intent intent = new Intent(this, PublishCircleActivity.class);
                // Strips backslashes, turns whitespace into spaces and drops line breaks and empty
                // paragraphs; any exception leaves the content empty.
                String s = "";
                try {
                    s = title.replace("\\", "").replaceAll("\\s", " ");
                    s = s.replace("<br>", "").replace("<p></p>", "");
                } catch (Exception e) {
                }
                // forward_type 2 and circle_type 3 are passed as they are, with the article id as
                // forward_id.
                intent.putExtra("share", "share");
                intent.putExtra("forward_type", 2);
                intent.putExtra("content", s);
                intent.putExtra("image", "");
                intent.putExtra("forward_id", shareId);
                intent.putExtra("circle_type", 3);
                intent.putExtra("to_member_id", memberId);
                startActivity(intent);
            }
            break;
            case R.id.iv_download: {//保存
                // saveImage saves the bitmap field, so the capture must happen first.
                bitmap = BitmapUtils.captureScrollView(scrollView);
                saveImage();
            }
            break;
        }
    }


    /**
     * 请求权限
     */
    private void requestStoragePermission() {
        // Asks for read access once at start-up with request code 1; when it is already granted
        // nothing happens.
        int permissionState = ContextCompat.checkSelfPermission(ShareNewsActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // 未获取权限时请求
            ActivityCompat.requestPermissions(ShareNewsActivity.this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        }
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        // When write access is missing, saving is deferred to the RxPermissions callback instead
        // of happening here.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {// 未获取权限时请求
            getPermissions(this);
        } else {
            // The toast is shown before saveBitmap runs.
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            BitmapUtils.saveBitmap(bitmap);
        }
    }


    /**
     * rxPermission
     */
    public void getPermissions(final Activity activity) {
        // RxPermissions emits one Boolean for the request; only onNext is handled, and it carries
        // the grant result.
        new RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer delivers Object, so the value is cast back to Boolean.
                        showSaveResult((Boolean) o);
                    }

                    public void showSaveResult(Boolean aBoolean) {
                        if (aBoolean) {
                            BitmapUtils.saveBitmap(bitmap);
                            // On grant it saves whatever bitmap the field holds at that moment; on
                            // denial a toast asks the user to re-enable the permission.
                            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "权限被拒绝，请重新打开权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void loadArticle(String id) {
        // The request sends the article id and the stored token.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        HttpHelper.getInstance(activity).getApi().getArticle(map).enqueue(new BaseResultCallback() {
            @Override
            public void completed() {

            }

            @Override
            public void onFail(int error, String msg) {

            }

            @Override
            public void onSucc(Object data) {
                // Only a successful result changes the screen; completion and failure callbacks do
                // nothing.
                SearchInfo.SearchNewsBean article = (SearchInfo.SearchNewsBean) data;
                bindArticle(article);
            }
        });
    }


    private void bindArticle(SearchInfo.SearchNewsBean article) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.home_loading_img).error(R.drawable.home_loading_img).centerCrop();
        // Only the first image is shown; an empty list hides the image view.
        List<String> images = article.getImages();
        ImageView imageView = (ImageView) findViewById(R.id.img_content);
        if (images.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).asBitmap().load(images.get(0)).apply(options).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        memberId = article.getMember_id();
        goodText.setText("利好 " + article.getGood_num());
        badText.setText("利空 " + article.getBad_num());
        // The weight is good/bad, 1 when both are zero and 1000 when only bad is zero; for example
        // 6 good and 3 bad gives 2, 0 good and 0 bad gives 1, and 5 good and 0 bad gives 1000.
        float weight = 1000;
        if (article.getBad_num() == 0) {
            if (article.getGood_num() == 0) weight = 1;
        } else {
            weight = ((float) article.getGood_num() / article.getBad_num());
        }
        // Zero width with a 3dp height lets the weight alone set how much of the row the good bar
        // takes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(3.0F), weight);
        goodView.setLayoutParams(layoutParams);
        title = article.getTitle();
        content = article.getContent();
        // The raw creation value is kept as text alongside the formatted time shown on screen.
        createdTime = String.valueOf(article.getCreated());
        titleView.setText(article.getTitle());
        timeView.setText(article.getFormat_time());
        contentView.setText(article.getContent());
        String s;
        // The media count appears only when more than one outlet reported it; for example 3
        // outlets yields the source followed by the count 3.
        if (article.getMedia_num() > 1) {
            s = article.getSource() + "等" + article.getMedia_num() + "家媒体报道";
        } else {
            s = article.getSource() + "等媒体报道";
        }

        fromView.setText(s);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results are handed to the Tencent SDK so its share callback can complete.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

}
