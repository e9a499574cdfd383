/*
 * Holds constants shared across the reader: names, license URLs, the settings store's name and
 * version, and enums for book origin, format and reading layout state.
 */
package com.zalratec.Contant;

public class Contant {

    public static final String APP_NAME = "SepReader";
    public static final String DEFAULT_FONT_NAME = "fzlantinghei.ttf";
    public static final String FONT_DR = "font";

    // 解码器公钥
    public static final String DECODER_PUBKEY = "Sepreader_DecoderPubKey";
    public static final String DRM_FORMAL = "http://drm.reader.example/drm/getPdfLicense.html";
    public static final String DRM_TEST = "http://203.0.113.10:81/drm/getPdfLicense.html";

    /**
     * ReadConfigEntity saves this value under its version key, but on load it checks only whether
     * that key is present, not this value.
     */
    public static final int IXRATRA_READLIBRIRY_VERSION_CODE = 1;//sp version key
    public static final String IXRATRA_READLIBRIRY_READCONFIG = "IXRATRA_READLIBRIRY_READCONFIG";

    public enum BookResource {
        TRY,
        LOCAL,
        NORMAL
    }

    public enum BookType {
        EPUB,
        PDF,
        TXT,
        UNKNOWN;
    }

    public enum ReadLayoutState {
        LOADING, OUTLINE, SEARCH, READ
    }

}
