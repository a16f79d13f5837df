/*
 * Captures either a photo or a video of up to fifteen seconds from the device camera, previews it,
 * and hands the result back to the calling screen. onCreate starts an upload-token request and
 * builds the views. Once the surface exists, openCamera picks the preview and recording sizes and
 * stores them in the static fields of VideoResolution and CameraSizeSelector, which startRecording
 * then reads. A long press records through MediaRecorder while a Timer posts handler ticks that
 * advance the progress and stop at the cap. A tap saves a rotated JPEG instead. Confirm either
 * returns the photo path or uploads the video and its thumbnail, and apiResult finishes the
 * activity once both upload results are in.
 */
package com.alteren.blockchain.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.camera.config.VideoResolution;
import com.alteren.blockchain.camera.util.CameraSizeSelector;
import com.alteren.blockchain.camera.util.StoragePaths;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.RecordedButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives upload and request results through apiResult, progress, succ and fail. The recording
 * and takingPhoto flags are shared by the gesture listener, the click listener and the handler.
 */
public class TakeVideoActivity extends AppActivity implements QiNiuUploader.UploadCallback, CircleRequester.CircleCallback {
    private RecordedButton recordButton;
    private ImageView rotateButton, backButton, repealButton, confirmButton;
    private Bitmap thumbBitmap;
    private String thumbUrl;
    private String videoUrl;
    /**
     * Degrees used both as the recorder orientation hint and as the photo rotation: 90 for the
     * back camera and 270 for the front camera, switched together with cameraId by the rotate
     * button.
     */
    private int rotation = 90;
    /**
     * Stays "" until the first recording; playVideo skips the "" value.
     */
    private String videoPath = "";
    /**
     * Every recording writes to the same file name, and startRecording deletes any earlier file
     * before recording again.
     */
    private String videoName = "testVideo";
    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private boolean hasCamera = false;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Counted seconds, advanced by 0.1 on each 100 ms handler tick; it is multiplied by 1000 to
     * compare with maxDuration and to drive the button's progress.
     */
    private float recordSeconds = 0;
    private Context context;
    /**
     * stopProgressTimer cancels and nulls this timer, because a cancelled Timer cannot schedule
     * again; startProgressTimer creates a new one when it is null.
     */
    private Timer timer = new Timer();
    private TimerTask progressTask;
    private String userToken;
    private QiNiuUploader uploader;
    /**
     * Cap in milliseconds. It is also the button's maximum, so progress values are passed in
     * milliseconds as well.
     */
    private final int maxDuration = 15000;
    private boolean recording = false;
    private MediaRecorder mediaRecorder;
    private VideoFileWatcher fileWatcher;
    private String upToken = "";
    /**
     * Both upload flags must be true before the result is returned; whichever upload finishes
     * second triggers the finish.
     */
    private boolean videoUploaded = false;
    private boolean thumbUploaded = false;
    /**
     * Chooses what confirm does: return the saved photo path, or upload the recorded video.
     */
    private boolean takingPhoto = false;
    private ImageView imagePreview;
    private VideoView videoView;
    private File videoFile;
    private byte[] thumbBytes;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_video);
        // The token request starts before any view exists, and its answer arrives later in
        // apiResult.
        userToken = UserPreferences.getToken(this);
        uploader = new QiNiuUploader(this, this);
        uploader.requestUpToken(userToken, "video");
        // initViews must run before initSurface, because initSurface sizes the holder from the
        // screen size that initViews stores in VideoResolution.
        initViews();
        initSurface();
    }

    private void initViews() {
        recordButton = (RecordedButton) findViewById(R.id.btn_record);
        rotateButton = (ImageView) findViewById(R.id.iv_rotate);
        backButton = (ImageView) findViewById(R.id.iv_back);
        repealButton = (ImageView) findViewById(R.id.iv_repeal);
        confirmButton = (ImageView) findViewById(R.id.iv_confirm);
        confirmButton.setOnClickListener(clickListener);
        repealButton.setOnClickListener(clickListener);
        imagePreview = (ImageView)findViewById(R.id.imgPreview);
        videoView = (VideoView)findViewById(R.id.videoPreview);
        videoView.setVisibility(View.GONE);
        rotateButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // The screen size goes into shared static fields and serves as both the surface's fixed
        // size and the playback view's size.
        VideoResolution.maxWidth = outMetrics.widthPixels;
        VideoResolution.maxHeight = outMetrics.heightPixels;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = VideoResolution.maxWidth;
        lp.height = VideoResolution.maxHeight;
        videoView.setLayoutParams(lp);
        // Read in surfaceCreated to decide whether to open the camera or show a toast.
        hasCamera = hasCameraFeature(context);
        recordButton.setMax(maxDuration);
        recordButton.setOnGestureListener(new RecordedButton.RecordGestureListener() {
            @Override
            public void onRecordStart() {
                // Guards against a second press creating another recorder while one is already
                // running.
                if (!recording) {
                    hidePreview();
                    startRecording();
                }
            }

            @Override
            public void onSingleTap() {
                takePhoto();
            }

            @Override
            public void onRecordEnd() {
                // The first tick comes one second after start, so more than two counted seconds
                // needs roughly three seconds of holding.
                if (recordSeconds > 2) {
                    if (recording) {
                        stopRecording();
                        updateButtons(true);
                    }
                } else {
                    ToastUtils.showCustomToast(TakeVideoActivity.this, "时间太短！");
                    recording = false;
                    // A recording this short is discarded. The listeners are detached first, and
                    // stop is wrapped because MediaRecorder throws when stopped before it has
                    // valid data; release still runs afterwards.
                    if (mediaRecorder != null) {
                        try {
                            mediaRecorder.setOnErrorListener(null);
                            mediaRecorder.setOnInfoListener(null);
                            mediaRecorder.setPreviewDisplay(null);
                            mediaRecorder.stop();
                        } catch (Exception e) {
                            Log.i("Exception", Log.getStackTraceString(e));
                        }
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    updateButtons(false);
                    recordButton.setProgress(0);
                    recordButton.reset();
                    stopProgressTimer();
                    hidePreview();
                    // The camera was unlocked and handed to the recorder, so it is reopened to get
                    // the live preview back.
                    openCamera();
                }
            }

            @Override
            public void onRecordOver() {
            }
        });
    }

    private void initSurface() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFixedSize(VideoResolution.maxWidth, VideoResolution.maxHeight);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("LOGCAT", "surfaceDestroyed");
                surfaceView = null;
                surfaceHolder = null;
                // If the surface goes away mid-recording, the recorder is stopped and released
                // here. A failing stop is only logged so that release still runs.
                if (mediaRecorder != null) {
                    recording = false;
                    stopProgressTimer();
                    try {
                        mediaRecorder.stop();
                    } catch (Exception e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    }
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d("LOGCAT", "surfaceCreated");
                // The camera is opened only once the surface exists, because openCamera binds the
                // preview to the holder.
                if (hasCamera) {
                    openCamera();
                } else {
                    Toast.makeText(context, "没有摄像头", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    private boolean hasCameraFeature(Context context) {
        PackageManager pckMgr = context.getPackageManager();
        if (pckMgr.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any open camera is stopped and released first, so the same method serves at first start,
     * after a recording, and when switching between front and back.
     */
    private void openCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // The display orientation is fixed at 90 for both cameras; only the recorder hint and
            // the photo rotation follow the rotation field.
            camera.setDisplayOrientation(90);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            List<Camera.Size> size = parameters.getSupportedPictureSizes();
            // Takes the second entry of the supported picture sizes, so the list needs at least
            // two entries.
            parameters.setPictureSize(size.get(1).width, size.get(1).height);
            // Fall back to fixed sizes when the device rejects the chosen parameters
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Each fallback adds its change to the same parameters object, so the last
                    // attempt sends both the 1920x1080 preview size and the 1920x1080 picture
                    // size.
                    parameters.setPreviewSize(1920, 1080);
                    camera.setParameters(parameters);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        parameters.setPictureSize(1920, 1080);
                        camera.setParameters(parameters);
                    } catch (Exception e2) {
                    }
                }
            }
            CameraSizeSelector.previewSizes = parameters.getSupportedPreviewSizes();
            // No separate video sizes (null) means video uses the preview sizes.
            CameraSizeSelector.videoSizes = parameters.getSupportedVideoSizes() != null
                    ? parameters.getSupportedVideoSizes() : CameraSizeSelector.previewSizes;
            // Largest preview width first
            Collections.sort(CameraSizeSelector.previewSizes, (size1, size2) -> Integer.compare(size2.width, size1.width));
            // After the descending sort, index 1 is the second-widest size: widths 1920, 1280 and
            // 640 give 1280. When the video list fell back to the preview list, both fields point
            // to the same list, so the sort reorders the video sizes too.
            VideoResolution.previewWidth = CameraSizeSelector.previewSizes.get(1).width;
            VideoResolution.previewHeight = CameraSizeSelector.previewSizes.get(1).height;
            parameters.setPreviewSize(VideoResolution.previewWidth, VideoResolution.previewHeight);
            try {
                // A rejected preview size is only logged, and the preview still starts with
                // whatever the camera accepted.
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("LOGCAT", "camera:" + VideoResolution.previewWidth + "-" + VideoResolution.previewHeight);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // The index found for the chosen preview width picks the recording size from
            // videoSizes, and startRecording reads that size later.
            int index = CameraSizeSelector.findIndexForWidth(VideoResolution.previewWidth);
            VideoResolution.videoWidth = CameraSizeSelector.videoSizes.get(index).width;
            VideoResolution.videoHeight = CameraSizeSelector.videoSizes.get(index).height;
            Log.i("LOGCAT", "recode:" + VideoResolution.videoWidth + "-" + VideoResolution.videoHeight);
        } catch (IOException e) {
            Log.d("LOGCAT", "IOException:" + e.toString());
        }
    }

    /**
     * Hands the unlocked camera to a new MediaRecorder. The calls follow MediaRecorder's required
     * order: sources, then output format, then encoders, size and output file, then prepare and
     * start.
     */
    private void startRecording() {
        takingPhoto = false;
        videoFile = new File(StoragePaths.getVideoDirectory() + "/" + videoName + ".mp4");
        videoPath = StoragePaths.getVideoDirectory() + "/" + videoName + ".mp4";
        if (videoFile != null) {
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        // Keeps the screen on for the length of the recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            Log.i("LOGCAT", "Start recording...");
            recordSeconds = 0;
            // The camera must be unlocked before setCamera so that the recorder process can use
            // it.
            camera.unlock();
            surfaceHolder.setKeepScreenOn(true);
            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOrientationHint(rotation);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(VideoResolution.videoWidth, VideoResolution.videoHeight);
            // About five bits per pixel, per second: 1280x720 gives 5 * 1280 * 720 = 4,608,000
            // bits per second.
            mediaRecorder.setVideoEncodingBitRate(5 * VideoResolution.videoWidth * VideoResolution.videoHeight);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
            fileWatcher = new VideoFileWatcher(videoFile.getPath(), TakeVideoActivity.this);
            fileWatcher.startWatching();
            // recording becomes true only after start succeeds; an IOException from prepare leaves
            // it false.
            startProgressTimer();
            recording = true;
        } catch (IOException e) {
            recording = false;
        }
    }

    private void stopRecording() {
        // The flag is cleared and the timer stopped first, so no later tick can reach this method
        // again.
        recording = false;
        stopProgressTimer();
        hidePreview();
        surfaceView.getHolder().setKeepScreenOn(false);
        Log.i("LOGCAT", "录制完毕， 存储为 " + videoFile.getPath());
        if (mediaRecorder != null) {
            // The recorder is stopped and released before playback and before the thumbnail, so
            // both read a finished file.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            playVideo(videoPath);
        }
        // The thumbnail bytes are kept so that confirm can upload them next to the video.
        thumbBitmap = BitmapUtils.getVideoThumbnail(videoPath);
        thumbBytes = BitmapUtils.bitmapToBytes(thumbBitmap);
    }

    private void takePhoto() {
        // Marks the result as a photo for the confirm button. The loading state lasts until
        // pictureCallback has written the file.
        takingPhoto = true;
        showLoading();
        recording = false;
        camera.setDisplayOrientation(90);
        camera.takePicture(null, null, pictureCallback);
    }

    /**
     * The decoded picture is rotated by the current camera's rotation before saving. The rotated
     * copy is recycled once written, into the "image" directory under external storage.
     */
    private Camera.PictureCallback pictureCallback = (byte[] data, Camera camera1) -> {
        // Named by the current time in milliseconds, so each photo gets a new file, unlike the
        // fixed video name.
        imagePath = Environment.getExternalStorageDirectory() + "/image/" + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        file.getParentFile().mkdirs();
        try {
            Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Rotates by 90 or 270 to match the camera in use; passing true to createBitmap
            // filters the rotated pixels.
            matrix.postRotate(rotation);
            Bitmap rotaBitmap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100 into the buffered stream, which is flushed and closed before the
            // buttons change.
            rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            dismissLoading();
            // Shows confirm and repeal only after a successful save; on an IOException the record
            // button stays in place and a toast is shown.
            updateButtons(true);
            if (!rotaBitmap.isRecycled()) {
                rotaBitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
            dismissLoading();
            ToastUtils.showCustomToast(TakeVideoActivity.this, "保存失败");
        }
    };

    /**
     * Shows the playback view above the camera surface and starts playback once the player is
     * prepared.
     */
    public void playVideo(String videoPath) {
        if (videoPath != "") {
            try {
                Log.d("LOGCAT", "play:" + videoPath);
                videoView.setVisibility(View.VISIBLE);
                // Puts the playback view's surface above the camera's surface, so the recorded
                // clip covers the preview.
                videoView.setZOrderMediaOverlay(true);

                Uri uri = Uri.parse(videoPath);
                videoView.setVideoURI(uri);
                // Counted seconds reset so that the next recording starts its progress from zero.
                recordSeconds = 0;
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    private void hidePreview() {
        // Hides the playback view so that the live camera surface shows again.
        surfaceView.setZOrderMediaOverlay(true);
        videoView.setVisibility(View.GONE);
    }

    /**
     * The task runs on the Timer's own thread, so it only posts a handler message and leaves the
     * view updates to the main thread. The first run comes after 1000 ms, then every 100 ms.
     */
    private void startProgressTimer() {
        progressTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(301);
            }
        };
        // Needed because stopProgressTimer leaves the field null after cancelling it.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(progressTask, 1000, 100);
    }

    /**
     * Cancels and nulls both the timer and the task; any later call then finds both null and does
     * nothing.
     */
    private void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    public void onPause() {
        // The camera is released while paused, and onResume opens it again.
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Fetches the surface and holder again, since surfaceDestroyed nulls them, and then
        // reopens the camera released in onPause.
        initSurface();
        openCamera();
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 200: keeps hiding the confirm/repeal buttons while not recording
                case 200:
                    if (!recording) {
                        if (confirmButton.getVisibility() == View.VISIBLE) {
                            updateButtons(false);
                        }
                        // Re-posts itself every 30 ms, so this loop ends only once recording
                        // becomes true.
                        handler.sendEmptyMessageDelayed(200, 30);
                    }
                    break;
                // 301: advances the record progress every 100 ms, stops at the maximum duration
                case 301:
                    // 15000 ms is passed after 150 ticks of 0.1; the next tick then stops the
                    // recording and shows confirm and repeal.
                    if ((recordSeconds * 1000f) > maxDuration) {
                        if (recording) {
                            stopRecording();
                            updateButtons(true);
                            recordButton.reset();
                        }
                    } else {
                        recordSeconds += 0.1;
                        recordButton.setProgress(recordSeconds * 1000f);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops the timer so that no further progress messages are posted after destruction.
        stopProgressTimer();
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.iv_repeal:
                    // Discards the current result, restores the record button, and reopens the
                    // camera for a new capture.
                    recording = false;
                    updateButtons(false);
                    recordButton.setProgress(0);
                    hidePreview();
                    stopProgressTimer();
                    openCamera();
                    break;
                case R.id.iv_confirm:
                    // A photo returns its path with empty URL and thumbnail extras. A video starts
                    // both uploads with the current upToken, and apiResult finishes the activity
                    // later.
                    if (takingPhoto) {
                        Intent intent = new Intent();
                        intent.putExtra("videoUrl", "");
                        intent.putExtra("thumb", "");
                        intent.putExtra("file", imagePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        uploader.uploadFileWithProgress(videoPath, upToken);
                        uploader.uploadBytes(thumbBytes, upToken);
                    }
                    showLoading();
                    break;
                case R.id.iv_rotate:
                    // Toggles between the two cameras and sets the matching rotation before
                    // reopening.
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                        rotation = 90;
                    } else {
                        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        rotation = 270;
                    }
                    openCamera();
                    break;
            }
        }
    };

    /**
     * true shows confirm, repeal and their labels and hides the record button; false does the
     * reverse. INVISIBLE keeps the layout space of hidden views.
     */
    private void updateButtons(boolean showConfirmandRepeat) {
        if (showConfirmandRepeat) {
            recordButton.setVisibility(View.INVISIBLE);
            repealButton.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_repeal_label).setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_confirm_label).setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            repealButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_repeal_label).setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_confirm_label).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void apiResult(int event, Object data) {
        switch (event) {
            // upToken stays "" until this event arrives after the token request started in
            // onCreate. Confirming earlier passes "" to both uploads.
            case 1001:
                upToken = data.toString();
                break;
            // Stores the video URL. If the thumbnail already arrived, the activity finishes now
            // with both URLs and the local video path.
            case 1003:
                videoUrl = data.toString();
                videoUploaded = true;
                if (thumbUploaded) {
                    dismissLoading();
                    Intent intent = new Intent();
                    intent.putExtra("videoUrl", videoUrl);
                    intent.putExtra("thumb", thumbUrl);
                    intent.putExtra("file", videoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // The same finish as the video case, so the two uploads may complete in either order.
            case 1004:
                thumbUrl = data.toString();
                thumbUploaded = true;
                if (videoUploaded) {
                    dismissLoading();
                    Intent intent = new Intent();
                    intent.putExtra("videoUrl", videoUrl);
                    intent.putExtra("thumb", thumbUrl);
                    intent.putExtra("file", videoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void progress(double percent) {

    }

    @Override
    public void succ(int type, Object object) {
        ToastUtils.showCustomToast(this, object.toString());
    }

    @Override
    public void fail(String error) {
        if (!StringUtils.isEmpty(error)) {
            ToastUtils.showCustomToast(this, error);
        }
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("videoUrl", "");
        intent.putExtra("thumb", "");
        intent.putExtra("file", "");
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
