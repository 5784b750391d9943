package com.cyralin.wubiime.app.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SkinViewHolder
 *
 */
class SkinViewHolder {
    LinearLayout leftLayout;
    FrameLayout leftDownloadFrame;
    ImageView leftPreview;
    TextView leftDownloadNumber;
    TextView leftUse;
    TextView leftSize;
    TextView leftName;

    LinearLayout rightLayout;
    FrameLayout rightDownloadFrame;
    ImageView rightPreview;
    TextView rightDownloadNumber;
    TextView rightUse;
    TextView rightSize;
    TextView rightName;

    /**
     * Holds both halves of one row and is kept as that row's tag.
     */
    SkinViewHolder(final SkinAdapter owner) {
    }
}
