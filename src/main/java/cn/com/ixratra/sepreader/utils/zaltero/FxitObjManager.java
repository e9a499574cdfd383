/*
 * Keeps the native reader handles (renderer, action, document, package, security, font, section,
 * page) in static fields that a lazily built singleton exposes through getters and setters. Each
 * construction, including the first getInstance call, fills all eight fields with new empty
 * ObjectRef objects, and the setters then replace them. releaseResourse closes the handles in
 * dependency order, nulls each one, and drops the singleton, so the next getInstance starts over
 * with fresh handles.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import cn.com.ixratra.sepreader.http.LogUtil;

import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;

/**
 * The Zaltero native handles live in static fields, so the singleton and any other instance share
 * one set.
 */
public class FxitObjManager {

    private static FxitObjManager mFxitObjManager ;

    public static FxitObjManager getInstance() {
        if (mFxitObjManager == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance. The lock is taken on DrmUtil.class, not on this class.
            synchronized (DrmUtil.class) {
                if (mFxitObjManager == null) {
                    mFxitObjManager = new FxitObjManager();
                }
            }
        }
        return mFxitObjManager;
    }

    /**
     * Runs on every construction, so every new instance replaces the shared handles with new empty
     * refs.
     */
    public FxitObjManager() {
        renderer = new ObjectRef();

        action = new ObjectRef();

        document = new ObjectRef();

        stdPackage = new ObjectRef();

        stdSecurity = new ObjectRef();

        font = new ObjectRef();

        section  = new ObjectRef();

        page = new ObjectRef();
    }

    /* 渲染引擎 */
    public static ObjectRef renderer = null;
    /* 章节的目录跳转 */
    public static ObjectRef action = null;
    /* 标准包 */
    public static ObjectRef stdPackage = null;
    /* 标准安全性 */
    public static ObjectRef stdSecurity = null;
    /* epub文档 */
    public static ObjectRef document = null;
    /* 字体 */
    public static ObjectRef font = null;
    /* 章节 */
    public static ObjectRef section = null;
    /* 页面 */
    public static ObjectRef page = null;


    public ObjectRef getRenderer() {
        return renderer;
    }

    public void setRenderer(ObjectRef renderer) {
        FxitObjManager.renderer = renderer;
    }

    public ObjectRef getAction() {
        return action;
    }

    public void setAction(ObjectRef action) {
        FxitObjManager.action = action;
    }

    public ObjectRef getStdPackage() {
        return stdPackage;
    }

    public void setStdPackage(ObjectRef stdPackage) {
        FxitObjManager.stdPackage = stdPackage;
    }

    public ObjectRef getStdSecurity() {
        return stdSecurity;
    }

    public void setStdSecurity(ObjectRef stdSecurity) {
        FxitObjManager.stdSecurity = stdSecurity;
    }

    public ObjectRef getDocument() {
        return document;
    }

    public void setDocument(ObjectRef document) {
        FxitObjManager.document = document;
    }

    public ObjectRef getFont() {
        return font;
    }

    public void setFont(ObjectRef font) {
        FxitObjManager.font = font;
    }

    public ObjectRef getSection() {
        return section;
    }

    public void setSection(ObjectRef section) {
        FxitObjManager.section = section;
    }

    public ObjectRef getPage() {
        return page;
    }

    public void setPage(ObjectRef page) {
        FxitObjManager.page = page;
    }

    /**
     * Order matters: the page closes before its section, the section closes while the document is
     * still open because closeSection takes it, security is released before the document, and the
     * package is unloaded and released last. Each handle is nulled after it closes, so a repeated
     * call skips what is already gone.
     */
    public void releaseResourse() {

        try {
            if (page != null) {
                DpNative.closePage(page);
                page = null;
            }
            if (section != null) {
                DpNative.closeSection(document, section);
                section = null;
            }
            if (action != null) {
                DpNative.releaseAction(action);
                action = null;
            }
            if (font != null) {
                DpNative.closeFont(font);
                font = null;
            }
            if (stdSecurity != null) {
                EpubNative.releaseSecurity(stdSecurity);
                stdSecurity = null;
            }
            if (document != null) {
                EpubNative.closeDoc(document);
                document = null;
            }
            if (stdPackage != null) {
                EpubNative.unloadEpubPackage(stdPackage);
                EpubNative.releasePackage(stdPackage);
                stdPackage = null;
            }
            // The next getInstance call builds a new instance, which fills all eight handles
            // again.
            mFxitObjManager=null;
        } catch (Exception e) {
            // Any exception from the native close calls is logged and then ends the whole process
            // through System.exit(0).
            LogUtil.v(e.toString());
            System.exit(0);
        }

    }

}
