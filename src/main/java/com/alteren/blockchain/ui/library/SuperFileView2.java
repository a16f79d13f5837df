package com.alteren.blockchain.ui.library;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows a document file (pdf, doc, xls, ppt, txt) inside the page through the X5 reader. The host
 * registers an OnGetFilePathListener and calls show(); the listener then fetches the file and hands
 * it to displayFile. release() closes the reader. Where the X5 core is not loaded (TbsReaderView
 * then refuses to start), a plain-text file is shown as text and other types show nothing.
 */
public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView readerView;
    private OnGetFilePathListener onGetFilePathListener;

    public SuperFileView2(Context context) {
        super(context);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperFileView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 mSuperFileView2);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.onGetFilePathListener = listener;
    }

    /**
     * Asks the host for the file to show.
     */
    public void show() {
        if (onGetFilePathListener != null) {
            onGetFilePathListener.onGetFilePath(this);
        }
    }

    /**
     * Opens the file in a new reader; the file's extension tells the reader its type. The reader
     * keeps its working files in a "TbsReaderTemp" folder beside the file.
     */
    public void displayFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        release();
        try {
            readerView = new TbsReaderView(getContext(), this);
        } catch (IllegalAccessError noReader) {
            if ("txt".equalsIgnoreCase(getFileType(file.getName()))) {
                showText(file);
            }
            return;
        }
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        File tempFolder = new File(file.getParentFile(), "TbsReaderTemp");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, tempFolder.getPath());
        if (readerView.preOpen(getFileType(file.getName()), false)) {
            readerView.openFile(bundle);
        }
    }

    private void showText(File file) {
        TextView text = new TextView(getContext());
        try {
            text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private String getFileType(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    public void release() {
        removeAllViews();
        if (readerView != null) {
            readerView.onStop();
            removeView(readerView);
            readerView = null;
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }
}
