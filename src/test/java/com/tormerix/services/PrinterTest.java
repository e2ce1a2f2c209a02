/*
 * Sends JSON print models to PrinterBinder and reads the outcome back from PosPrinter, which keeps
 * the text of the last job and the file it was written to. Each job reports to the listener as
 * start and finish, or as an error code, and the tests wait for these events before they check
 * anything. The paper-out flag is put back after each test.
 */
package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pos.sdk.printer.PosPrinter;
import com.tormerix.LibraryTestBase;
import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.define.ConstParam;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** PrinterBinder.print with the JSON print model, on the printer stand-in. */
public class PrinterTest extends LibraryTestBase {

    private final List<String> events = new ArrayList<>();

    private final OnPrinterListener listener = new OnPrinterListener() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onError(int errorCode, String msg) { events.add("error " + errorCode); }
    };

    @After
    public void paperIn() {
        PosPrinter.setPaperOut(false);
    }

    @Test
    public void printsTextWithSizeAndAlignmentAndTheCallersImage() throws Exception {
        // Items sit under "spos". Text items set content, size, position and bold; contentType 2
        // marks an image item. There are two image items but only one bitmap.
        String json = "{\"spos\":[{\"content\":\"RECU\",\"size\":48,\"position\":6,\"bold\":true},"
                + "{\"content\":\"Total 1000\",\"position\":7},"
                + "{\"contentType\":2,\"position\":6},{\"contentType\":2,\"position\":6}]}";
        // 500 dots wide, wider than the 320 dots the image is reduced to.
        Bitmap logo = Bitmap.createBitmap(500, 40, Bitmap.Config.ARGB_8888);

        ServiceManager.getInstence().getPrinter().print(json, new Bitmap[]{logo}, listener);
        waitFor("the job to finish", () -> events.contains("finish"));

        assertEquals(List.of("start", "finish"), events);
        String[] lines = PosPrinter.lastJobText().split("\n");
        // 384 dots: 16 characters a line at size 48, 32 at the default 24
        assertEquals(" ".repeat(6) + "RECU[B]", lines[0]);
        // Position 7 right-aligns the text: 32 - 10 = 22 spaces at the default size.
        assertEquals(" ".repeat(22) + "Total 1000", lines[1]);
        // the image is narrowed to 320 dots and saved as a 24-bit BMP: 54 + 320*3*40 bytes
        File saved = new File(ConstParam.BILL_Path, "jpg1.bmp");
        assertEquals("[image " + saved.getPath() + " 38454 bytes, align 1]", lines[2]);
        // a second image item without its bitmap is left out
        assertEquals(3, lines.length);
    }

    @Test
    public void aBadModelIsReportedAndTheNextJobPrintsAlone() throws Exception {
        PrinterBinder printer = ServiceManager.getInstence().getPrinter();
        // The items are under "lignes" instead of "spos", so the model is refused with an error
        // and no start event.
        printer.print("{\"lignes\":[]}", null, listener);
        printer.printNoFeed("{\"lignes\":[]}", null, listener);
        // an item that is not an object, after one that is
        printer.print("{\"spos\":[{\"content\":\"vieux\"},\"recu\"]}", null, listener);
        printer.printNoFeed("{\"spos\":[{\"content\":\"vieux\"},\"recu\"]}", null, listener);
        // After four refused jobs, this valid one must still print on its own.
        printer.print("{\"spos\":[{\"content\":\"ticket\"}]}", null, listener);
        waitFor("the good job", () -> events.contains("finish"));
        String error = "error " + PrinterBinder.PRINTER_ERROR_OTHER;
        // Each refused job reports only an error, with no start event; only the last job reaches
        // start and finish.
        assertEquals(List.of(error, error, error, error, "start", "finish"), events);
        // The job text begins with "ticket", so none of the refused items was printed.
        assertTrue(PosPrinter.lastJobText().startsWith("ticket\n"));
    }

    @Test
    public void aJobKeepsTheFilesOfAnotherRunsJobs() throws Exception {
        // another run's jobs in the shared directory, named as a process numbering its jobs from 1 names them
        File dir = new File(System.getProperty("java.io.tmpdir"), "pos-printer");
        dir.mkdirs();
        List<File> seeded = new ArrayList<>();
        // createNewFile returns false for a file that is already there, so only files made here
        // are collected and deleted later.
        for (int i = 1; i <= 200; i++) {
            File f = new File(dir, "job-" + i + ".txt");
            if (f.createNewFile()) seeded.add(f);
        }
        // A list of the directory's contents taken before the job runs.
        List<String> before = List.of(dir.list());
        ServiceManager.getInstence().getPrinter().print("{\"spos\":[{\"content\":\"ticket\"}]}", null, listener);
        waitFor("the job", () -> events.contains("finish"));
        // The files are deleted before the assert, so they are removed even when the assert fails.
        seeded.forEach(File::delete);
        // The new job's file must have a name that was not already in the directory.
        assertFalse(before.contains(PosPrinter.lastJobFile().getName()));
    }

    @Test
    public void paperOutReportsNoPaperAndFreesThePrinter() throws Exception {
        String json = "{\"spos\":[{\"content\":\"ticket\"}]}";
        // With no paper, the job starts and then reports PRINTER_ERROR_NO_PAPER.
        PosPrinter.setPaperOut(true);
        ServiceManager.getInstence().getPrinter().print(json, null, listener);
        waitFor("the printer's answer", () -> events.size() == 2);
        assertEquals(List.of("start", "error " + PrinterBinder.PRINTER_ERROR_NO_PAPER), events);

        // paper back in: the next job is not refused by a lock left held
        PosPrinter.setPaperOut(false);
        events.clear();
        ServiceManager.getInstence().getPrinter().print(json, null, listener);
        waitFor("the second job", () -> events.contains("finish"));
        assertTrue(PosPrinter.lastJobText().startsWith("ticket\n"));
    }
}
