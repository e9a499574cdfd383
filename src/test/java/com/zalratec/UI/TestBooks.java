/*
 * Builds small sample books in a given directory for the reader tests. The TXT and the EPUB carry
 * the same chapters, with the titles from CHAPTERS and the forty lines of text from paragraph. The
 * EPUB is written entry by entry into a zip; the PDF is assembled as text with a cross-reference
 * table of byte offsets. Each builder writes a fixed file name, so a second call on the same
 * directory replaces the earlier file.
 */
package com.zalratec.UI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small books of several pages, written for the reader tests: a TXT, a three-chapter EPUB, a PDF. */
final class TestBooks {
	/**
	 * The chapter titles; their count sets how many chapters the TXT holds and how many xhtml
	 * files, spine items and navPoints the EPUB holds.
	 */
	static final String[] CHAPTERS = {"第一章 春", "第二章 夏", "第三章 秋"};

	private TestBooks() {
	}

	/**
	 * Forty numbered lines for the zero-based chapter, each ending in a newline; for chapter 0 the
	 * first line begins "第1章第1句".
	 */
	static String paragraph(int chapter) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 40; i++)
			text.append("第").append(chapter + 1).append("章第").append(i + 1).append("句，床前明月光，疑是地上霜。\n");
		return text.toString();
	}

	/**
	 * Each chapter's title line is followed by its paragraph, and the whole text is encoded as GBK
	 * rather than UTF-8.
	 */
	static File txt(File dir) throws IOException {
		File file = new File(dir, "book.txt");
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < CHAPTERS.length; c++)
			text.append(CHAPTERS[c]).append('\n').append(paragraph(c));
		write(file, text.toString().getBytes("GBK"));
		return file;
	}

	static File epub(File dir) throws IOException {
		return epub(dir, false);
	}

	/** An encrypted one carries META-INF/encryption.xml, as a bought book does. */
	static File epub(File dir, boolean encrypted) throws IOException {
		// The mimetype entry goes first and is STORED (uncompressed). A STORED entry must have its
		// size and CRC set before putNextEntry, or ZipOutputStream throws.
		File file = new File(dir, encrypted ? "bought.epub" : "book.epub");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
		ZipEntry entry = new ZipEntry("mimetype");
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(mimetype.length);
		CRC32 crc = new CRC32();
		crc.update(mimetype);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(mimetype);
		// container.xml points readers to OEBPS/content.opf, which is written further down.
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		// The encryption file is empty; its presence alone marks the book as encrypted.
		if (encrypted)
			put(zip, "META-INF/encryption.xml", "<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"/>");
		StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		// For chapter c, the manifest item id "c"+c, the spine itemref and the navPoint content
		// src all name the same OEBPS/c<c>.xhtml file. playOrder counts from 1, so chapter 0 has
		// playOrder 1.
		for (int c = 0; c < CHAPTERS.length; c++) {
			manifest.append("<item id=\"c").append(c).append("\" href=\"c").append(c).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
			spine.append("<itemref idref=\"c").append(c).append("\"/>");
			nav.append("<navPoint id=\"n").append(c).append("\" playOrder=\"").append(c + 1).append("\"><navLabel><text>").append(CHAPTERS[c])
					.append("</text></navLabel><content src=\"c").append(c).append(".xhtml\"/></navPoint>");
			// Every newline in the paragraph closes one <p> and opens the next. Because the text
			// ends in a newline, the last <p> is empty.
			put(zip, "OEBPS/c" + c + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + CHAPTERS[c]
					+ "</title></head><body><h1>" + CHAPTERS[c] + "</h1><p>" + paragraph(c).replace("\n", "</p><p>") + "</p></body></html>");
		}
		// The spine's toc attribute refers to the manifest item "ncx", which is the toc.ncx file
		// written next.
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>静夜思</dc:title><dc:identifier id=\"id\">test-book</dc:identifier></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest>"
				+ "<spine toc=\"ncx\">" + spine + "</spine></package>");
		put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<head/><docTitle><text>静夜思</text></docTitle><navMap>" + nav + "</navMap></ncx>");
		// Closing the stream writes the zip's central directory; without it the file cannot be
		// read as an EPUB.
		zip.close();
		return file;
	}

	/** Three pages and an outline entry for each. */
	static File pdf(File dir) throws IOException {
		// The array index is the PDF object number: 1 is the catalog, 2 the page tree, 3 to 5 the
		// pages, 6 the outline root and 7 to 9 the outline entries.
		String[] objects = new String[12];
		objects[1] = "<< /Type /Catalog /Pages 2 0 R /Outlines 6 0 R >>";
		objects[2] = "<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >>";
		for (int p = 0; p < 3; p++)
			objects[3 + p] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>";
		objects[6] = "<< /Type /Outlines /First 7 0 R /Last 9 0 R /Count 3 >>";
		// Outline entry o (object 7+o) points at page 3+o and is linked to its neighbours. For o=1
		// this gives /Prev 7 0 R and /Next 9 0 R; the first entry has no /Prev and the last has no
		// /Next.
		for (int o = 0; o < 3; o++)
			objects[7 + o] = "<< /Title (Chapter " + (o + 1) + ") /Parent 6 0 R /Dest [" + (3 + o) + " 0 R /Fit]"
					+ (o > 0 ? " /Prev " + (6 + o) + " 0 R" : "") + (o < 2 ? " /Next " + (8 + o) + " 0 R" : "") + " >>";
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[10];
		// Each offset is recorded before its object is appended. Because every character is ASCII,
		// written as ISO-8859-1, the string length equals the byte offset.
		for (int i = 1; i < 10; i++) {
			offsets[i] = pdf.length();
			pdf.append(i).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		// The table covers objects 0 to 9. Object 0 is the free-list head, with generation 65535.
		pdf.append("xref\n0 10\n0000000000 65535 f \n");
		for (int i = 1; i < 10; i++)
			pdf.append(String.format("%010d 00000 n \n", offsets[i]));
		// startxref gives the byte position of the "xref" keyword, as captured before the table
		// was written.
		pdf.append("trailer\n<< /Size 10 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		File file = new File(dir, "book.pdf");
		write(file, pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	/**
	 * Each entry uses the stream's default method (DEFLATED) and UTF-8 text, and is closed before
	 * the next one is opened.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}
}
