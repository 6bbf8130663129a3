/*
 * Lets the reader pick a typeface from a list fetched from the server, with a checkbox on the
 * current choice. A click records the chosen font's URL. An empty URL is stored at once. A font
 * file already on disk is also stored at once. Otherwise the font is downloaded with OkHttp and
 * written to disk, and only then stored. Storing goes through setFont, which saves the URL in
 * SettingManager and sends a broadcast. A shared list of URLs being fetched keeps the same font
 * from being downloaded twice at the same time.
 */
package com.brimenix.mlreader.read.act;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.Font;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.tools.FontUtil;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.RecycleViewDivider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

public class FontActivity extends BaseFragmentActivity {

    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    private BaseQuickAdapter<Font> mAdapter;
    /**
     * URL of the checked font. convert compares each row's font URL against it, and initView seeds
     * it from the saved setting.
     */
    private String selectedTypeFacePath = "";
    /**
     * Overwritten by every click before it is compared, so this starting value is never read.
     */
    private String previousChecked = "-2";
    /**
     * URLs with a download in flight. Entries are removed from OkHttp callbacks, which run off the
     * main thread, hence the synchronized wrapper.
     */
    private List<String> fontDownload;
    private OkHttpClient client = new OkHttpClient();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font;
    }

    @Override
    protected void initView() {
        super.initView();

        fontDownload = Collections.synchronizedList(new ArrayList<String>());
        selectedTypeFacePath = SettingManager.getInstance().getTypeFacePath();

        // Fetches the font list asynchronously. On success the body is appended to the adapter's
        // data and every row is redrawn.
        Call<BaseEntity<List<Font>>> call = Service.getApi().fontList();
        call.enqueue(new CBImpl<BaseEntity<List<Font>>>() {
            @Override
            protected void success(BaseEntity<List<Font>> listBaseEntity) {
                mAdapter.getData().addAll(listBaseEntity.getBody());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
            }
        });

        mAdapter = new BaseQuickAdapter<Font>(R.layout.item_reader_style, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Font font) {
                baseViewHolder.setText(R.id.name, font.getFontName());

                // Rows are redrawn on each notify, and a recycled row may have been checked before:
                // every row but the selected one is cleared, and the selected row is checked.
                if (!selectedTypeFacePath.equals(font.getFontUrl())) {
                    baseViewHolder.setVisible(R.id.checkbox, false);
                }
                if (selectedTypeFacePath.equals(font.getFontUrl())) {
                    baseViewHolder.setVisible(R.id.checkbox, true);
                }
            }
        };

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking the row that is already checked returns early, so nothing is re-applied
                // or redrawn. Example: A is checked and B is tapped, so previousChecked is A and
                // the selection is B. They differ, so B is applied and the redraw moves the check
                // to B.
                previousChecked = selectedTypeFacePath;
                selectedTypeFacePath = mAdapter.getItem(position).getFontUrl();
                if (previousChecked.equals(selectedTypeFacePath)) {
                    return;
                }
                setCheckedValue(mAdapter.getItem(position));
                mAdapter.notifyDataSetChanged();
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 1,
                (int) getResources().getDimension(R.dimen.line_height),
                ContextCompat.getColor(MyApplication.getContext(), R.color.line)));
    }

    /**
     * Empty URL: the typeface path is cleared to "". Font file on disk: its URL is stored right
     * away. Neither: the URL is stored only after a successful download.
     */
    private void setCheckedValue(Font font) {

        if (font.getFontUrl().equals("")) {
            setFont("");
        } else {
            if (FontUtil.isFontFileExists(font.getFontUrl())) {
                setFont(font.getFontUrl());
            } else {
                downloadFont(font);
            }
        }
    }

    /**
     * The setting is written before the broadcast, so it is already stored when the broadcast goes
     * out.
     */
    private void setFont(String typeFacePath) {
        SettingManager.getInstance().setTypeFacePath(typeFacePath);
        Intent intent = new Intent("com.brimenix.mlreader.typeface");
        sendBroadcast(intent);
    }

    private void downloadFont(final Font font) {
        TLog.e("font " + font.toString());

        // Skips empty URLs and URLs already being fetched, so a second tap on the same font during
        // its download starts nothing.
        if (!font.getFontUrl().equals("") && !fontDownload.contains(font.getFontUrl())) {
            fontDownload.add(font.getFontUrl());

            Request request = new Request.Builder().url(font.getFontUrl()).build();
            final LoadingDialog dialog = new LoadingDialog(this, "设置中...");
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    dialog.dismiss();
                    TLog.e("FontActivity " + e.getMessage());
                    // Dropping the URL lets a later tap try the download again.
                    fontDownload.remove(font.getFontUrl());
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    dialog.dismiss();
                    TLog.e("DownloadFont " + response.body().contentLength());
                    // A non-success status or a zero length counts as failure. OkHttp reports -1
                    // for an unknown length, so such bodies are still saved.
                    if (!response.isSuccessful() || response.body().contentLength() == 0) {
                        fontDownload.remove(font.getFontUrl());
                    } else {
                        saveFont(font, response.body().byteStream());
                    }
                }
            });
        }
    }

    /**
     * Runs on the OkHttp callback thread. The file goes to the path FontUtil derives from the URL,
     * but the URL itself, not that path, is stored as the setting, as in the on-disk branch of
     * setCheckedValue.
     */
    private void saveFont(final Font font, InputStream inputStream) {
        String path = FontUtil.getFontPath(font.getFontUrl());
        final boolean fileSaved = FileUtil.writeFile(path, inputStream);
        if (fileSaved) {
            setFont(font.getFontUrl());
        } else {
            Toast.showSingleToast("字体设置失败！");
        }
        // Removed whether or not the write succeeded.
        fontDownload.remove(font.getFontUrl());
    }
}
