/*
 * Builds two small test documents on disk in a given directory, each under a fixed name, so a
 * second call in the same directory overwrites the first. The PDF is assembled as text: object
 * bodies are collected first, then written in order while each one's offset is recorded, and those
 * offsets feed the cross-reference table and trailer. The EPUB is a zip whose uncompressed
 * mimetype entry goes first, followed by the container file, one XHTML file per chapter, and then
 * the package file and NCX table of contents built from the same loop.
 */
package com.Zaltero.Mobile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small documents made by the tests: a PDF with a page tree and outline, and an EPUB. */
final class SdkFiles {
    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private SdkFiles() {
    }

    /** A PDF whose pages have the given sizes (points), and one outline entry per page. */
    static File pdf(File dir, float[][] sizes) throws IOException {
        // Object number is list index plus one, so the order of the adds below must match the
        // numbers used in every "N 0 R" reference.
        List<String> objs = new ArrayList<String>();
        // Worked example with n = 2: catalog 1, page tree 2, outline root 3, pages 4 and 5,
        // outline items 6 and 7.
        int n = sizes.length;
        // 1 catalog, 2 pages, 3 outlines, 4.. pages, then outline items
        StringBuilder kids = new StringBuilder();
        // For n = 2 this yields "4 0 R 5 0 R ", the page objects added after the outline root.
        for (int i = 0; i < n; i++) {
            kids.append(4 + i).append(" 0 R ");
        }
        objs.add("<< /Type /Catalog /Pages 2 0 R /Outlines 3 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " /MediaBox [0 0 612 792] >>");
        // The first outline item is object 4+n and the last is 3+2n; for n = 2 that is 6 and 7.
        objs.add("<< /Type /Outlines /First " + (4 + n) + " 0 R /Last " + (3 + 2 * n) + " 0 R /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            // Each page's own MediaBox overrides the tree's 612 by 792 default; floats print with
            // a decimal, as in "300.0".
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + sizes[i][0] + " " + sizes[i][1] + "] >>");
        }
        for (int i = 0; i < n; i++) {
            // Every item but the last gets a /Next to object 5+n+i; for n = 2, item 6 points to 7
            // and item 7 has none.
            String next = i + 1 < n ? " /Next " + (5 + n + i) + " 0 R" : "";
            // Outline item i opens page object 4+i fitted to the window, titled from "Chapter 1"
            // upward.
            objs.add("<< /Title (Chapter " + (i + 1) + ") /Parent 3 0 R /Dest [" + (4 + i) + " 0 R /Fit]" + next + " >>");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objs.size(); i++) {
            // Offsets are character counts, which equal byte offsets because the text is ASCII and
            // is encoded below as ISO-8859-1, one byte per character.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        // This position is the value written after startxref, so it must be taken before the xref
        // text is appended.
        int xref = pdf.length();
        // The table starts at object 0, the free-list head, so it has one more entry than there
        // are objects.
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            // Each entry is a ten-digit offset, generation 00000 and "n", padded to the fixed
            // width the format expects.
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        File f = new File(dir, "book.pdf");
        write(f, pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** An EPUB with one chapter per text, each listed in the table of contents. */
    static File epub(File dir, String... chapters) throws IOException {
        File f = new File(dir, "book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
        ZipEntry m = new ZipEntry("mimetype");
        // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // rejects it; the EPUB layout expects this entry first and uncompressed.
        m.setMethod(ZipEntry.STORED);
        m.setSize(mimetype.length);
        CRC32 crc = new CRC32();
        crc.update(mimetype);
        m.setCrc(crc.getValue());
        zip.putNextEntry(m);
        zip.write(mimetype);
        // The container points readers at OEBPS/content.opf, which is written after the chapters.
        entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        // Chapter i gets id "c" plus i in the manifest, spine and navigation point alike, so all
        // three stay in step; playOrder counts from 1.
        for (int i = 0; i < chapters.length; i++) {
            manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(i).append("\"/>");
            nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1)
                    .append("\"><navLabel><text>Chapter ").append(i + 1).append("</text></navLabel><content src=\"c")
                    .append(i).append(".xhtml\"/></navPoint>");
            // The chapter text is placed inside a single paragraph as given.
            entry(zip, "OEBPS/c" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>c</title></head><body><p>"
                    + chapters[i] + "</p></body></html>");
        }
        // The package file comes after the loop because it needs the finished manifest and spine;
        // its identifier "test-book" matches the NCX's dtb:uid.
        entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:title>Test</dc:title><dc:identifier id=\"id\">test-book</dc:identifier><dc:language>en</dc:language></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
        entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                + "version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"test-book\"/></head><docTitle><text>Test</text></docTitle>"
                + "<navMap>" + nav + "</navMap></ncx>");
        // Closing writes the zip's central directory; without it the file is not a readable
        // archive.
        zip.close();
        return f;
    }

    /**
     * Entries added here use the stream's default method, deflated, with text encoded as UTF-8.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * The stream is closed in the finally block even if the write throws.
     */
    static void write(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
