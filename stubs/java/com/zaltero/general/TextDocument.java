/*
 * Stand-in for the reading engine (com.zaltero.general, a native renderer that is not available):
 * a reflowable document (EPUB or TXT) as plain text sections, laid out into pages of whole lines
 * from the layout parameters, and drawn as plain text.
 */
package com.zaltero.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class TextDocument {

    /** An outline entry: a title and the section it points at. */
    static class Bookmark {
        final String title;
        final int sectionIndex;
        final List<Bookmark> children = new ArrayList<Bookmark>();

        Bookmark(String title, int sectionIndex) {
            this.title = title;
            this.sectionIndex = sectionIndex;
        }
    }

    /** A place in the document: a section and a character offset in it (type 2: go to). */
    static class Action {
        final int sectionIndex;
        final int charOffset;

        Action(int sectionIndex, int charOffset) {
            this.sectionIndex = sectionIndex;
            this.charOffset = charOffset;
        }
    }

    static class Section {
        final TextDocument doc;
        final int index;
        List<int[]> lines; // {start, end} character offsets of each line
        int linesPerPage;
        int layoutVersion = -1;

        Section(TextDocument doc, int index) {
            this.doc = doc;
            this.index = index;
        }

        String text() {
            return doc.texts.get(index);
        }

        void layout() {
            if (layoutVersion == doc.layoutVersion) {
                return;
            }
            String text = text();
            lines = new ArrayList<int[]>();
            float maxWidth = Math.max(doc.fontSize, doc.width);
            int start = 0;
            float lineWidth = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    lines.add(new int[] {start, i});
                    start = i + 1;
                    lineWidth = 0;
                    continue;
                }
                float w = doc.charWidth(c);
                if (lineWidth + w > maxWidth && i > start) {
                    lines.add(new int[] {start, i});
                    start = i;
                    lineWidth = 0;
                }
                lineWidth += w;
            }
            if (start < text.length() || lines.isEmpty()) {
                lines.add(new int[] {start, text.length()});
            }
            linesPerPage = Math.max(1, (int) (doc.height / doc.lineHeight()));
            layoutVersion = doc.layoutVersion;
        }

        int pageCount() {
            layout();
            return (lines.size() + linesPerPage - 1) / linesPerPage;
        }

        int pageOfOffset(int offset) {
            layout();
            for (int i = 0; i < lines.size(); i++) {
                if (offset < lines.get(i)[1] || i == lines.size() - 1) {
                    return i / linesPerPage;
                }
            }
            return 0;
        }
    }

    static class Page {
        final Section section;
        final int index;
        final int firstLine;
        final int lineCount;
        final int start;
        final int end;
        int searchHit = -1;
        String searchKey;
        int selStart = -1;
        int selEnd = -1;

        Page(Section section, int index) {
            section.layout();
            this.section = section;
            this.index = index;
            this.firstLine = Math.min(index * section.linesPerPage, section.lines.size() - 1);
            this.lineCount = Math.min(section.linesPerPage, section.lines.size() - firstLine);
            this.start = section.lines.get(firstLine)[0];
            this.end = section.lines.get(firstLine + lineCount - 1)[1];
        }

        String text() {
            return section.text().substring(start, end);
        }

        /** Index (in this page) of the character nearest to a point in layout coordinates. */
        int charIndexAt(PointF pt) {
            TextDocument doc = section.doc;
            int line = Math.max(0, Math.min(lineCount - 1, (int) (pt.y / doc.lineHeight())));
            int[] l = section.lines.get(firstLine + line);
            float x = 0;
            for (int i = l[0]; i < l[1]; i++) {
                x += doc.charWidth(section.text().charAt(i));
                if (x > pt.x) {
                    return i - start;
                }
            }
            return Math.max(0, l[1] - 1 - start);
        }

        /** Rectangles, one per line, covering characters [from, to) of this page. */
        List<RectF> rects(int from, int to) {
            TextDocument doc = section.doc;
            List<RectF> out = new ArrayList<RectF>();
            for (int i = 0; i < lineCount; i++) {
                int[] l = section.lines.get(firstLine + i);
                int a = Math.max(from + start, l[0]);
                int b = Math.min(to + start, l[1]);
                if (a >= b) {
                    continue;
                }
                float x0 = doc.textWidth(l[0], a, section);
                float x1 = x0 + doc.textWidth(a, b, section);
                float top = i * doc.lineHeight();
                out.add(new RectF(x0, top, x1, top + doc.fontSize));
            }
            return out;
        }

        void render(Bitmap bitmap, Matrix matrix) {
            TextDocument doc = section.doc;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(doc.backgroundColor);
            if (matrix != null) {
                canvas.concat(matrix);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(doc.textColor);
            paint.setTextSize(doc.fontSize);
            for (int i = 0; i < lineCount; i++) {
                int[] l = section.lines.get(firstLine + i);
                canvas.drawText(section.text(), l[0], l[1], 0, i * doc.lineHeight() + doc.fontSize, paint);
            }
        }
    }

    final List<String> texts;
    final List<Bookmark> outline;
    float fontSize = 24;
    float width = 480;
    float height = 800;
    int lineGap = 16;
    int textColor = Color.BLACK;
    int backgroundColor = Color.WHITE;
    int layoutVersion;

    TextDocument(List<String> texts, List<Bookmark> outline) {
        this.texts = texts;
        this.outline = outline;
    }

    float lineHeight() {
        return fontSize + lineGap;
    }

    float charWidth(char c) {
        return c < 0x2E80 ? fontSize * 0.55f : fontSize;
    }

    float textWidth(int from, int to, Section section) {
        float w = 0;
        for (int i = from; i < to; i++) {
            w += charWidth(section.text().charAt(i));
        }
        return w;
    }

    int setLayout(float fontSize, int width, int height, int lineGap) {
        if (fontSize <= 0 || width <= 0 || height <= 0) {
            return 6;
        }
        this.fontSize = fontSize;
        this.width = width;
        this.height = height;
        this.lineGap = lineGap;
        layoutVersion++;
        return 0;
    }

    /** Applies the colour and background-colour declarations of a style sheet. */
    void applyCss(String css) {
        if (css == null) {
            return;
        }
        Integer color = cssColor(css, "(?<![-a-z])color");
        if (color != null) {
            textColor = color;
        }
        Integer background = cssColor(css, "background(?:-color)?");
        if (background != null) {
            backgroundColor = background;
        }
    }

    private static Integer cssColor(String css, String property) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile(property + "\\s*:\\s*#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})\\b").matcher(css);
        Integer found = null;
        while (m.find()) {
            String hex = m.group(1);
            if (hex.length() == 3) {
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            found = 0xFF000000 | Integer.parseInt(hex, 16);
        }
        return found;
    }

    /** Focus data: the section index and the character offset of a place, as 8 bytes. */
    static byte[] focusData(int section, int offset) {
        return java.nio.ByteBuffer.allocate(8).putInt(section).putInt(offset).array();
    }

    static Action actionFromFocus(byte[] data) {
        if (data == null || data.length < 8) {
            return null;
        }
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
        return new Action(b.getInt(), b.getInt());
    }

    /** Splits plain text into paragraphs on blank lines and line breaks, trimmed. */
    static String normalize(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            String t = line.trim();
            if (t.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(t);
            }
        }
        return sb.toString();
    }
}
