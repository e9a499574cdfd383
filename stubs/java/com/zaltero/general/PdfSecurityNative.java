/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): the DRM security handler of a
 * PDF. The stand-in can't decrypt, so the handler is never created (2) and DRM books don't open.
 */
package com.zaltero.general;

public class PdfSecurityNative {

    public static int createZalteroDRMSecurity(String filter, int cipher, byte[] password, ObjectRef security) {
        return 2;
    }

    public static int verifyZalteroDRMSecurity(ObjectRef security) {
        return 2;
    }

    public static int destroySecurity(ObjectRef security) {
        if (security != null) {
            security.ref = null;
        }
        return 0;
    }
}
