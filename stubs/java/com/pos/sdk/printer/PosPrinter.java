// Stand-in for the terminal's thermal printer (com.pos.sdk.printer.PosPrinter). It keeps the text
// lines (with font size, effect and alignment) and images put in its cache, and print() lays them out
// on a 384-dot line and writes the job to <java.io.tmpdir>/pos-printer/job-<unique>.txt (lastJobText() /
// lastJobFile() give it back). The listener hears "finished", or "no paper" after setPaperOut(true).
package com.pos.sdk.printer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PosPrinter {
    public static final int PIXEL_X = 384;
    public static final int STATE_IDLE = 0, STATE_FINISHED = 1, STATE_PRINTING = 3, STATE_NO_PAPER = 4;
    /** onInfo "what" when a job is done, onError status when there is no paper. */
    public static final int INFO_PRINT_END = 1, ERROR_NO_PAPER = 2;

    public interface EventListener {
        void onInfo(PosPrinter printer, int what, int extra);
        void onCursorChanged(PosPrinter printer, int old, int now, int total, int flag);
        void onError(PosPrinter printer, int status, int extra);
    }

    public static class Parameters {
        int fontSize = 24, fontEffect, align, gray = 3, lineSpace, stepByKeyStroke = 1;
        String fontName = "";

        Parameters copy() {
            Parameters p = new Parameters();
            p.fontSize = fontSize; p.fontEffect = fontEffect; p.align = align; p.gray = gray;
            p.lineSpace = lineSpace; p.stepByKeyStroke = stepByKeyStroke; p.fontName = fontName;
            return p;
        }

        public void setFontSize(int size) { fontSize = size; }
        /** 0 normal, 1 bold, 2 italic, 3 bold italic. */
        public void setFontEffet(int effect) { fontEffect = effect; }
        /** 0 left, 1 center, 2 right. */
        public void setPrintAlign(int a) { align = a; }
        public void setFontName(String path) { fontName = path; }
        public void setPrintGray(int g) { gray = g; }
        public void setLineSpace(int s) { lineSpace = s; }
        public void setPrintStepByKeyStroke(int on) { stepByKeyStroke = on; }
    }

    private static volatile boolean sPaperOut;
    private static volatile File sLastJobFile;
    private static volatile String sLastJobText;

    private final Handler mHandler;
    private final List<String> mCache = new ArrayList<>();
    private Parameters mParams = new Parameters();
    private EventListener mListener;
    private int mState = STATE_IDLE;

    private PosPrinter() {
        Looper l = Looper.myLooper();
        mHandler = new Handler(l != null ? l : Looper.getMainLooper());
    }

    public static PosPrinter open() {
        return new PosPrinter();
    }

    public static int getNumberOfPrinters() {
        return 1;
    }

    public static void getPrinterInfo(int id, PosPrinterInfo info) {
        info.mPixelX = PIXEL_X;
    }

    // ---- test / example API ----
    public static void setPaperOut(boolean out) { sPaperOut = out; }
    public static String lastJobText() { return sLastJobText; }
    public static File lastJobFile() { return sLastJobFile; }

    public synchronized void setOnEventListener(EventListener l) { mListener = l; }
    public synchronized Parameters getParameters() { return mParams.copy(); }
    public synchronized void setParameters(Parameters p) { mParams = p.copy(); }
    public synchronized void cleanCache() { mCache.clear(); }

    public synchronized void getPrintStateInfo(PosPrintStateInfo info) {
        info.mState = mState;
    }

    /** Each line of text is laid out with the current size, effect and alignment. */
    public synchronized void addTextToCurCache(String text) {
        int perLine = Math.max(1, PIXEL_X / Math.max(1, mParams.fontSize / 2));
        String mark = mParams.fontEffect == 0 ? "" : "[" + new String[]{"", "B", "I", "BI"}[mParams.fontEffect & 3] + "]";
        for (String line : text.split("\n", -1)) {
            while (line.length() > perLine) {
                mCache.add(place(line.substring(0, perLine), perLine) + mark);
                line = line.substring(perLine);
            }
            mCache.add(line.isEmpty() ? "" : place(line, perLine) + mark);
        }
        if (text.endsWith("\n")) mCache.remove(mCache.size() - 1);
    }

    private String place(String s, int perLine) {
        int pad = mParams.align == 1 ? (perLine - s.length()) / 2 : mParams.align == 2 ? perLine - s.length() : 0;
        return " ".repeat(Math.max(0, pad)) + s;
    }

    public synchronized void addBmpToCurCache(String path) {
        File f = new File(path);
        mCache.add("[image " + path + (f.isFile() ? " " + f.length() + " bytes" : " missing")
                + ", align " + mParams.align + "]");
    }

    /** Writes the cached job and reports through the listener on this printer's looper. */
    public synchronized void print() {
        mState = STATE_PRINTING;
        final boolean noPaper = sPaperOut;
        if (!noPaper) writeJob(String.join("\n", mCache) + "\n");
        mHandler.post(() -> {
            EventListener l;
            synchronized (this) {
                mState = noPaper ? STATE_NO_PAPER : STATE_FINISHED;
                l = mListener;
            }
            if (l == null) return;
            if (noPaper) l.onError(this, ERROR_NO_PAPER, 0);
            else l.onInfo(this, INFO_PRINT_END, 0);
        });
    }

    private static synchronized void writeJob(String text) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "pos-printer");
        dir.mkdirs();
        File f;
        try {
            // a name no other job, of this process or another, has taken in the shared directory
            f = File.createTempFile("job-", ".txt", dir);
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("printer output in " + dir, e);
        }
        sLastJobText = text;
        sLastJobFile = f;
    }
}
