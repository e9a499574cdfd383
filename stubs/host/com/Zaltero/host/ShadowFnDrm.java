/*
 * Stand-in for the natives of com.Zaltero.Mobile.Native.FnDrm (the engine's DRM client, not
 * available): a Robolectric shadow that can't read a protected document's file id, so a DRM
 * document never opens.
 */
package com.Zaltero.host;

import com.Zaltero.Mobile.Native.FnDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FnDrm.class)
public class ShadowFnDrm {

    @Implementation
    protected int FnDrmGetFileID(int docID, String[] fileID) {
        return 2;
    }
}
