/*
 * Defines compile-time constants only: two boolean flags and fourteen distinct int codes numbered
 * consecutively from 8001 to 8014.
 */
package cn.com.ixratra.sepreader.zxing.decoding;

public class Counts {
    public static final boolean about_version_code = false;
    public static final boolean split = true;
    
    /**
     * These are static final primitives with constant initializers, so their values are inlined
     * into the classes that use them, and changing one means recompiling those classes.
     */
    public static final int auto_focus = 8001;
    public static final int decode = 8002;
    public static final int decode_failed = 8003;
    public static final int decode_succeeded = 8004;
    public static final int encode_failed = 8005;
    public static final int encode_succeeded = 8006;
    public static final int launch_product_query = 8007;
    public static final int quit = 8008;
    public static final int restart_preview = 8009;
    public static final int return_scan_result = 8010;
    public static final int search_book_contents_failed = 8011;
    public static final int search_book_contents_succeeded = 8012;
    public static final int gridview = 8013;
    public static final int webview = 8014;
}
