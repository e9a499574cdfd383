/*
 * Opens generated PDF and EPUB files through the SDK's ReadActivity and FaViewEpub under
 * Robolectric's native graphics, idling the main looper until the asynchronous load reports back.
 * ReadActivity is subclassed to record its load, page and error callbacks. FaViewEpub is driven
 * through dynamic-proxy listener and parameter objects. Rendering is judged by sampling pixels for
 * dark ink on a mostly white page. Each test ends with closeAndWaitForTaskThreads before the next
 * may start.
 */
package com.Zaltero.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.Zaltero.Mobile.Component.DocumentView;
import com.Zaltero.Mobile.Component.View.FaViewAnnot;
import com.Zaltero.Mobile.Component.View.FaViewListener;
import com.Zaltero.Mobile.ePub.EpubContext;
import com.Zaltero.Mobile.ePub.EpubOutlineComponent;
import com.Zaltero.Mobile.ePub.FaViewEpub;

import com.Zaltero.Mobile.PDF.Main.FApplication;
import com.Zaltero.Mobile.PDF.Main.ReadActivity;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Opening a document through the SDK's own views, as its ReadActivity and FaViewEpub hosts do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenDocumentTest {

    /**
     * Gives each test a fresh directory for its generated documents, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** ReadActivity that records what the document view reports. */
    public static class RecordingReadActivity extends ReadActivity {
        /**
         * Callbacks in arrival order; the tests compare the list's string form, such as "[loaded,
         * page:0]".
         */
        final List<String> events = new ArrayList<String>();

        @Override
        public void DocLoadSuccess() {
            events.add("loaded");
            // Still passes on to ReadActivity so the activity does its own handling of the loaded
            // document.
            super.DocLoadSuccess();
        }

        @Override
        public void pageLoadSuccess(int pageindex) {
            // Only records the index; ReadActivity's own page handler is not called.
            events.add("page:" + pageindex);
        }

        @Override
        public void onErrorOccur(int err, int flag) {
            // The flag is dropped; only the error code is recorded, so the non-PDF test expects
            // exactly "error:4".
            events.add("error:" + err);
        }
    }

    /**
     * Polls the condition, running pending main-looper tasks and sleeping 10 ms between tries so
     * worker threads can progress. It fails with "timed out" after 15 seconds, and returns at once
     * if the condition already holds.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The shares of dark and of white pixels. */
    private static float[] inkAndPaper(Bitmap b) {
        int dark = 0;
        int white = 0;
        int all = 0;
        // Samples every second pixel in each direction, about a quarter of the bitmap.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int c = b.getPixel(x, y);
                all++;
                // Dark means all three channels below 64 and white means all above 240; other
                // colours count only toward the total.
                if (Color.red(c) < 64 && Color.green(c) < 64 && Color.blue(c) < 64) {
                    dark++;
                } else if (Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240) {
                    white++;
                }
            }
        }
        // Shares of the sampled pixels; a bitmap with no pixels gives 0/0, which is NaN for both.
        return new float[] {dark / (float) all, white / (float) all};
    }

    /** Some text or lines on a mostly white page. */
    private static boolean inkOnPaper(Bitmap b) {
        float[] share = inkAndPaper(b);
        // For example, 2% dark and 85% white passes; a blank white page has no dark pixels and
        // fails, as does a page that is less than 30% white.
        return share[0] > 0 && share[1] > 0.3f;
    }

    private static ActivityController<RecordingReadActivity> openInReadActivity(File file) {
        // Granted before setup(), so the permission is already in place when the activity is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The document arrives as an ACTION_VIEW intent whose data is the file Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        return Robolectric.buildActivity(RecordingReadActivity.class, intent).setup();
    }

    private static void closeAndWaitForTaskThreads(ActivityController<?> controller) throws Exception {
        if (controller != null) {
            // Pause, stop and destroy in lifecycle order; the EPUB tests pass null and skip this.
            controller.pause().stop().destroy();
        }
        // the SDK's services are singletons: the next test may start only once their worker
        // threads have ended and reported so on the main looper
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    // Matches threads whose own class lies in the SDK's package, that is, the
                    // SDK's Thread subclasses.
                    if (t.isAlive() && t.getClass().getName().startsWith("com.Zaltero.Mobile")) {
                        return false;
                    }
                }
                // Beyond live threads, the EPUB context's own task counter must also be back to
                // zero.
                return EpubContext.sTaskThreadCount == 0;
            }
        });
        // One more idle runs whatever those threads posted to the main looper as they ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readActivityOpensPdfAndRendersFirstPage() throws Exception {
        // Three page sizes are passed, matching the page count of 3 asserted below.
        File pdf = SdkFiles.pdf(tmp.getRoot(), new float[][] {{300, 400}, {300, 400}, {400, 300}});
        ActivityController<RecordingReadActivity> controller = openInReadActivity(pdf);
        final RecordingReadActivity activity = controller.get();
        // The DocumentView is the first child of the activity's content frame.
        final DocumentView view = (DocumentView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Also stops on any error, so a failed load shows in the event assertion below
                // instead of as a timeout.
                return activity.events.contains("page:0") || activity.events.toString().contains("error");
            }
        });
        // Only the first two events are compared, since more page events may follow.
        assertEquals("[loaded, page:0]", activity.events.subList(0, 2).toString());
        assertEquals(3, view.getDocumentPageCount());
        // Robolectric lays the window out only after the load result was handled (a device does
        // so before), so the view takes its laid-out size as a host's resize would give it
        view.fitViewActualSize();
        // the page is rendered when the view is drawn: draw until the rendered tiles show
        final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each try starts from a white bitmap, so only what this draw paints is judged.
                screen.eraseColor(Color.WHITE);
                view.draw(new Canvas(screen));
                return inkOnPaper(screen);
            }
        });
        closeAndWaitForTaskThreads(controller);
    }

    @Test
    public void fileThatIsNoPdfIsReportedAsFormatError() throws Exception {
        File bad = new File(tmp.getRoot(), "bad.pdf");
        // Plain ASCII text, not a PDF.
        SdkFiles.write(bad, "not a pdf".getBytes("US-ASCII"));
        ActivityController<RecordingReadActivity> controller = openInReadActivity(bad);
        final RecordingReadActivity activity = controller.get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the first callback of any kind; the whole list must then be the single
                // error.
                return !activity.events.isEmpty();
            }
        });
        assertEquals("[error:4]", activity.events.toString());
        closeAndWaitForTaskThreads(controller);
    }

    /** An interface answered by name from the map, else with zero/false/null; every call is recorded. */
    static <T> T answering(Class<T> type, final Map<String, Object> answers, final List<String> calls) {
        // The proxy implements only the given interface, using that interface's class loader.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Object methods are answered locally and not recorded: equals and hashCode by
                // identity, toString as "proxy".
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == args[0]
                            : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "proxy";
                }
                // The SDK may call from worker threads, so the list is written under its own lock,
                // the same lock the tests read it under.
                synchronized (calls) {
                    // Records the name, followed by the arguments when there are any, such as
                    // "onPageChange[0]" or "docLoadSuccess".
                    calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                }
                // Answers are keyed by method name only, so overloads share one answer, which must
                // fit each one's return type.
                if (answers.containsKey(m.getName())) {
                    return answers.get(m.getName());
                }
                Class<?> r = m.getReturnType();
                if (r == boolean.class) {
                    return false;
                }
                if (r == int.class) {
                    return 0;
                }
                if (r == float.class) {
                    return 0f;
                }
                // Any other return type gets null, including long and double, which a proxy cannot
                // unbox for a primitive return.
                return null;
            }
        }));
    }

    /** A FaViewEpub on an activity, started on the file as a host does, laid out at 480x800. */
    private FaViewEpub startEpubView(File epub, final List<String> calls) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parameter proxy supplies the file path, a page scale of 24, and black text on white.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("getFilePath", epub.getPath());
        params.put("getPageScale", 24f);
        params.put("getTextColor", Color.BLACK);
        params.put("getBackgroundColor", Color.WHITE);
        FaViewEpub view = new FaViewEpub(activity);
        // The listener answers every call with defaults and records into calls; the parameter
        // proxy's calls go to a list that nothing reads.
        view.FaSetViewListener(answering(FaViewListener.class, new HashMap<String, Object>(), calls));
        view.FaStartFaView(answering(FaViewAnnot.IFaViewParam.class, params, new ArrayList<String>()));
        activity.setContentView(view);
        // Gives the view 480x800 bounds directly, the same size as the bitmap the test draws into.
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static String longChapter() {
        StringBuilder text = new StringBuilder();
        // 120 sentences such as "Sentence 0 of the first chapter. ", enough text for the first
        // chapter to span more than one page.
        for (int i = 0; i < 120; i++) {
            text.append("Sentence ").append(i).append(" of the first chapter. ");
        }
        return text.toString();
    }

    @Test
    public void faViewEpubOpensEpubAndMakesFirstPageReady() throws Exception {
        File epub = SdkFiles.epub(tmp.getRoot(), longChapter(), "The second chapter.");
        final List<String> calls = new ArrayList<String>();
        final FaViewEpub view = startEpubView(epub, calls);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (calls) {
                    // Needs both the listener's docLoadSuccess and the view's own page-ready
                    // state.
                    return calls.contains("docLoadSuccess") && view.isPageReady();
                }
            }
        });
        assertEquals(2, view.getSectionCount());
        assertEquals(0, view.getCurSectionIndex());
        assertTrue("first chapter spans pages", view.getPageCount() > 1);
        // The listener was told that page 0 became current.
        assertTrue(calls.contains("onPageChange[0]"));
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertTrue("page text drawn", inkOnPaper(screen));

        // the outline lists both chapters, and its second entry opens the second chapter
        final List<String> titles = new ArrayList<String>();
        final List<EpubOutlineComponent.OutlineItem> items = new ArrayList<EpubOutlineComponent.OutlineItem>();
        // An anonymous subclass collects the children handed to result. Since that answer can
        // arrive later, the test waits for the items below.
        new EpubOutlineComponent() {
            @Override
            protected void result(OutlineItem item, ArrayList<OutlineItem> children) {
                for (OutlineItem child : children) {
                    titles.add(child.mTitle);
                }
                items.addAll(children);
            }
        }.loadChildItems(null);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !items.isEmpty();
            }
        });
        assertEquals("[Chapter 1, Chapter 2]", titles.toString());
        // The second outline entry opens section 1; its one-sentence chapter fits on the single
        // page asserted below.
        view.gotoOutlineDest(items.get(1));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getCurSectionIndex() == 1 && view.isPageReady();
            }
        });
        assertEquals(1, view.getPageCount());

        // With no activity controller to close, the view is ended by hand before waiting for the
        // worker threads.
        view.FaEndFaView();
        closeAndWaitForTaskThreads(null);
    }

    /** A larger font lays the chapter out on more pages and keeps the reader at the same text. */
    @Test
    public void fontSizeChangeKeepsReadingPlace() throws Exception {
        File epub = SdkFiles.epub(tmp.getRoot(), longChapter(), "The second chapter.");
        final FaViewEpub view = startEpubView(epub, new ArrayList<String>());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.isPageReady();
            }
        });
        final int pagesBefore = view.getPageCount();
        // Section 0, page index 2, the third page; the wait below also needs pages 1 and 3 loaded.
        view.gotoPage(0, 2);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the reader is idle once the neighbouring pages are loaded too
                EpubContext context = EpubContext.getInstance();
                return view.getCurPageIndex() == 2 && view.isPageReady() && context.getPage(0, 1) != null
                        && context.getPage(0, 3) != null;
            }
        });
        // Raises the font size to 48 while page index 2 is current.
        view.resetFontSize(48f);
        // (the page count is read only once the new layout's page is there: reading it loads a
        // missing section with the layout of that moment)
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The relayout is taken as done once the current index has moved off 2 and the
                // page is ready.
                return view.getCurPageIndex() != 2 && view.isPageReady();
            }
        });
        assertTrue(view.getPageCount() > pagesBefore);
        // the third of pagesBefore pages starts two pages' worth in: at the larger size the same
        // text lies proportionally further in
        int expected = 2 * view.getPageCount() / pagesBefore;
        assertTrue("page " + view.getCurPageIndex() + " of " + view.getPageCount() + ", near " + expected,
                Math.abs(view.getCurPageIndex() - expected) <= 1);
        // The font size must be exactly 48, with a tolerance of zero.
        assertEquals(48f, view.getFontSize(), 0f);

        view.FaEndFaView();
        closeAndWaitForTaskThreads(null);
    }
}
