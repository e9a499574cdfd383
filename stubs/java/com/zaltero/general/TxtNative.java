/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, a native TXT engine that is not
 * available): reads a text file (UTF-8, else the given code page, 936 = GBK) into sections of at
 * most half the given buffer size in characters, split at line ends.
 */
package com.zaltero.general;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TxtNative {

    public static boolean getModule(ObjectRef module) {
        if (module == null) {
            return false;
        }
        module.ref = new EpubNative.Module();
        return true;
    }

    public static int exitModule(ObjectRef module) {
        return EpubNative.exitModule(module);
    }

    public static ObjectRef loadFileDoc(String path, int bufferSize, int codePage) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
            String text = TextDocument.normalize(decode(bytes, codePage));
            if (text.isEmpty()) {
                return null;
            }
            int max = Math.max(1, bufferSize / 2);
            List<String> sections = new ArrayList<String>();
            int start = 0;
            while (start < text.length()) {
                int end = Math.min(text.length(), start + max);
                int nl = text.lastIndexOf('\n', end - 1);
                if (end < text.length() && nl > start) {
                    end = nl + 1;
                }
                sections.add(text.substring(start, end));
                start = end;
            }
            return new ObjectRef(new TextDocument(sections, new ArrayList<TextDocument.Bookmark>()));
        } catch (Exception e) {
            return null;
        }
    }

    private static String decode(byte[] bytes, int codePage) throws java.nio.charset.CharacterCodingException {
        CharsetDecoder utf8 = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT);
        try {
            String s = utf8.decode(ByteBuffer.wrap(bytes)).toString();
            return s.startsWith("\uFEFF") ? s.substring(1) : s;
        } catch (java.nio.charset.CharacterCodingException e) {
            return new String(bytes, Charset.forName(codePage == 936 ? "GBK" : "ISO-8859-1"));
        }
    }

    public static int closeDoc(ObjectRef document) {
        return EpubNative.closeDoc(document);
    }

    public static int setDocLayoutParams(ObjectRef document, ObjectRef font, float fontSize, int width, int height,
            int lineGap, int mode, int textColor, boolean reflow) {
        TextDocument doc = ObjectRef.get(document, TextDocument.class);
        if (doc == null) {
            return 6;
        }
        doc.textColor = textColor;
        return doc.setLayout(fontSize, width, height, lineGap);
    }
}
