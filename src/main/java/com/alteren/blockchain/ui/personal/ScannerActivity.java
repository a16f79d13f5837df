/*
 * QR-code scanning screen. The camera scanner is configured only after the camera permission is
 * granted through RxPermissions; a refusal closes the screen. As an alternative, one gallery image
 * chosen with PictureSelector is decoded by QRDecode, with this activity as the listener. Both
 * paths end in onScannerCompletion, which opens web addresses in MultipleWebActivity or toasts any
 * other text, then finishes. Pause and resume are forwarded to the ScannerView.
 */
package com.alteren.blockchain.ui.personal;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ScannerActivity extends AppActivity  implements View.OnClickListener,OnScannerCompletionListener {

    private ScannerView scannerView;
    private ScannerOptions scannerOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setPageName("ScannerActivity");
        scannerView = (ScannerView) findViewById(R.id.scanner_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        // Scanner options and the completion listener are attached only inside the permission
        // callback, so nothing scans before the camera grant.
        getPermissions();
    }

    /**
     * Sets the frame, corner and laser styling, then registers this activity to receive decoded
     * results.
     */
    private void startScan(){
        //设置扫描框
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        builder.setFrameCornerInside(true);
        builder.setFrameCornerColor(getResources().getColor(R.color.lightblue));
        builder.setLaserLineColor(getResources().getColor(R.color.lightblue));
        builder.setFrameCornerLength(50);
        builder.setFrameCornerWidth(5);
        builder.setFrameHide(false);
        builder.setCreateQrThumbnail(true);
        scannerOptions = builder.build();
        scannerView.setScannerOptions(scannerOptions);
        scannerView.setOnScannerCompletionListener(this);
    }

    @Override
    protected void onPause() {
        // The scanner pauses before super.onPause, and on resume it restarts before
        // super.onResume.
        scannerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        scannerView.onResume();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_gallery:
                // Request code 188 must match the check in onActivityResult; exactly one image is
                // picked, uncompressed, so the original file is decoded.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(1)
                        .compress(false)
                        .forResult(188);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==188){
            //业务处理
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // A cancelled or empty selection returns without decoding, and the live scanner stays
            // open.
            if(result==null||result.size()==0){
                return;
            }
            String path = result.get(0).getPath();
            // Decodes the picked file and delivers the result to onScannerCompletion, just like a
            // camera scan.
            QRDecode.decodeQR(path,this);
        }
    }


    /**
     * 扫描回调
     *
     * @param result 扫描结果
     * @param barcode    扫描内容对应位图
     */
    @Override
    public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap barcode) {
        // The text of the decoded Result is checked; a web address goes through addHttpPrefix and
        // is passed as the keyword extra. Either way the screen finishes afterwards, so each visit
        // handles one scan.
        if(NetUtils.isWebAddress(result.toString())){
            Intent intent = new Intent(this, MultipleWebActivity.class);
            String address = NetUtils.addHttpPrefix(result.toString());
            intent.putExtra("keyword",address);
            startActivity(intent);
        }else {
            ToastUtils.showCustomToast(this,result.toString());
        }
        finish();
    }


    //获取摄像机权限
    public void getPermissions(){
        // RxPermissions emits the grant state for the camera request; a denial closes the screen
        // at once.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object s) {
                // 类型转换
                Boolean bol = (Boolean) s;
                handlePermission(bol);
            }

            // Declared on the anonymous observer and called only from onNext; true starts the
            // scanner, and false finishes the activity.
            public void handlePermission(Boolean havePermission) {
                if (havePermission) {
                    startScan();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
