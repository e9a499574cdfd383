/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): the DRM wrapper of a PDF. A
 * PDF with an /Encrypt dictionary counts as wrapped; its DRM parameters are only known to the real
 * engine, so none are given.
 */
package com.zaltero.general;

public class PdfDrmNative {

    public static boolean isDocWrapper(ObjectRef document) {
        PdfFile file = PdfDocNative.file(document);
        return file != null && file.isEncrypted();
    }

    public static int getDocWrapperOffset(ObjectRef document) {
        return 0;
    }

    public static ObjectRef getEncryptParams(ObjectRef document) {
        return null;
    }

    public static String getEncryptParamsItemString(ObjectRef params, int item) {
        return null;
    }

    public static int releaseEncryptParams(ObjectRef params) {
        return 0;
    }
}
