/*
 * Lays out one chapter of a book as screen pages and draws them on an Android canvas. openBook
 * memory-maps the chapter file. pageDown cuts the file into paragraphs at newline bytes, breaks
 * each paragraph into lines with Paint.breakText and stacks the lines from the top margin until
 * the page is full. pageUp walks back from the page start to find where the previous page begins,
 * and pageLast lays out pages from the chapter start up to the last one. These steps share the
 * byte offsets curBeginPos and curEndPos, the chapter number, the mapped buffer, the mLines page
 * and the isRead/drawMsg state. nextPage and prePage cross chapter ends by calling openBook with
 * data from the hosting MLReaderActivity, and onDraw paints mLines with a header and footer and
 * saves the position.
 */
package com.brimenix.mlreader.read.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.ChaptersInfo;
import com.brimenix.mlreader.bean.TextLine;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.read.interf.OnReadStateChangeListener;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.view.BookStatus;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Holds one chapter at a time: opening another chapter replaces the mapped buffer, its length and
 * both page offsets.
 */
public class PageFactory {
    private Context mContext;

    private OnReadStateChangeListener listener;
    private int mWidth;
    private int mHeight;

    /**
     * Read-only memory mapping of the current chapter file. All indexes into it are byte offsets,
     * and mbBufferLen bounds every read.
     */
    private MappedByteBuffer mbBuff;

    /**
     * Set to 0 when a chapter cannot be shown, so curEndPos < mbBufferLen is false and paging
     * treats the chapter as fully read.
     */
    private int mbBufferLen;//当前章节文件字节数
    private int mFontSize;  //当前阅读字体大小
    private int mLineSpace; //行间距

    private int marginWidth; //左右与边缘的距离
    private int marginHeight; //上下与边缘的距离
    private int headerHeight; //顶部信息区域高度
    private int footerHeight;  //底部进度区域高度
    /**
     * Chapter and page-start snapshot taken by nextPage and by the first-loading prePage before
     * they move; cancelPage restores it.
     */
    private int tempChapter;
    private int tempBeginPos;

    /**
     * 1-based chapter number; every lookup into chaptersList uses currentChapter - 1.
     */
    private int currentChapter;
    /**
     * Byte offset just past the last byte laid out on the current page. pageDown advances it
     * paragraph by paragraph and backs it off by any unfitted tail.
     */
    private int curEndPos = 0;
    /**
     * Byte offset of the first byte of the current page; onDraw saves it together with curEndPos
     * as the reading progress.
     */
    private int curBeginPos = 0;

    private int mParaSpace;//段落间距

    /**
     * Screen height minus top and bottom margins, e.g. 1920 - 2 * 120 = 1680 when marginHeight is
     * 120 px.
     */
    private float mVisibleHeight;  //绘制内容的高
    /**
     * Screen width minus both side margins, e.g. 1080 - 2 * 45 = 990 when marginWidth is 45 px.
     * pageDown, pageUp and pageLast use it as the break width.
     */
    private float mVisibleWidth;   //绘制内容的宽

    /**
     * Page background; when null, onDraw fills the page with white instead.
     */
    private Bitmap mBookPageBg;
    /**
     * Whole-page rectangle that the background bitmap is scaled into.
     */
    private Rect rectF;
    /**
     * Reused bounds of the centred message line, created on first use in onDraw.
     */
    private Rect rect;
    private Paint mPaint;
    private Typeface mTypeFace;
    private Paint mTitlePaint;
    private int mTitleFontSize;
    private Paint mHeaderPaint;
    private Paint myFooterPaint;
    /**
     * Lines of the page on screen. onDraw lays out a fresh page from curBeginPos whenever this is
     * empty.
     */
    private Vector<TextLine> mLines = new Vector<>();
    private float mBorderWidth;
    /**
     * Battery body size in pixels; the width is 20dp less one border width.
     */
    private final int batteryHeight;
    private final float batteryWidth;
    /**
     * Two decimals for the progress figure, e.g. 300 / 7 = 42.857... prints as "42.86".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Battery level in percent, 0 to 100, used as the fill fraction in drawBattery.
     */
    private int battery = 0;
    private String time;
    /**
     * Total number of chapters, refreshed by openBook from chaptersList and used as the divisor in
     * drawReadPercent.
     */
    private int chapterSize = 0;
    /**
     * Page number within the chapter reported through onPageChanged; pageLast counts up to the
     * last page's number.
     */
    private int currentPage = 1;
    /**
     * Charset of the current chapter file, detected by getBookFile. It decodes paragraphs and
     * re-encodes leftover text back into byte counts.
     */
    private String charset = "UTF-8";
    private Book book;
    private List<Chapter> chaptersList;
    /**
     * False when openBook received a non-success status for the chapter; page layout then shows
     * the chapter name and drawMsg instead of text.
     */
    private boolean isRead = true;
    /**
     * Message drawn centred under the chapter name when isRead is false.
     */
    private String drawMsg = "";
    /**
     * rect1 is the battery outline. rect2 is reused for the inner area, the fill and finally the
     * tip, whose right edge drawTime reads.
     */
    private RectF rect1 = new RectF();
    private RectF rect2 = new RectF();
    /**
     * Whether the next byte to be laid out starts a paragraph. It carries over between layout
     * calls; pageDown recomputes it from the preceding paragraph.
     */
    boolean isParagraphStart = true;

    /**
     * Uses the full screen size and the saved font size and typeface.
     */
    public PageFactory(Context context, Book book, List<Chapter> chaptersList) {
        this(context, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), SettingManager.getInstance().getReadFontSize(), SettingManager.getInstance().getTypeFacePath(), book, chaptersList);
    }

    /**
     * All spacings and margins are converted from dp to pixels here; font sizes are taken as
     * pixels because Paint.setTextSize works in pixels.
     */
    public PageFactory(Context context, int width, int height, int fontSize, String typeFacePath, Book book, List<Chapter> chaptersList) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mFontSize = fontSize;
        mLineSpace = SettingManager.getInstance().getLineSpace();
        mParaSpace = ScreenUtils.dpToPxInt(20);
        marginWidth = ScreenUtils.dpToPxInt(15); //左右与边缘的距离
        marginHeight = ScreenUtils.dpToPxInt(40); //上下与边缘的距离
        headerHeight = ScreenUtils.dpToPxInt(30);
        footerHeight = ScreenUtils.dpToPxInt(30);
        mVisibleHeight = mHeight - marginHeight * 2;
        mVisibleWidth = mWidth - marginWidth * 2;

        rectF = new Rect(0, 0, mWidth, mHeight);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mFontSize);
        mTypeFace = FontUtil.getTypeFace(typeFacePath, false);
        mPaint.setTypeface(mTypeFace);

        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Title lines use a paint 4 px larger than body text; setTextSize keeps the same offset.
        mTitleFontSize = mFontSize + 4;
        mTitlePaint.setTextSize(mTitleFontSize);
        mTitlePaint.setTypeface(mTypeFace);

        mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderPaint.setTextSize(ScreenUtils.dpToPxInt(12));
        myFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        myFooterPaint.setTextSize(ScreenUtils.dpToPxInt(12));
        mBorderWidth = ScreenUtils.dpToPxInt(1);
        batteryHeight = ScreenUtils.dpToPxInt(10);
        // The body width excludes one border width, which drawBattery adds back as the tip.
        batteryWidth = (ScreenUtils.dpToPxInt(20) - mBorderWidth);

        // setTextColor colours all four paints, so it can only run after they are created.
        setTextColor(ContextCompat.getColor(mContext, R.color.read_textColor_01));

        this.book = book;
        this.chaptersList = chaptersList;
        time = dateFormat.format(new Date());
    }

    /**
     * Builds the chapter path from book id and chapter order. It also re-detects charset from that
     * file, so it must run before that chapter's bytes are decoded.
     */
    public File getBookFile(int order) {
        File file = new File(FileUtil.getBookPath(book.getBookId() + "", order));
        charset = FileUtils.getCharset(file.getAbsolutePath());
        TLog.d("charset=" + charset);
        return file;
    }

    /**
     * Decides access from the stored chapter found by book id and order. A non-VIP chapter is
     * readable. A VIP chapter needs a signed-in user. With a sale price, that user's member id
     * must appear in the chapter's comma-separated memberId list. Without one, the user must be a
     * member (isVip 1). Without a stored record, the catalogue entry passed in decides.
     */
    private boolean judgeChapterIsRead(Chapter chapter, int chapterSize) {

        // chapterSize here is the 1-based chapter order used to find the stored record, not a
        // count.
        Chapter chapterInfo = GreenDaoHelper.getInstance().queryChapterByBookIdAndOrderId(book.getBookId(), chapterSize);
        // A book that is not on the shelf has no stored chapters; its catalogue entry decides.
        if (chapterInfo == null) chapterInfo = chapter;
        if (chapterInfo != null) {
            if (chapterInfo.getIsVip() == 0) {//是否为vip章节
                return true;
            }
            User user = SPUtil.getUser();
            if (user != null) {
                if (chapterInfo.getSalePrice() > 0) {//是否为付费章节
                    String memberId = chapterInfo.getMemberId();
                    if (memberId != null && !TextUtils.isEmpty(memberId)) {
                        String [] memberArray = memberId.split(",");
                        for (String item : memberArray) {
                            // Member ids are compared as strings, because the stored list is
                            // comma-separated text.
                            if (TextUtils.equals(item, String.valueOf(user.getMemberId()))) {
                                return true;
                            }
                        }
                    }
                } else {
                    if (user.getIsVip() == 1) { //是否为会员
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * @param chapterSize   打开的是第几章
     * @param bookPos       打开的书籍在哪里
     * @param chapterInfo   第几章的数据
     * @param error         不为空，代表获取该章节内容失败
     * @param isEnterReader 是否显示阅读弹窗
     */
    public int openBook(int chapterSize, int[] bookPos, AppError error, boolean isEnterReader, Chapter chapterInfo) {

        // Returns 1 when the chapter file is mapped and positioned at bookPos, and 0 otherwise. A
        // chapter number beyond the list is clamped, e.g. 12 with 10 chapters becomes 10.
        currentChapter = chapterSize;
        this.chapterSize = chaptersList.size();
        if (currentChapter > this.chapterSize) {
            currentChapter = this.chapterSize;
        }

        // Three cases. Content came in, so the chapter is readable. An error object came with the
        // chapter, so its status decides. With neither, a chapter file already on disk decides,
        // gated by judgeChapterIsRead.
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getContent())) {
            isRead = true;
        } else if (error != null && chapterInfo != null) {
            // A success status inside the error object still counts as readable, and the file is
            // mapped below.
            if (error.getStatusCode() == ReaderConstant.SUCCESSFUL_CODE) {
                isRead = true;
            } else {
                isRead = false;
                // Purchase, recharge, balance and login statuses all get the same VIP message;
                // other statuses show the message the server returned.
                switch (error.getStatusCode()) {
                    case AppError.ZERO_BALANCE:
                    case AppError.NEED_PURCHASE:
                    case AppError.NEED_RECHARGE:
                    case AppError.NEED_LOGIN:
                        drawMsg = mContext.getResources().getString(R.string.drawMsg_vip);
                        break;
                    default:
                        drawMsg = error.getStatusMessage();
                        break;
                }
                // mContext must be an MLReaderActivity here. The purchase window opens only when
                // the caller is entering the reader.
                if (isEnterReader) {
                    ((MLReaderActivity) mContext).showReadWindow();
                }
                // With isRead false and zero length, the next pageDown or pageLast returns the tip
                // page from showVipPayTipInfo, and paging forward depends only on the chapter
                // count.
                mbBufferLen = 0;
                curBeginPos = 0;
                curEndPos = 0;
                mLines.clear();
                return 0;
            }
        } else {
            isRead = true;
            File chapterFile = FileUtil.getChapterFile(book.getBookId() + "", currentChapter);
            //如果已经存储了，就读取本地文件
            if (chapterFile.exists() && chapterFile.length() > 10) {
                // The catalogue entry for this chapter stands in for missing stored data in
                // judgeChapterIsRead.
                chapterInfo = chaptersList.get(currentChapter - 1);
                //付费章节判断是否读过
                if (!judgeChapterIsRead(chapterInfo, currentChapter)) {
                    // A local file for a chapter the user may not read is not mapped.
                    return 0;
                }
            } else {
                return 0;
            }
        }
        // getBookFile also sets charset, so the decoding in the layout methods matches this
        // chapter's file.
        String strFilePath = getBookFile(currentChapter).getPath();

        try {
            File file = new File(strFilePath);
            long fileLength = file.length();
            // Files of 10 bytes or fewer are treated as missing: they fall through to the deletion
            // below, and openBook returns 0.
            if (fileLength > 10) {
                mbBufferLen = (int) fileLength;
                FileChannel fc = new RandomAccessFile(file, "r").getChannel();
                mbBuff = fc.map(FileChannel.MapMode.READ_ONLY, 0, fileLength);
                // The mapping stays valid once the file is closed.
                fc.close();
                // bookPos gives the saved page start and end; {0, 0} opens the chapter at its top.
                // mLines is cleared so the next draw lays out the page again.
                curBeginPos = bookPos[0];
                curEndPos = bookPos[1];
                mLines.clear();
                GreenDaoHelper.getInstance().updateChapterContent(book.getBookId(), currentChapter, SPUtil.getUser());
                return 1;
            } else if (error != null && error.getStatusCode() == AppError.NO_NETWORK) {
                Toast.showSingleToast(error.getStatusMessage());
            }
            FileUtil.deleteFile(strFilePath);//删除损坏文件
        } catch (IOException e) {
            Toast.showSingleToast("异常了");
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * With no page laid out, it sets curEndPos to curBeginPos and lays out from there, so the page
     * starts where the saved progress does. Paragraph-opening body lines are indented by the width
     * of a two-character string, while chapter-title lines start flush. On a tip page, every line
     * but the last is drawn flush left, and the last (drawMsg) is centred: with width 1080 and a
     * 400 px message, x = 540 - 200 = 340. Progress is saved on each draw.
     */
    public synchronized void onDraw(Canvas canvas) {
        if (mLines.size() == 0) {
            curEndPos = curBeginPos;
            TLog.e("onDraw pageDown ");
            mLines.clear();
            mLines = pageDown();
        }
        if (mLines.size() > 0) {
            if (mBookPageBg != null) {
                canvas.drawBitmap(mBookPageBg, null, rectF, null);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            drawHeader(canvas);
            drawFooter(canvas);
            // This width is the paragraph indent; pageDown shortened the first line of each
            // paragraph by the same amount.
            float spaceWidth = mPaint.measureText("空格");
            if (isRead) {
                //画出段落
                for (TextLine line : mLines) {
                    if (line.isParagraphBegin()) {
                        if (line.isChapterBegin()) {//章节内容从首行开始
                            canvas.drawText(line.getContent(), marginWidth, line.getPosY(), line.getPaint());
                        } else {//段落开头空格
                            canvas.drawText(line.getContent(), marginWidth + spaceWidth, line.getPosY(), line.getPaint());
                        }
                    } else {
                        canvas.drawText(line.getContent(), marginWidth, line.getPosY(), line.getPaint());
                    }
                }
            } else {
                //画出内容
                int tempSize = mLines.size() - 1;
                // The last line of a tip layout is drawMsg, which showVipPayTipInfo adds after the
                // chapter-name lines.
                for (int i = 0; i < tempSize; i++) {
                    TextLine line = mLines.get(i);
                    canvas.drawText(line.getContent(), marginWidth, line.getPosY(), line.getPaint());
                }
                if (rect == null) {
                    rect = new Rect();
                }
                TextLine line = mLines.get(tempSize);
                line.getPaint().getTextBounds(line.getContent(), 0, line.getContent().length(), rect);
                canvas.drawText(line.getContent(), mWidth / 2 - rect.width() / 2, line.getPosY(), line.getPaint());
            }
            // Saving on every draw keeps the stored progress equal to the page last shown.
            SettingManager.getInstance().saveReadProgress(book.getBookId(), currentChapter, curBeginPos, curEndPos);
        }
    }

    //绘制头部信息
    private void drawHeader(Canvas canvas) {
        // The width of one CJK character is the unit for turning pixel widths into character
        // counts.
        float textWidth = mHeaderPaint.measureText("一");
        // Only the vertical bounds of this zero-width rectangle are used, to centre the text in
        // the header band.
        Rect header = new Rect(marginWidth, 0, marginWidth, headerHeight);
        Paint.FontMetricsInt fontMetrics = mHeaderPaint.getFontMetricsInt();
        // Centres the text vertically. With top 0, bottom 90, font top -30 and font bottom 8, the
        // baseline is (90 - 8 + 30) / 2 = 56.
        float baseline = (header.bottom + header.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // How many characters fit across the page, e.g. 990 / 36 = 27.
        int bookNameStrLen = (int) (mVisibleWidth / textWidth);
        String bookNameStr;
        float tempWidth = mHeaderPaint.measureText("《" + book.getBookName() + "》");
        // Three layouts. A name too wide on its own is cut and drawn alone. If name plus chapter
        // title is too wide, the full name is drawn and the chapter title is cut after a
        // one-character gap. Otherwise the chapter title is right-aligned.
        if (tempWidth > mVisibleWidth) {
            // Only the drawn text is cut; the book keeps its name.
            bookNameStr = "《" + book.getBookName().substring(0, bookNameStrLen - 3) + "...》";
            canvas.drawText(bookNameStr, marginWidth, baseline, mHeaderPaint);
        } else {
            String chapterName = chaptersList.get(currentChapter - 1).getChapterName();
            tempWidth += mHeaderPaint.measureText(chapterName);
            if (tempWidth > mVisibleWidth) {
                bookNameStr = "《" + book.getBookName() + "》";
                canvas.drawText(bookNameStr, marginWidth, baseline, mHeaderPaint);
                // The chapter title starts at the margin plus the name's width plus a
                // one-character gap.
                tempWidth = marginWidth + tempWidth - mHeaderPaint.measureText(chapterName) + textWidth;
                // Clamped at 0, so a name that fills the width leaves only "..." for the chapter
                // title.
                int tempVisibleStrLen = Math.max(0, (int) ((mVisibleWidth - tempWidth) / textWidth));
                canvas.drawText(chapterName.substring(0, tempVisibleStrLen) + "...", tempWidth, baseline, mHeaderPaint);
            } else {
                bookNameStr = "《" + book.getBookName() + "》";
                canvas.drawText(bookNameStr, marginWidth, baseline, mHeaderPaint);
                // Right-aligns the chapter title against the right margin.
                tempWidth = mWidth - marginWidth - mHeaderPaint.measureText(chapterName);
                canvas.drawText(chapterName, tempWidth, baseline, mHeaderPaint);
            }
        }
    }

    //绘制底部信息
    private void drawFooter(Canvas canvas) {
        // As in the header, only the vertical bounds of this zero-width rectangle are used.
        Rect footerRect = new Rect(marginWidth, mHeight - footerHeight, marginWidth, mHeight);
        Paint.FontMetricsInt fontMetrics = myFooterPaint.getFontMetricsInt();
        // drawBattery must run before drawTime, because drawTime positions itself from rect2,
        // which drawBattery leaves as the battery tip.
        float baseline = (footerRect.bottom + footerRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        //画电池
        drawBattery(canvas, baseline);
        //画时间
        drawTime(canvas, baseline);
        //画阅读进度
        drawReadPercent(canvas, baseline);
    }

    //绘制时间
    private void drawTime(Canvas canvas, float baseline) {
        // Formats the current clock on every draw and places it half a margin to the right of the
        // battery tip.
        String mTime = dateFormat.format(new Date());
        float x = rect2.right + marginWidth / 2;
        canvas.drawText(mTime, x, baseline, myFooterPaint);
    }

    //绘制阅读进度
    private void drawReadPercent(Canvas canvas, float baseline) {
        // Progress counts chapters, not the position inside one: chapter 3 of 7 shows 42.86%.
        float percent = (currentChapter * 100f) / chapterSize;
        String mPercent = (decimalFormat.format(percent) + "%");
        // Right-aligned against the right margin.
        float x = mWidth - marginWidth - myFooterPaint.measureText(mPercent);
        canvas.drawText(mPercent, x, baseline, myFooterPaint);
    }

    /**
     * 绘制电池
     */
    private void drawBattery(Canvas canvas, float baseline) {
        // The battery sits on the footer baseline and rises batteryHeight above it.
        float top = baseline - batteryHeight;
        rect1.set(marginWidth, top, marginWidth + batteryWidth, baseline);
        rect2.set(marginWidth + mBorderWidth, top + mBorderWidth, marginWidth + batteryWidth - mBorderWidth, baseline - mBorderWidth);
        // Clipping out the inner rectangle lets the filled drawRect leave only a border-wide
        // outline.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(rect2, Region.Op.DIFFERENCE);
        canvas.drawRect(rect1, myFooterPaint);
        canvas.restore();

        // The fill is inset by one more border width, then cut to the battery share: a 50 px inner
        // width at 40% gives 20 px.
        rect2.left += mBorderWidth;
        rect2.right -= mBorderWidth;
        rect2.right = rect2.left + rect2.width() * battery / 100f;
        rect2.top += mBorderWidth;
        rect2.bottom -= mBorderWidth;
        canvas.drawRect(rect2, myFooterPaint);

        // rect2 becomes the tip, a border-wide strip right of the body that keeps the fill's top
        // and bottom.
        rect2.left = rect1.right;
        rect2.right = rect1.right + mBorderWidth;
        canvas.drawRect(rect2, myFooterPaint);
    }

    /**
     * 绘制上一页
     *
     */
    private void pageUp() {
        // Only moves curBeginPos back to where the previous page starts; the lines gathered here
        // are not returned, and prePage then calls pageDown from the new offset. drawY counts
        // upward from the bottom margin. isPageLastParagraph marks the first non-blank paragraph
        // read, which is the bottom paragraph of the previous page, so its final line adds no
        // spacing.
        boolean isPageLastParagraph = false;
        String strParagraph = "";
        Vector<String> lines = new Vector<>();
        double drawY = mHeight - marginHeight;
        double marginTopHeight = marginHeight;
        float spaceWidth = mPaint.measureText("空格");
        int paragraphNumber = 0;
        TLog.e("pageUp curBeginPos " + curBeginPos + "  curEndPos " + curEndPos);
        //从当前页首向前读取段落，直到填满一页
        while (drawY > marginTopHeight && curBeginPos > 0) {
            // Each pass reads the whole paragraph that ends at curBeginPos and moves curBeginPos
            // to its first byte, until the page is filled or the chapter start is reached.
            Vector<String> paraLines = new Vector<>();
            byte[] parabuffer = readParagraphBack(curBeginPos);
            curBeginPos -= parabuffer.length;
            try {
                strParagraph = new String(parabuffer, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Blank paragraphs are not counted, so a trailing empty line does not count as the
            // page's last paragraph.
            if (!strParagraph.equals("\r\n") && !strParagraph.equals("\n")) {
                paragraphNumber++;
            }
            if (paragraphNumber == 1) {
                isPageLastParagraph = true;
            }
            isParagraphStart = true;
            int strLength = strParagraph.length();
            String line;
            int paintSize;
            while (strParagraph.length() > 0) {
                // A blank paragraph is kept as one line but takes no height.
                if (strParagraph.equals("\r\n") || strParagraph.equals("\n")) {
                    paraLines.add(strParagraph);
                    break;
                }
                float maxWidth;
                // For the first piece of a paragraph, a chapter title breaks at the full width
                // with title height. Body text breaks at the width less the indent, widened by any
                // leading spaces that will be trimmed.
                if (strParagraph.length() == strLength && isParagraphStart) {
                    if (strParagraph.startsWith(chaptersList.get(currentChapter - 1).getChapterName())) {//如果文章内容开头为章节名头
                        maxWidth = mVisibleWidth;//章节内容左右不留空格
                        drawY -= mTitleFontSize;
                        paintSize = mTitlePaint.breakText(strParagraph, true, maxWidth, null);
                    } else {//如果内容有空格
                        int paraFirstSpaceCount = TextFormat.getFirstSpaceCount(strParagraph);//截取首行空格数
                        if (paraFirstSpaceCount == 0) {//如果是段落开始处
                            maxWidth = mVisibleWidth - spaceWidth;
                        } else {
                            maxWidth = mVisibleWidth - spaceWidth + paraFirstSpaceCount * mPaint.measureText(TextFormat.getFirstSpace(strParagraph));
                        }
                        paintSize = mPaint.breakText(strParagraph, true, maxWidth, null);
                        drawY -= mFontSize;
                    }
                } else {
                    maxWidth = mVisibleWidth;
                    drawY -= mFontSize;
                    paintSize = mPaint.breakText(strParagraph, true, maxWidth, null);
                }

                line = strParagraph.substring(0, paintSize);
                String tempStr = strParagraph.substring(paintSize);
                // A remainder of only a line break, or a full stop plus line break, stays on this
                // line instead of starting a new one.
                if (tempStr.equals("\r\n") || tempStr.equals("。\r\n")) {
                    line = strParagraph.substring(0, tempStr.length() + paintSize);
                    strParagraph = "";
                } else {
                    strParagraph = tempStr;
                }
                if (!strParagraph.equals("")) {
                    isParagraphStart = false;
                } else {
                    isParagraphStart = true;
                }
                paraLines.add(line);
                // Whitespace-only lines add no spacing.
                if (line.equals("\r\n") || line.trim().equals("")) {
                    TLog.e(" pageUp line " + line.equals("\r\n"));
                    continue;
                }
                // A paragraph's final line adds paragraph spacing; other lines add line spacing.
                if (line.endsWith("\r\n")) {
                    if (isPageLastParagraph && strParagraph.equals("")) {//页面最后一段的最后一行不加间距
                        continue;
                    }
                    drawY -= mParaSpace;
                } else {
                    if (isPageLastParagraph && strParagraph.equals("")) {//页面最后一段的最后一行不加间距
                        continue;
                    }
                    drawY -= mLineSpace;
                }
            }
            // Prepending keeps lines in reading order while paragraphs are read backwards.
            lines.addAll(0, paraLines);
            if (isPageLastParagraph) {
                isPageLastParagraph = false;
            }
            // If the last paragraph overshot the top, lines are dropped from its top, and
            // curBeginPos moves forward by each line's encoded length, until the height fits. E.g.
            // with drawY 100, top 120, font 40 and line spacing 10, removing one line gives 150,
            // clamped to 120, and both loops end.
            while (drawY < marginTopHeight) {//切去屏幕顶部的多余零头
                try {
                    String line1 = lines.get(0);
                    TLog.e("while line " + line1);
                    if (line1.equals("\r\n") || line1.equals("\n") || line1.trim().equals("")) {
                        curBeginPos += line1.getBytes(charset).length;
                        lines.remove(0);
                    } else {
                        if (line1.startsWith(chaptersList.get(currentChapter - 1).getChapterName())) {
                            drawY += mTitleFontSize;
                        } else {
                            drawY += mFontSize;
                        }

                        if (line1.trim().equals("")) {
                            TLog.e("数据为空");
                        } else if (line1.endsWith("\r\n")) {
                            drawY += mParaSpace;
                        } else {
                            drawY += mLineSpace;
                        }
                        if (drawY > marginTopHeight) {
                            drawY = marginTopHeight;
                        }
                        curBeginPos += line1.getBytes(charset).length;
                        lines.remove(0);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The page end equals its start, so the following pageDown lays out forward from here.
            curEndPos = curBeginPos;
        }
    }

    //vector存储显示到屏幕的数据，对每一个获取到的段落截取
    private Vector<TextLine> pageDown() {
        // Lays out one page starting at curEndPos and leaves curEndPos just past what fits;
        // curBeginPos is set by callers. An unreadable chapter gets the tip page instead.
        Vector<TextLine> lines;
        if (!isRead) {
            lines = showVipPayTipInfo();
        } else {
            String strParagraph = "";
            lines = new Vector<TextLine>();
            float spaceWidth = mPaint.measureText("空格");
            float marginTopHeight = (float) marginHeight;
            float marginBottomHeight = (float) (mHeight - marginHeight);
            float mVisibleWidth = this.mVisibleWidth;
            TLog.e("pageDown curEndPos " + curEndPos);
            // Whether curEndPos starts a paragraph is decided from the paragraph that ends there:
            // it does if that paragraph ends with CRLF. Offset 0 always counts as a paragraph
            // start.
            if (curEndPos != 0) {
                byte[] previousParaBuffer = readParagraphBack(curEndPos);//读取上一段，判断当前位置是否为段落开头
                try {
                    String previousStr = new String(previousParaBuffer, charset);
                    if (previousStr.endsWith("\r\n")) {
                        isParagraphStart = true;
                    } else {
                        isParagraphStart = false;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                isParagraphStart = true;
            }
            // marginTopHeight serves as the running baseline, moving down from the top margin by
            // font height plus spacing per line.
            while (marginTopHeight < marginBottomHeight && curEndPos < mbBufferLen) {
                byte[] paraBuffer = readParagraphForward(curEndPos);
                // The whole paragraph is taken at first; any part that does not fit is given back
                // below.
                curEndPos += paraBuffer.length;
                try {
                    strParagraph = new String(paraBuffer, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int strLength = strParagraph.length();
                boolean isChapterNameNextLine = false;
                int paraFirstSpaceCount = 0;

                // Blank paragraphs are skipped and take no height.
                while (strParagraph.length() > 0 && !strParagraph.equals("\r\n") && !strParagraph.equals("\n")) {
                    int paintSize;
                    TextLine textLine = new TextLine();

                    float maxWidth;
                    // The first piece of a paragraph is the only one that can be a chapter title
                    // or an indented opening line.
                    if (strParagraph.length() == strLength && isParagraphStart) {
                        if (strParagraph.startsWith(chaptersList.get(currentChapter - 1).getChapterName())) {//如果文章内容开头为章节名头
                            // Leading spaces widen the break limit because substring below drops
                            // them from the drawn line.
                            paraFirstSpaceCount = TextFormat.getFirstSpaceCount(strParagraph);
                            if (paraFirstSpaceCount == 0) {
                                maxWidth = mVisibleWidth;
                            } else {
                                maxWidth = mVisibleWidth + paraFirstSpaceCount * mTitlePaint.measureText(TextFormat.getFirstSpace(strParagraph));
                            }
                            textLine.setPaint(mTitlePaint);
                            textLine.setChapterBegin(true);
                            marginTopHeight += mTitleFontSize;
                            // A line that would pass the bottom ends the page; its text stays in
                            // strParagraph and is given back to curEndPos.
                            if (marginTopHeight > marginBottomHeight) {
                                break;
                            }
                            textLine.setPosY(marginTopHeight);
                            paintSize = mTitlePaint.breakText(strParagraph, true, maxWidth, null);
                        } else {//如果内容有空格
                            if (isParagraphStart) {
                                paraFirstSpaceCount = TextFormat.getFirstSpaceCount(strParagraph);//截取首行空格数
                                if (paraFirstSpaceCount == 0) {//如果是段落开始处
                                    maxWidth = mVisibleWidth - spaceWidth;
                                } else {
                                    maxWidth = mVisibleWidth - spaceWidth + paraFirstSpaceCount * mPaint.measureText(TextFormat.getFirstSpace(strParagraph));
                                }
                            } else {
                                maxWidth = mVisibleWidth - spaceWidth;
                            }
                            textLine.setPaint(mPaint);
                            textLine.setChapterBegin(false);
                            marginTopHeight += mFontSize;
                            if (marginTopHeight > marginBottomHeight) {
                                break;
                            }
                            textLine.setPosY(marginTopHeight);
                            // Marks the line for the indent that onDraw adds.
                            textLine.setParagraphBegin(true);
                            paintSize = mPaint.breakText(strParagraph, true, maxWidth, null);
                        }
                    } else if (isChapterNameNextLine) {//不是段落开头，是章节名称第二行的其他内容
                        // A chapter title that wrapped continues in title paint at full width.
                        maxWidth = mVisibleWidth;
                        textLine.setPaint(mTitlePaint);
                        textLine.setChapterBegin(true);
                        marginTopHeight += mTitleFontSize;
                        if (marginTopHeight > marginBottomHeight) {
                            break;
                        }
                        textLine.setPosY(marginTopHeight);
                        paintSize = mTitlePaint.breakText(strParagraph, true, maxWidth, null);
                    } else {
                        maxWidth = mVisibleWidth;
                        textLine.setParagraphBegin(false);
                        textLine.setPaint(mPaint);
                        textLine.setChapterBegin(false);
                        marginTopHeight += mFontSize;
                        if (marginTopHeight > marginBottomHeight) {
                            break;
                        }
                        textLine.setPosY(marginTopHeight);
                        paintSize = mPaint.breakText(strParagraph, true, maxWidth, null);
                    }

                    // The first line drops its first paraFirstSpaceCount characters. The count is
                    // then reset, so later lines keep all their characters.
                    String line = strParagraph.substring(paraFirstSpaceCount, paintSize);
                    paraFirstSpaceCount = 0;
                    String tempStr = strParagraph.substring(paintSize);

                    // As in pageUp, a tail of only a line break, or a full stop plus line break,
                    // joins this line and ends the paragraph.
                    if (tempStr.equals("\r\n") || tempStr.equals("。\r\n")) {
                        line = strParagraph.substring(0, tempStr.length() + paintSize);
                        strParagraph = "";
                        isChapterNameNextLine = false;
                    } else {
                        // A title that did not fit on one line sets isChapterNameNextLine, so the
                        // next piece is laid out as title text.
                        if (strParagraph.startsWith(chaptersList.get(currentChapter - 1).getChapterName())) {//如果文章内容开头为章节名头
                            if (!TextUtils.isEmpty(tempStr)) {
                                isChapterNameNextLine = true;
                            } else {
                                isChapterNameNextLine = false;
                            }
                        } else {
                            isChapterNameNextLine = false;
                        }
                        strParagraph = tempStr;
                    }
                    if (line.trim().equals("")) {
                        TLog.e("数据为空");
                        continue;
                    }
                    // A paragraph's final line is flagged, loses its CRLF and adds paragraph
                    // spacing before the next line.
                    if (line.endsWith("\r\n")) {
                        textLine.setParagraphEnd(true);
                        marginTopHeight += mParaSpace;
                        textLine.setContent(line.replace("\r\n", "").trim());
                        lines.add(textLine);
                    } else {
                        textLine.setParagraphEnd(false);
                        marginTopHeight += mLineSpace;
                        textLine.setContent(line.trim());
                        lines.add(textLine);
                    }
                }

                // A fully used paragraph means the next one starts a paragraph.
                if (strParagraph.equals("\r\n") || strParagraph.length() == 0 || strParagraph.equals("\n")) {
                    isParagraphStart = true;
                } else {
                    // Otherwise the unfitted tail is re-encoded and subtracted, so the next page
                    // begins mid-paragraph at that tail: 120 leftover bytes move curEndPos back by
                    // 120.
                    try {
                        //减去当前段落中未经处理的数据的大小
                        curEndPos -= strParagraph.getBytes(charset).length;
                        isParagraphStart = false;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return lines;
    }

    /**
     * Builds the page for an unreadable chapter: the chapter name wrapped in title paint, then
     * drawMsg one paragraph gap below. It resets currentPage to 0, and onDraw centres the final
     * line.
     */
    private Vector<TextLine> showVipPayTipInfo() {//章节vip信息提示
        Vector<TextLine> lineV = new Vector<>();
        currentPage = 0;
        // The first baseline sits one title height below the top margin.
        float drawY = marginHeight + mTitleFontSize;
        TextLine title = new TextLine();
        String chapterNameStr = chaptersList.get(currentChapter - 1).getChapterName();
        int firstSpaceCount = TextFormat.getFirstSpaceCount(chapterNameStr);
        float maxWidth;
        if (firstSpaceCount != 0) {
            maxWidth = mVisibleWidth + firstSpaceCount * mTitlePaint.measureText(TextFormat.getFirstSpace(chapterNameStr));
        } else {
            maxWidth = mVisibleWidth;
        }
        int paintTextNumber = mTitlePaint.breakText(chapterNameStr, true, maxWidth, null);
        // Leading spaces of the chapter name are left off the first title line.
        title.setContent(chapterNameStr.substring(firstSpaceCount, paintTextNumber));
        title.setPosY(drawY);
        title.setPaint(mTitlePaint);
        lineV.add(title);
        chapterNameStr = chapterNameStr.substring(paintTextNumber);
        while (!TextUtils.isEmpty(chapterNameStr)) {
            int titleShowNumber = mTitlePaint.breakText(chapterNameStr, true, mVisibleWidth, null);
            // Each further title line moves down by line spacing plus title height.
            drawY = drawY + mLineSpace + mTitleFontSize;
            TextLine textLine = new TextLine();
            textLine.setPaint(mTitlePaint);
            textLine.setPosY(drawY);
            textLine.setContent(chapterNameStr.substring(0, titleShowNumber));
            chapterNameStr = chapterNameStr.substring(titleShowNumber);
            lineV.add(textLine);
        }

        TextLine line = new TextLine();
        line.setContent(drawMsg);
        // The message sits a paragraph gap plus one body height below the last title line.
        line.setPosY(drawY + mParaSpace + mFontSize);
        line.setPaint(mPaint);
        lineV.add(line);

        return lineV;
    }

    //排版本章最后一页
    public Vector<TextLine> pageLast() {
        // Lays out the chapter page by page from curEndPos, keeps only the last page's lines, and
        // counts pages in currentPage so it ends on the last page's number: 3 pages give 3.
        // curBeginPos is set to each page's start, so afterwards the offsets bound the last page.
        // An empty chapter returns no lines with currentPage 0.
        Vector<TextLine> lines;
        if (!isRead) {
            lines = showVipPayTipInfo();
        } else {
            String strParagraph = "";
            float marginTopHeight;
            float marginBottomHeight;
            float mVisibleWidth = this.mVisibleWidth;
            lines = new Vector<>();
            currentPage = 0;
            float spaceWidth = mPaint.measureText("空格");
            isParagraphStart = true;
            //一次加载一章内容
            while (curEndPos < mbBufferLen) {
                // Each pass starts a new page where the previous one ended, with the baseline back
                // at the top margin.
                curBeginPos = curEndPos;
                marginTopHeight = (float) marginHeight;
                marginBottomHeight = (float) (mHeight - marginHeight);

                while (marginTopHeight < marginBottomHeight && curEndPos < mbBufferLen) {
                    byte[] paraBuffer = readParagraphForward(curEndPos);
                    curEndPos += paraBuffer.length;
                    try {
                        strParagraph = new String(paraBuffer, charset);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int strLength = strParagraph.length();
                    boolean isChapterNameNextLine = false;
                    int paraFirstSpaceCount = 0;

                    // Line breaking follows the same rules as pageDown: title paint for the
                    // chapter name, an indent for paragraph openings, and leftover text given back
                    // to curEndPos.
                    while (strParagraph.length() > 0 && !strParagraph.equals("\r\n") && !strParagraph.equals("\n")) {
                        int paintSize;
                        TextLine textLine = new TextLine();

                        float maxWidth;
                        if (strParagraph.length() == strLength && isParagraphStart) {
                            if (strParagraph.startsWith(chaptersList.get(currentChapter - 1).getChapterName())) {//如果文章内容开头为章节名头
                                paraFirstSpaceCount = TextFormat.getFirstSpaceCount(strParagraph);
                                if (paraFirstSpaceCount == 0) {
                                    maxWidth = mVisibleWidth;
                                } else {
                                    maxWidth = mVisibleWidth + paraFirstSpaceCount * mTitlePaint.measureText(TextFormat.getFirstSpace(strParagraph));
                                }
                                textLine.setPaint(mTitlePaint);
                                textLine.setChapterBegin(true);
                                marginTopHeight += mTitleFontSize;
                                if (marginTopHeight > marginBottomHeight) {
                                    break;
                                }
                                textLine.setPosY(marginTopHeight);
                                paintSize = mTitlePaint.breakText(strParagraph, true, maxWidth, null);
                            } else {//如果内容有空格
                                if (isParagraphStart) {
                                    paraFirstSpaceCount = TextFormat.getFirstSpaceCount(strParagraph);//截取首行空格数
                                    if (paraFirstSpaceCount == 0) {//如果是段落开始处
                                        maxWidth = mVisibleWidth - spaceWidth;
                                    } else {
                                        maxWidth = mVisibleWidth - spaceWidth + paraFirstSpaceCount * mPaint.measureText(TextFormat.getFirstSpace(strParagraph));
                                    }
                                } else {
                                    maxWidth = mVisibleWidth - spaceWidth;
                                }
                                textLine.setPaint(mPaint);
                                textLine.setChapterBegin(false);
                                marginTopHeight += mFontSize;
                                if (marginTopHeight > marginBottomHeight) {
                                    break;
                                }
                                textLine.setPosY(marginTopHeight);
                                textLine.setParagraphBegin(true);
                                paintSize = mPaint.breakText(strParagraph, true, maxWidth, null);
                            }
                        } else if (isChapterNameNextLine) {//不是段落开头，是章节名称第二行的其他内容
                            maxWidth = mVisibleWidth;
                            textLine.setPaint(mTitlePaint);
                            textLine.setChapterBegin(true);
                            marginTopHeight += mTitleFontSize;
                            if (marginTopHeight > marginBottomHeight) {
                                break;
                            }
                            textLine.setPosY(marginTopHeight);
                            paintSize = mTitlePaint.breakText(strParagraph, true, maxWidth, null);
                        } else {
                            maxWidth = mVisibleWidth;
                            textLine.setParagraphBegin(false);
                            textLine.setPaint(mPaint);
                            textLine.setChapterBegin(false);
                            marginTopHeight += mFontSize;
                            if (marginTopHeight > marginBottomHeight) {
                                break;
                            }
                            textLine.setPosY(marginTopHeight);
                            paintSize = mPaint.breakText(strParagraph, true, maxWidth, null);
                        }

                        String line = strParagraph.substring(paraFirstSpaceCount, paintSize);
                        paraFirstSpaceCount = 0;
                        String tempStr = strParagraph.substring(paintSize);

                        if (tempStr.equals("\r\n") || tempStr.equals("。\r\n")) {
                            line = strParagraph.substring(0, tempStr.length() + paintSize);
                            strParagraph = "";
                            isChapterNameNextLine = false;
                        } else {
                            if (strParagraph.startsWith(chaptersList.get(currentChapter - 1).getChapterName())) {//如果文章内容开头为章节名头
                                if (!TextUtils.isEmpty(tempStr)) {
                                    isChapterNameNextLine = true;
                                } else {
                                    isChapterNameNextLine = false;
                                }
                            } else {
                                isChapterNameNextLine = false;
                            }
                            strParagraph = tempStr;
                        }
                        if (line.trim().equals("")) {
                            TLog.e("数据为空");
                            continue;
                        }
                        if (line.endsWith("\r\n")) {
                            textLine.setParagraphEnd(true);
                            marginTopHeight += mParaSpace;
                            textLine.setContent(line.replace("\r\n", "").trim());
                            lines.add(textLine);
                        } else {
                            textLine.setParagraphEnd(false);
                            marginTopHeight += mLineSpace;
                            textLine.setContent(line.trim());
                            lines.add(textLine);
                        }
                    }

                    if (strParagraph.equals("\r\n") || strParagraph.length() == 0 || strParagraph.equals("\n")) {
                        isParagraphStart = true;
                    } else {
                        try {
                            // The tail that did not fit is given back, so the next pass starts its
                            // page there.
                            curEndPos -= strParagraph.getBytes(charset).length;
                            // A paragraph the page ended before stays a paragraph start.
                            isParagraphStart = isParagraphStart && strParagraph.length() == strLength;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Each page's lines are dropped unless it ended the chapter, so only the last page
                // survives.
                if (curEndPos < mbBufferLen)
                    lines.clear();
                currentPage++;
            }
        }
        return lines;
    }


    //每次读取一个段落
    private byte[] readParagraphForward(int start) {
        // Returns a copy of the bytes from start up to and including the next 0x0a byte, or to the
        // buffer end. With "ab\ncd" and start 0, it returns the 3 bytes "ab\n". Splitting happens
        // on the raw byte, before decoding, and start at the end gives an empty array.
        int i;
        byte b0;
        for (i = start; i < mbBufferLen; ) {
            b0 = mbBuff.get(i++);
            if (b0 == 0x0a) {
                break;
            }
        }
        int nParaSize = i - start;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = mbBuff.get(start + i);
        }
        return buf;
    }

    //向前读取一个段落
    private byte[] readParagraphBack(int start) {
        // Returns the paragraph that ends just before start. The scan runs back from start - 1,
        // skips a 0x0a at start - 1 as that paragraph's own end, and stops after the previous
        // 0x0a. With "ab\ncd\n" and start 6, it returns bytes 3 to 5, "cd\n"; with no earlier 0x0a
        // it returns from offset 0. Callers only pass start > 0.
        int i;
        byte b0;
        for (i = start - 1; i > 0; i--) {
            b0 = mbBuff.get(i);
            if (b0 == 0x0a && i != start - 1) {
                i++;
                break;
            }
        }
        int nParaSize = start - i;
        byte[] buf = new byte[nParaSize];
        for (int j = 0; j < nParaSize; j++) {
            buf[j] = mbBuff.get(i + j);
        }
        return buf;
    }

    public boolean hasNextPage() {
        // A next page exists while later chapters remain or unread bytes remain in this chapter.
        return currentChapter < chaptersList.size() || curEndPos < mbBufferLen;
    }

    public boolean hasPrePage() {
        // A previous page exists in any chapter after the first, or in chapter 1 when the page
        // does not start at offset 0.
        return currentChapter > 1 || (currentChapter == 1 && curBeginPos > 0);
    }

    /**
     * Saves the position for cancelPage. Inside a chapter, it lays out the page that begins at the
     * old page end. At the chapter end, it opens the next chapter with the data the activity
     * preloaded; on failure the chapter number is rolled back and NEXT_CHAPTER_LOAD_FAILURE
     * returned.
     */
    public BookStatus nextPage() {
        if (!hasNextPage()) {
            return BookStatus.NO_NEXT_PAGE;
        } else {
            this.tempChapter = currentChapter;
            this.tempBeginPos = curBeginPos;
            // The current page reaches the end of the chapter's bytes, so the next page belongs to
            // the next chapter.
            if (curEndPos >= mbBufferLen) {
                currentChapter++;
                ChaptersInfo chapterInfo = ((MLReaderActivity) mContext).getNextChapterInfo();
                int ret;
                if (chapterInfo != null) {
                    ret = openBook(currentChapter, new int[]{0, 0}, chapterInfo.getError(), false, chapterInfo.getChapter());
                } else {
                    ret = openBook(currentChapter, new int[]{0, 0}, null, false, null);
                }
                // isRead was set by openBook. When the chapter is readable and ret is 0, the file
                // was missing or unpaid.
                if (isRead) {
                    if (ret == 0) {
                        if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                            Toast.showSingleToast("请检查网络连接");
                        } else {
                            // The failure callback fires only with a network; offline, only a
                            // toast is shown.
                            onLoadChapterFailure(currentChapter, ReaderConstant.CHAPTER_NEXT);
                        }
                        currentChapter--;
                        return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
                    } else {
                        currentPage = 0;
                        mLines.clear();
                        // Offsets restart at the chapter top, and currentPage goes from 0 to 1 for
                        // the first page.
                        curEndPos = 0;
                        curBeginPos = 0;
                        mLines = pageDown();
                        ((MLReaderActivity) mContext).changeNextChapter();
                        // Listeners hear the chapter change before the page number.
                        onChapterChanged(currentChapter);
                        onPageChanged(currentChapter, ++currentPage);
                        return BookStatus.LOAD_SUCCESS;
                    }
                } else {
                    // For an unreadable chapter with a network, pageDown returns the tip page, and
                    // LOAD_CHAPTER_SECCESS tells the caller a purchase page is shown.
                    if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                        Toast.showSingleToast("请检查网络连接");
                        currentChapter--;
                        return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
                    } else {
                        currentPage = 0;
                        curBeginPos = 0;
                        curEndPos = 0;
                        mbBufferLen = 0;
                        mLines.clear();
                        mLines = pageDown();
                        ((MLReaderActivity) mContext).changeNextChapter();
                        onChapterChanged(currentChapter);
                        onPageChanged(currentChapter, ++currentPage);
                        return BookStatus.LOAD_CHAPTER_SECCESS;
                    }
                }
            } else {
                // The new page begins exactly where the previous one ended.
                mLines.clear();
                curBeginPos = curEndPos;
                mLines = pageDown();
                onPageChanged(currentChapter, ++currentPage);
            }
        }
        return BookStatus.LOAD_SUCCESS;
    }

    /**
     * A plain backward page turn by the user, i.e. first loading.
     */
    public BookStatus prePage() {
        return prePage(null, null, true);
    }

    /**
     * Called with chapter data that has arrived for the current chapter; it reloads that chapter
     * instead of turning a page.
     */
    public BookStatus prePage(Chapter preDownChapter, AppError error) {
        return prePage(preDownChapter, error, false);
    }

    /**
     * With isFirstLoading, it turns back one page, opening the previous chapter at its last page
     * when the current page is a chapter's first. Without it, it reopens the current chapter from
     * the activity's current data and shows its last page.
     */
    public BookStatus prePage(Chapter preChapter, AppError error, boolean isFirstLoading) {
        if (isFirstLoading) {
            if (!hasPrePage()) {
                return BookStatus.NO_PRE_PAGE;
            }
            tempChapter = currentChapter;
            tempBeginPos = curBeginPos;
            //已在本章首页，加载上一章
            if (curBeginPos <= 0) {
                // The page starts at offset 0, so the previous page is the last page of the
                // previous chapter.
                currentChapter--;
                int ret = openBook(currentChapter, new int[]{0, 0}, error, false, preChapter);
                // An unreadable previous chapter falls through to the code below: pageUp does
                // nothing at offset 0, and pageDown returns the tip page.
                if (isRead) {
                    if (ret == 0) {  //加载上一章内容失败
                        if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                            Toast.showSingleToast("请检查网络连接");
                            currentChapter++; //加载上一章失败，还原回去
                        } else {
                            onLoadChapterFailure(currentChapter, ReaderConstant.CHAPTER_PRE);
                        }
                        return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
                    } else {
                        mLines.clear();
                        // pageLast leaves currentPage at the chapter's page count, which is
                        // reported as the page number.
                        mLines = pageLast();
                        onChapterChanged(currentChapter);
                        onPageChanged(currentChapter, currentPage);
                        return BookStatus.LOAD_SUCCESS;
                    }

                }
            }
            mLines.clear();
            TLog.e("prePage curBeginPos start " + curBeginPos);
            // pageUp moves both offsets back to the previous page's start, and pageDown lays it
            // out forward from there.
            pageUp();
            TLog.e("prePage curBeginPos end " + curBeginPos);
            mLines = pageDown();
            onPageChanged(currentChapter, --currentPage);
        } else {
            //处于上一章，当滑到界面后，重新加载章节内容
            ChaptersInfo chapterInfo = ((MLReaderActivity) mContext).getCurrentChapterInfo();
            // Reopens the current chapter from its top with the chapter data and status the
            // activity holds.
            openBook(currentChapter, new int[]{0, 0}, chapterInfo.getError(), false, chapterInfo.getChapter());
            if (!isRead) {
                mLines.clear();
                mLines = pageLast();
                // After a tip page the offsets are reset, so a later forward turn begins at the
                // chapter top.
                curBeginPos = 0;
                curEndPos = 0;
                onChapterChanged(currentChapter);
                onPageChanged(currentChapter, currentPage);
                return BookStatus.LOAD_CHAPTER_SECCESS;
            } else {
                mLines.clear();
                mLines = pageLast();
                onChapterChanged(currentChapter);
                onPageChanged(currentChapter, currentPage);
            }
        }
        return BookStatus.LOAD_SUCCESS;
    }

    /**
     * Restores the chapter and page start saved before the last turn, remaps that chapter's file
     * from disk (no chapter data or error is passed), and lays out the page from the saved start.
     */
    public void cancelPage() {
        currentChapter = tempChapter;
        curBeginPos = tempBeginPos;
        curEndPos = curBeginPos;
        int ret = openBook(currentChapter, new int[]{curBeginPos, curEndPos}, null, false, null);
        if (ret == 0) {  //加载章节取消内容失败
            onLoadChapterFailure(currentChapter, ReaderConstant.CHAPTER_CUR);
        } else {
            mLines.clear();
            mLines = pageDown();
        }
    }

    /**
     * Body and title paints share the typeface, so both change together; the page is then laid out
     * again from its start, as in setTextSize.
     */
    public void setTypeFace(String path) {
        mTypeFace = FontUtil.getTypeFace(path, false);
        mPaint.setTypeface(mTypeFace);
        mTitlePaint.setTypeface(mTypeFace);
        curEndPos = curBeginPos;
        nextPage();
        currentPage--;
    }

    /**
     * Line spacing enters every baseline step in pageDown, pageUp and pageLast, so the current
     * page is laid out again from its start.
     */
    public void setLineSpace(int lineSpace) {
        this.mLineSpace = lineSpace;
        curEndPos = curBeginPos;
        nextPage();
        currentPage--;
    }

    public void setTextSize(int fontsize) {
        TLog.d("fontSize=" + fontsize);
        mFontSize = fontsize;
        mPaint.setTextSize(mFontSize);
        // Title text stays 4 px larger than body text.
        mTitleFontSize = fontsize + 4;
        mTitlePaint.setTextSize(mTitleFontSize);
        // Lays out the current page again from its start at the new size. nextPage increments
        // currentPage, so it is decremented back.
        curEndPos = curBeginPos;
        nextPage();
        currentPage--;
    }

    /**
     * Header and footer paints take the text colour too, so the battery, clock and progress use
     * it.
     */
    public void setTextColor(int color) {
        mPaint.setColor(color);
        mTitlePaint.setColor(color);
        mHeaderPaint.setColor(color);
        myFooterPaint.setColor(color);
    }

    /**
     * Passing null returns onDraw to a plain white page.
     */
    public void setBgBitmap(Bitmap BG) {
        mBookPageBg = BG;
    }

    /**
     * The listener may stay null; every callback below then does nothing.
     */
    public void setOnReadStateChangeListener(OnReadStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 章节改变回调
     *
     * @param currentChapter 当前阅读章节数
     */
    void onChapterChanged(int currentChapter) {
        // Forwards only when a listener is set.
        if (listener != null) {
            listener.onChapterChanged(currentChapter);
        }
    }

    /**
     * 页码改变回调
     *
     * @param currentChapter 当前阅读章节数
     * @param currentPage    当前阅读章节的第几页
     */
    void onPageChanged(int currentChapter, int currentPage) {
        if (listener != null) {
            listener.onPageChanged(currentChapter, currentPage);
        }
    }

    /**
     * 章节获取失败
     *
     * @param statusCode 加载失败的状态码
     */
    void onLoadChapterFailure(int currentChapter, int statusCode) {
        if (listener != null) {
            listener.onLoadChapterFailure(currentChapter, statusCode);
        }
    }

    /**
     * Expected in percent; drawBattery divides it by 100 to size the fill.
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
