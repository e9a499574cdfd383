/*
 * Stand-in for the reading engine (com.zaltero.general, a native PDF renderer that is not
 * available): a small reader of a PDF's page tree (page count, MediaBox, Rotate) and outline, from
 * its uncompressed objects, and a plain drawing of a page (white sheet, frame, page number).
 * Also used by the native stand-ins of com.Zaltero.Mobile.Native (stubs/host).
 */
package com.zaltero.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfFile {

    /** An outline entry: its title, the page it goes to (-1: none) and its children. */
    public static class Outline {
        public final String title;
        public final int pageIndex;
        public final List<Outline> children = new ArrayList<Outline>();

        Outline(String title, int pageIndex) {
            this.title = title;
            this.pageIndex = pageIndex;
        }
    }

    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final Map<Integer, String> objects = new HashMap<Integer, String>();
    private final List<Integer> pageObjects = new ArrayList<Integer>();
    private final List<float[]> pageSizes = new ArrayList<float[]>();
    private final List<Outline> outline = new ArrayList<Outline>();
    private boolean encrypted;

    private PdfFile() {
    }

    /** Reads the file; null when it is missing or not a PDF with at least one page. */
    public static PdfFile open(String path) {
        try {
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            String text = new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                return null;
            }
            PdfFile pdf = new PdfFile();
            pdf.parse(text);
            return pdf.pageSizes.isEmpty() ? null : pdf;
        } catch (Exception e) {
            return null;
        }
    }

    private void parse(String text) {
        Matcher m = OBJ.matcher(text);
        while (m.find()) {
            objects.put(Integer.valueOf(m.group(1)), m.group(3));
        }
        encrypted = Pattern.compile("trailer\\s*<<[^>]*?/Encrypt\\b", Pattern.DOTALL).matcher(text).find();
        Integer root = ref(lastMatch(text, "/Root\\s+(\\d+\\s+\\d+\\s+R)"));
        if (root == null) {
            for (Map.Entry<Integer, String> e : objects.entrySet()) {
                if (e.getValue().matches("(?s).*/Type\\s*/Catalog\\b.*")) {
                    root = e.getKey();
                }
            }
        }
        String catalog = root == null ? null : objects.get(root);
        Integer pages = catalog == null ? null : ref(find(catalog, "/Pages\\s+(\\d+\\s+\\d+\\s+R)"));
        if (pages != null) {
            addPages(pages, new float[] {612, 792}, 0, 0);
        }
        if (pageSizes.isEmpty()) {
            // objects the reader can't walk (e.g. compressed object streams): count the page objects
            Matcher p = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            while (p.find()) {
                pageSizes.add(new float[] {612, 792});
                pageObjects.add(-1);
            }
        }
        Integer outlines = catalog == null ? null : ref(find(catalog, "/Outlines\\s+(\\d+\\s+\\d+\\s+R)"));
        String outlineRoot = outlines == null ? null : objects.get(outlines);
        if (outlineRoot != null) {
            readOutline(ref(find(outlineRoot, "/First\\s+(\\d+\\s+\\d+\\s+R)")), outline, 0);
        }
    }

    private void addPages(int node, float[] box, int rotate, int depth) {
        String dict = objects.get(node);
        if (dict == null || depth > 32) {
            return;
        }
        float[] own = mediaBox(dict);
        if (own != null) {
            box = own;
        }
        String r = find(dict, "/Rotate\\s+(-?\\d+)");
        if (r != null) {
            rotate = Integer.parseInt(r);
        }
        String kids = find(dict, "/Kids\\s*\\[([^\\]]*)\\]");
        if (kids != null && !dict.matches("(?s).*/Type\\s*/Page(?![a-zA-Z]).*")) {
            Matcher k = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(kids);
            while (k.find()) {
                addPages(Integer.parseInt(k.group(1)), box, rotate, depth + 1);
            }
        } else {
            boolean turned = ((rotate % 180) + 180) % 180 == 90;
            pageSizes.add(turned ? new float[] {box[1], box[0]} : box);
            pageObjects.add(node);
        }
    }

    private static float[] mediaBox(String dict) {
        Matcher m = BOX.matcher(dict);
        if (!m.find()) {
            return null;
        }
        float w = Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
        float h = Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
        return new float[] {w, h};
    }

    private void readOutline(Integer item, List<Outline> into, int depth) {
        int guard = 0;
        while (item != null && depth < 16 && guard++ < 10000) {
            String dict = objects.get(item);
            if (dict == null) {
                return;
            }
            String dest = find(dict, "/D(?:est)?\\s*\\[\\s*(\\d+\\s+\\d+\\s+R)");
            Integer pageObj = ref(dest);
            Outline o = new Outline(title(dict), pageObj == null ? -1 : pageObjects.indexOf(pageObj));
            readOutline(ref(find(dict, "/First\\s+(\\d+\\s+\\d+\\s+R)")), o.children, depth + 1);
            into.add(o);
            item = ref(find(dict, "/Next\\s+(\\d+\\s+\\d+\\s+R)"));
        }
    }

    private static String title(String dict) {
        String hex = find(dict, "/Title\\s*<([0-9a-fA-F\\s]*)>");
        if (hex != null) {
            hex = hex.replaceAll("\\s", "");
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return decodeText(b);
        }
        String lit = find(dict, "/Title\\s*\\(((?:\\\\.|[^\\\\)])*)\\)");
        if (lit == null) {
            return "";
        }
        lit = lit.replaceAll("\\\\([()\\\\])", "$1");
        return decodeText(lit.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String decodeText(byte[] b) {
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String lastMatch(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    private static Integer ref(String r) {
        return r == null ? null : Integer.valueOf(r.trim().split("\\s+")[0]);
    }

    public int pageCount() {
        return pageSizes.size();
    }

    public float pageWidth(int index) {
        return pageSizes.get(index)[0];
    }

    public float pageHeight(int index) {
        return pageSizes.get(index)[1];
    }

    public List<Outline> outline() {
        return outline;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Draws the page's content in page units (points) through the matrix: a frame and its number.
     * Like a real renderer it leaves the rest of the bitmap as it was (the caller fills the paper).
     */
    public void drawPage(int index, Bitmap bitmap, Matrix matrix, int foreground) {
        Canvas canvas = new Canvas(bitmap);
        if (matrix != null) {
            canvas.concat(matrix);
        }
        float w = pageWidth(index);
        float h = pageHeight(index);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(foreground);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(24, 24, w - 24, h - 24, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Math.min(w, h) / 12);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(index + 1), w / 2, h / 2, paint);
    }
}
