/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, a native EPUB engine that is not
 * available): opens the EPUB with epublib, takes the text of each spine item as a section and the
 * table of contents as the outline. Both call forms the versions use are given (capitalised CSS
 * calls and creatStdSecurity of com.Zaltero.Mobile; lower-case ones, createStdSecurity and the
 * 7-argument layout call of cn.com.ixratra). Encrypted books can't be decrypted here: their
 * password check fails and they don't load.
 */
package com.zaltero.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

public class EpubNative {

    static class EpubPackage {
        List<String> texts;
        List<TextDocument.Bookmark> outline;
        boolean encrypted;
        ObjectRef security;
        byte[] password;
    }

    static class Module {
    }

    static class Security {
    }

    public static int getModule(ObjectRef module) {
        if (module == null) {
            return 6;
        }
        module.ref = new Module();
        return 0;
    }

    public static int exitModule(ObjectRef module) {
        if (module != null) {
            module.ref = null;
        }
        return 0;
    }

    public static ObjectRef createStdPackage() {
        return new ObjectRef(new EpubPackage());
    }

    /** 0 when the file is a readable EPUB, 4 when it is missing or not an EPUB. */
    public static int loadEpubPackage(ObjectRef stdPackage, String path) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        if (pkg == null || path == null || !new File(path).isFile()) {
            return pkg == null ? 6 : 4;
        }
        try {
            ZipFile zip = new ZipFile(path);
            pkg.encrypted = zip.getEntry("META-INF/encryption.xml") != null;
            zip.close();
            InputStream in = new FileInputStream(path);
            Book book;
            try {
                book = new EpubReader().readEpub(in);
            } finally {
                in.close();
            }
            List<String> texts = new ArrayList<String>();
            for (SpineReference ref : book.getSpine().getSpineReferences()) {
                texts.add(htmlText(ref.getResource()));
            }
            if (texts.isEmpty()) {
                return 4;
            }
            pkg.texts = texts;
            pkg.outline = outline(book, book.getTableOfContents().getTocReferences());
            return 0;
        } catch (Exception e) {
            return 4;
        }
    }

    private static List<TextDocument.Bookmark> outline(Book book, List<TOCReference> refs) {
        List<TextDocument.Bookmark> list = new ArrayList<TextDocument.Bookmark>();
        for (TOCReference ref : refs) {
            int index = ref.getResource() == null ? -1 : book.getSpine().getResourceIndex(ref.getResource());
            TextDocument.Bookmark bm = new TextDocument.Bookmark(ref.getTitle(), Math.max(0, index));
            bm.children.addAll(outline(book, ref.getChildren()));
            list.add(bm);
        }
        return list;
    }

    /** The text of an XHTML item: body text, one paragraph per block element. */
    static String htmlText(Resource resource) throws java.io.IOException {
        String encoding = resource.getInputEncoding() == null ? "UTF-8" : resource.getInputEncoding();
        String html = new String(resource.getData(), encoding);
        html = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "");
        html = html.replaceAll("(?i)<br[^>]*>|</(p|div|h[1-6]|li|tr|title)>", "\n");
        html = html.replaceAll("(?s)<[^>]*>", "");
        html = html.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int cp = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(new String(Character.toChars(cp))));
        }
        m.appendTail(sb);
        return TextDocument.normalize(sb.toString().replace("&amp;", "&"));
    }

    public static int unloadEpubPackage(ObjectRef stdPackage) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        if (pkg != null) {
            pkg.texts = null;
            pkg.outline = null;
        }
        return 0;
    }

    public static int releasePackage(ObjectRef stdPackage) {
        if (stdPackage != null) {
            stdPackage.ref = null;
        }
        return 0;
    }

    /** Fills the document handle. An encrypted package does not load (2): it can't be decrypted here. */
    public static int startLoadingDoc(ObjectRef stdPackage, ObjectRef document) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        if (pkg == null || document == null) {
            return 6;
        }
        if (pkg.texts == null) {
            return 4;
        }
        if (pkg.encrypted) {
            return 2;
        }
        document.ref = new TextDocument(pkg.texts, pkg.outline);
        return 0;
    }

    public static int continueLoadingDoc(ObjectRef document, Pause pause) {
        return ObjectRef.get(document, TextDocument.class) == null ? 2 : 0;
    }

    public static int continueLoadingDoc(ObjectRef document, int pause) {
        return continueLoadingDoc(document, (Pause) null);
    }

    public static int closeDoc(ObjectRef document) {
        if (document != null) {
            document.ref = null;
        }
        return 0;
    }

    public static int setDocLayoutParams(ObjectRef document, ObjectRef font, float fontSize, int width, int height,
            int lineGap, int mode, boolean reflow) {
        TextDocument doc = ObjectRef.get(document, TextDocument.class);
        return doc == null ? 6 : doc.setLayout(fontSize, width, height, lineGap);
    }

    public static int setDocLayoutParams(ObjectRef document, ObjectRef font, float fontSize, int width, int height,
            int lineGap, int mode) {
        return setDocLayoutParams(document, font, fontSize, width, height, lineGap, mode, true);
    }

    public static int SetCSSStylesPriority(ObjectRef document, int user, int book, int engine) {
        return ObjectRef.get(document, TextDocument.class) == null ? 6 : 0;
    }

    public static int setCSSStylesPriority(ObjectRef document, int user, int book, int engine) {
        return SetCSSStylesPriority(document, user, book, engine);
    }

    private static final java.util.Map<TextDocument, String> userCss = new java.util.WeakHashMap<TextDocument, String>();

    public static int SetUserCSSStyles(ObjectRef document, String css) {
        TextDocument doc = ObjectRef.get(document, TextDocument.class);
        if (doc == null) {
            return 6;
        }
        synchronized (userCss) {
            userCss.put(doc, css);
        }
        return 0;
    }

    public static int setUserCSSStyles(ObjectRef document, String css) {
        return SetUserCSSStyles(document, css);
    }

    public static int ApplyCSSStyles(ObjectRef document) {
        TextDocument doc = ObjectRef.get(document, TextDocument.class);
        if (doc == null) {
            return 6;
        }
        synchronized (userCss) {
            doc.applyCss(userCss.get(doc));
        }
        doc.layoutVersion++;
        return 0;
    }

    public static int applyCSSStyles(ObjectRef document) {
        return ApplyCSSStyles(document);
    }

    /** 1 when the package carries META-INF/encryption.xml, -1 when it is not encrypted. */
    public static int getEncryptionStatus(ObjectRef stdPackage) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        return pkg != null && pkg.encrypted ? 1 : -1;
    }

    /** The DRM items are only known to the real engine; none is available here. */
    public static String getEncryptionString(ObjectRef stdPackage, int item) {
        return null;
    }

    /** The stand-in can't decrypt, so no password checks out. */
    public static boolean checkPassword(ObjectRef stdPackage, byte[] password) {
        return false;
    }

    public static ObjectRef creatStdSecurity() {
        return new ObjectRef(new Security());
    }

    public static ObjectRef createStdSecurity() {
        return creatStdSecurity();
    }

    public static int releaseSecurity(ObjectRef security) {
        if (security != null) {
            security.ref = null;
        }
        return 0;
    }

    public static int setSecurity(ObjectRef stdPackage, ObjectRef security) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        if (pkg == null || ObjectRef.get(security, Security.class) == null) {
            return 6;
        }
        pkg.security = security;
        return 0;
    }

    public static int setPassword(ObjectRef stdPackage, byte[] password) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        if (pkg == null || pkg.security == null) {
            return 6;
        }
        pkg.password = password;
        return 0;
    }

    public static int setCipher(ObjectRef stdPackage, int cipher) {
        EpubPackage pkg = ObjectRef.get(stdPackage, EpubPackage.class);
        return pkg == null || pkg.security == null ? 6 : 0;
    }
}
