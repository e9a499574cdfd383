/*
 * Builds the three request bodies for EPUB books. Each is a native DRM request object with named
 * sub-categories, serialised as "XmlContent=" followed by the XML, and each builder deletes the
 * object before returning. Field values come from the package's encryption strings and the user's
 * credentials. The account and envelope requests RSA-encrypt their secret fields with the server
 * key, and the envelope request also creates the client key pair whose private half later decrypts
 * the reply.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.text.TextUtils;

import cn.com.ixratra.sepreader.bean.Book;

import com.zaltero.general.DrmNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.RtNative;

import java.security.SecureRandom;

public class EpubFoac extends BaseFoac {
    public EpubFoac(String mUserName, String mPassword, Book book, ObjectRef stdPackage, String userID) {
        super(mUserName, mPassword, book, stdPackage, userID);
    }

    @Override
    protected String getSessionBeginRequest(String sessionID) {
        ObjectRef objFoac = DrmNative.createFoac(true);
        if (objFoac == null) {
            return null;
        }
        DrmNative.setFoacSessionID(objFoac, sessionID);
        ObjectRef objDataCate = DrmNative.getFoacDataCategory(objFoac);
        if (objDataCate == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        DrmNative.setFoacRequestID(objFoac, "SessionBegin");
        ObjectRef objCate = DrmNative.addSubCategory(objDataCate, "FlowCode", true);
        if (objCate == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        // The package's encryption string at index 5 becomes the FlowCode value.
        String strEnvFlw = EpubNative.getEncryptionString(this.document, 5);
        if (strEnvFlw == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        int re = DrmNative.setCategoryAttribute(objCate, "Value", strEnvFlw);
        if (re != 0) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        String bsContent = DrmNative.saveFoac(objFoac);
        if (bsContent == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        DrmNative.deleteFoac(objFoac);
        String strRequest = "XmlContent=" + bsContent;
        return strRequest;
    }

    @Override
    protected String getCheckAccountRequest(String sessionID) {
        String strFileID = encryptString(EpubNative.getEncryptionString(this.document, 11));
        String strOrderID = encryptString(EpubNative.getEncryptionString(this.document, 6));
        String strAccount = encryptString(this.mUserName);
        String password = encryptString(this.mPassword);
        ObjectRef objFoac = DrmNative.createFoac(true);
        DrmNative.setFoacSessionID(objFoac, sessionID);
        DrmNative.setFoacRequestID(objFoac, "AuthAccount");
        ObjectRef objDataCate = DrmNative.getFoacDataCategory(objFoac);
        if (objDataCate == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        ObjectRef objAccountCate = DrmNative.addSubCategory(objDataCate, "EncryptAccount", true);
        DrmNative.setCategoryAttribute(objAccountCate, "Value", strAccount);
        ObjectRef objPasswordCate = DrmNative.addSubCategory(objDataCate, "EncryptPassword", true);
        DrmNative.setCategoryAttribute(objPasswordCate, "Value", password);
        ObjectRef objOrderCate = DrmNative.addSubCategory(objDataCate, "EncryptOrderID", true);
        DrmNative.setCategoryAttribute(objOrderCate, "Value", strOrderID);
        ObjectRef objFileCate = DrmNative.addSubCategory(objDataCate, "EncryptFileID", true);
        DrmNative.setCategoryAttribute(objFileCate, "Value", strFileID);
        String bsContent = DrmNative.saveFoac(objFoac);
        if (bsContent == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        DrmNative.deleteFoac(objFoac);
        String strRequest = "XmlContent=" + bsContent;
        return strRequest;
    }

    @Override
    public String getEnvelopRequest(String sessionID) {
        // The file ID is sent encrypted, while the order ID below goes in plain text.
        String strFileID = EpubNative.getEncryptionString(this.document, 11);
        String strEncryptFileID = encryptString(strFileID);
        String strOrderID = EpubNative.getEncryptionString(this.document, 6);
        String password = encryptString(this.mPassword);
        String bsDevSN = encryptString(this.mDevSN);
        // Random seed so the client key pair cannot be reproduced
        byte[] bsEntrance = new byte[12];
        new SecureRandom().nextBytes(bsEntrance);
        // The 1024-bit pair is kept in mRsaKey until parseEnvelopRequest decrypts the reply with
        // its private key.
        this.mRsaKey = DrmNative.createRsaKey(1024, bsEntrance, null);
        if (this.mRsaKey == null) {
            return null;
        }
        // The public half is sent base64-encoded as ClientPubKey so the server can encrypt the
        // content key for this client.
        String bsKey = RtNative.base64EncodeToString(this.mRsaKey.publicKey, 0, this.mRsaKey.publicKey.length);
        ObjectRef objFoac = DrmNative.createFoac(true);
        DrmNative.setFoacSessionID(objFoac, sessionID);
        DrmNative.setFoacRequestID(objFoac, "GetEnvelop");
        ObjectRef objDataCate = DrmNative.getFoacDataCategory(objFoac);
        if (objDataCate == null) {
            DrmNative.deleteFoac(objFoac);
            return null;
        }
        ObjectRef objOrderCate = DrmNative.addSubCategory(objDataCate, "OrderID", true);
        DrmNative.setCategoryAttribute(objOrderCate, "Value", strOrderID);
        ObjectRef objFileCate = DrmNative.addSubCategory(objDataCate, "EncryptFileID", true);
        DrmNative.setCategoryAttribute(objFileCate, "Value", strEncryptFileID);
        ObjectRef objKeyCate = DrmNative.addSubCategory(objDataCate, "ClientPubKey", true);
        DrmNative.setCategoryAttribute(objKeyCate, "Value", bsKey);
        // Usermail and userID entries are added only when non-empty; password and device entries
        // are always added.
        if (!TextUtils.isEmpty(this.mUserName)) {
            ObjectRef objMailCate = DrmNative.addSubCategory(objDataCate, "Usermail", true);
            DrmNative.setCategoryAttribute(objMailCate, "Value", this.mUserName);
        }
        if (!TextUtils.isEmpty(this.userID)) {
            ObjectRef objUserCate = DrmNative.addSubCategory(objDataCate, "userID", true);
            DrmNative.setCategoryAttribute(objUserCate, "Value", this.userID);
        }
        ObjectRef objPasswordCate = DrmNative.addSubCategory(objDataCate, "EncryptPassword", true);
        DrmNative.setCategoryAttribute(objPasswordCate, "Value", password);
        ObjectRef objDeviceCate = DrmNative.addSubCategory(objDataCate, "EncryptDeviceSN", true);
        DrmNative.setCategoryAttribute(objDeviceCate, "Value", bsDevSN);
        String bsContent = DrmNative.saveFoac(objFoac);
        DrmNative.deleteFoac(objFoac);
        String strRequest = "XmlContent=" + bsContent;
        return strRequest;
    }
}
